/*
 * Integer error codes plus the three error-type strings handed to callbacks. The codes fall into
 * groups: general API results 0–9, client-side 100–104, server responses 200–205, token errors
 * 301–305 and client data errors 1–3. The data codes reuse numbers from the general group, so 2 is
 * both invalid_parameters and data_error_http_bad_json_result. A code therefore has to be read
 * together with its type string: "data", "http" or "server".
 */
package com.tortatix.authx;

public final class ErrorCodes {
	static final public int success = 0;
	
	static final public int invalid_app = 1;
	static final public int invalid_parameters = 2;
	static final public int invalid_sign = 3;
	static final public int api_limit = 4;
	static final public int business_limit = 5;	
	static final public int invalid_operation = 6; 
	static final public int system_error = 7; 
	static final public int no_record_exist = 8; 
	static final public int invalid_token = 9;
	
	/* response code is from server api */
	static final public int failed = 200;
	static final public int mibaocard_error = 201;
	static final public int mobile_token_error = 202;
	static final public int bad_credentails = 203;
	static final public int invalid_grant = 204;
	static final public int enhance_auth = 205;

	/* response code from client side api */	
	static final public int invalid_code = 100;
	static final public int invalid_username = 101;
	static final public int invalid_password = 102;
	static final public int invalid_challenge = 103;
	static final public int exist_username = 104;

	static final public int token_exception_invalid_parameters = 301;
	static final public int token_exception_user_auth_eror = 302;
	static final public int token_exception_invalid_token = 303;
	static final public int token_exception_token_auth_error = 304;
	static final public int token_exception_app_auth_error = 305;
	
	/* data error code form client side */
	static final public int data_error_keyexchange_bad_rand_data = 1;
	static final public int data_error_http_bad_json_result = 2;
	static final public int data_error_quickmark_bad_content = 3;
	
	static final public String dataerrortype = "data";
	static final public String httperrortype = "http";
	static final public String servererrortype = "server";
}

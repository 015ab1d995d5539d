/*
 * Checked exception that carries an int code and a description for client-side data errors, such
 * as the bad-quickmark error raised while decoding a login quickmark.
 */
package com.tortatix.authx;

public class DataException extends Exception {
	private static final long serialVersionUID = 1225088806142343941L;
	public DataException(int code, String descrip) {
		errorcode = code;
		description = descrip;
	}
	
	public final int errorcode;
	public final String description;

	public String toString() {
		return "ErrorException errorcode = " + errorcode + " description = " + description;
	}
	
}

/*
 * Checked exception for a failed API call, holding a code and description that are either given
 * directly or copied from a result Values. Expansion's tasks throw it when a reply's error code is
 * not success.
 */
package com.tortatix.authx;

public class ErrorException extends Exception {
	private static final long serialVersionUID = -1660557283298537920L;
	
	public ErrorException(int code, String descrip) {
		errorcode = code;
		description = descrip;
	}
	
	public ErrorException(final Values values) {
		this.errorcode = values.getErrorCode();
		this.description = values.getErrorDescription();
	}
	
	public final int errorcode;
	public final String description;

	public String toString() {
		return "ErrorException errorcode = " + errorcode + " description = " + description;
	}
	
}

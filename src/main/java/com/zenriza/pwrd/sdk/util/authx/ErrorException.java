package com.zenriza.pwrd.sdk.util.authx;

final class ErrorException extends Exception {
	private static final long serialVersionUID = -1660557283298537920L;

	public ErrorException(final Values values) {
		this.errorcode = values.getErrorCode();
		this.description = values.getErrorDescription();
	}

	public final int errorcode;
	public final String description;
}

package com.elvevik.gou.request;

/**
 * A failed request: 1001 the server could not be reached, 1002 its answer could not be read,
 * otherwise the code the server answered.
 */
public class RequestError extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;

	public RequestError(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}

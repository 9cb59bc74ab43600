package org.jalbetix.ext.rest;

/**
 * The server's status (0 when no answer came) and the body read into the query's data class.
 */
public class Answer<T> {
	/**
	 * The HTTP status, or 0 when the call failed before any answer.
	 */
	private int code;
	private T pack;

	public Answer(int code, T pack) {
		this.code = code;
		this.pack = pack;
	}

	public int getCode() {
		return code;
	}

	public T getPack() {
		return pack;
	}
}

package org.jalbetix.ext.auth;

/**
 * The user App keeps as JSON in the preferences.
 */
public class User {
	/**
	 * Every user starts as NEW until setStatus changes it.
	 */
	private STATUS status = STATUS.NEW;

	public STATUS getStatus() {
		return status;
	}

	public void setStatus(STATUS status) {
		this.status = status;
	}
}

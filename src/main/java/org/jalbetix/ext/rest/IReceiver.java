package org.jalbetix.ext.rest;

/**
 * A screen that starts queries and takes their results; the codes tell its queries apart.
 */
public interface IReceiver {
	/**
	 * The same resultCode ties together the three calls of one query.
	 */
	public void startQuery(int resultCode);

	public void receive(int resultCode, String message, Object obj);

	public void endQuery(int resultCode);
}

package org.jalbetix.ext.rest;

/**
 * Called by Api off the UI thread: succes or failure, then done.
 */
public interface IResolver<T> {
	/**
	 * Runs off the UI thread, so post to it before touching views.
	 */
	public void succes(Answer<T> answer);

	public void failure(Answer<T> answer);

	public void done(Answer<T> answer);
}

/*
 * Common shape for field watchers: the accepted value, and whether it passes.
 */
package org.jalbetix.ext.util;

public interface IWatcherValidator {
	
	String getValue();	
	boolean isValid();
}

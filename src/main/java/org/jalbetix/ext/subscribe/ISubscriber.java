/*
 * Marker interface with no members; Publishier files subscribers under interfaces extending it.
 */
package org.jalbetix.ext.subscribe;

public interface ISubscriber {

}

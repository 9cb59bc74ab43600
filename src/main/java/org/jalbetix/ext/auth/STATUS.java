/*
 * Five named states, declared in order from NEW through REMOVED.
 */
package org.jalbetix.ext.auth;

public enum STATUS {
    NEW,
    REGISTERED,
    ACTIVATED,
    LOCKED,
    REMOVED
}

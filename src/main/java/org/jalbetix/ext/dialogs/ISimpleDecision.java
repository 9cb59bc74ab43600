/*
 * Two-way callback reporting whether an operation succeeded or failed.
 */
package org.jalbetix.ext.dialogs;

public interface ISimpleDecision {
    public void success();

    public void fail();
}

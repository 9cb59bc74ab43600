package org.jalbetix.ext.dialogs;

/**
 * Separate from the button listener, so cancelling is reported apart from button presses.
 */
public interface ISimpleDialogCancelListener {
    /**
     * Called when dialog is cancelled.
     */
    public void onCancelled(int requestCode);
}

package org.jalbetix.ext.dialogs;

/**
 * Interface for implementing to get response about what button has been pressed.
 */
public interface ISimpleDialogListener {
    /**
     * Called when positive button has been pressed.
     */
    public void onPositiveButtonClicked(int requestCode);

    /**
     * Called when negative button has been pressed.
     */
    public void onNegativeButtonClicked(int requestCode);

    /**
     * Called when neutral button has been pressed.
     */
    public void onNeutralButtonClicked(int requestCode);
}

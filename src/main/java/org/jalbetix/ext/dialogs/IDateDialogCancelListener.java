/*
 * Callback told when a date dialog is cancelled, with its request code and date.
 */
package org.jalbetix.ext.dialogs;

import java.util.Date;

public interface IDateDialogCancelListener {
    public void onCancelled(int requestCode, Date date);
}

/*
 * Callback receiving a date dialog's request code and date for each button.
 */
package org.jalbetix.ext.dialogs;

import java.util.Date;

public interface IDateDialogListener {
    public void onPositiveButtonClicked(final int requestCode, final Date date);

    public void onNegativeButtonClicked(int requestCode, Date date);
}

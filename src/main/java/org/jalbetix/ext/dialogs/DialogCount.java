/*
 * Reference count for one dialog fragment: it starts at one, each add raises it, and a release
 * that brings it to zero or below dismisses the dialog.
 */
package org.jalbetix.ext.dialogs;

import android.support.v4.app.DialogFragment;

class DialogCount {
    private DialogFragment dialog;
    private int count;

    public DialogCount(DialogFragment dlg) {
        dialog = dlg;
        count = 1;
    }

    public synchronized void add() {
        count++;
    }

    public synchronized void release() {
        count--;
        if (count <= 0) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        dialog = null;
        count = 0;
        super.finalize();
    }
}

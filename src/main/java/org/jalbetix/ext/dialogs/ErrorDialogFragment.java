package org.jalbetix.ext.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

// A fragment to display an error dialog
public class ErrorDialogFragment extends DialogFragment {
    /**
     * Must be set before the fragment is shown; a fragment the system recreates has none and shows
     * nothing.
     */
    private Dialog mDialog = null;

    public ErrorDialogFragment() {
        super();
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mDialog == null)
            setShowsDialog(false);
        return mDialog;
    }
}

/*
 * Callback receiving the chosen list entry, its position and the request code.
 */
package org.jalbetix.ext.dialogs;

public interface IListDialogListener {
    public void onListItemSelected(int requestCode, String item, int position);
}

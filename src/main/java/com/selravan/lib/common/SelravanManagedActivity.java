package com.selravan.lib.common;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

/**
 * Activity that keeps the dialogs it built under an id and shows them by that id.
 */
public abstract class SelravanManagedActivity extends AppCompatActivity {

    private final SparseArray<Dialog> mDialogs = new SparseArray<Dialog>();

    /**
     * Keeps a built dialog under the id, in place of the one kept before.
     */
    protected void setCreatedDialog(int id, Dialog dialog) {
        mDialogs.put(id, dialog);
    }

    /**
     * Shows the dialog kept under the id.
     */
    protected void showManagedDialog(int id) {
        Dialog dialog = mDialogs.get(id);
        if (dialog != null) {
            dialog.show();
        }
    }
}

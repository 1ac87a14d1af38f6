package com.weltarel.videocollage.dialog;

import android.content.Context;

/**
 * Maker's export dialog: a spinner with the export's progress text, which the user can not
 * cancel.
 */
public class ProgressDialog extends android.app.ProgressDialog {
    public ProgressDialog(Context context) {
        super(context);
        setCancelable(false);
    }
}

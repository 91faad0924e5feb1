/*
 * A plain dialog whose only content is a spinning progress bar.
 */
package com.zalterix.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class ProgressDialog extends Dialog {
    public ProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}

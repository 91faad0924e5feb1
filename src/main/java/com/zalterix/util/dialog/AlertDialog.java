/*
 * Builds its layout in code: a vertical LinearLayout whose first child is the message TextView and
 * whose later children are buttons in the order they were added.
 */
package com.zalterix.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A message over buttons; a button calls its listener with its type, then closes. */
public class AlertDialog extends Dialog {
    final LinearLayout root;

    public AlertDialog(Context context) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(new TextView(context));
        setContentView(root);
    }

    /**
     * Relies on the message view staying child 0, where the constructor placed it.
     */
    public void setMessage(CharSequence text) {
        ((TextView) root.getChildAt(0)).setText(text);
    }

    public void addButton(int textRes, final int type, final DialogInterface.OnClickListener l) {
        Button b = new Button(getContext());
        b.setText(textRes);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener is optional and receives the button's type as its which argument.
                if (l != null) l.onClick(AlertDialog.this, type);
                // Dismissed only after the listener returns, so the listener still sees the dialog
                // open.
                dismiss();
            }
        });
        root.addView(b);
    }
}

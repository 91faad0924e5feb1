package com.zalterix.util.dialog;

import android.content.Context;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterix.util.Utils;

/** A message over a row of buttons; a button calls its listener, then closes the dialog. */
public class AlertDialog extends Dialog {
    final TextView message;
    final LinearLayout buttons;

    public AlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) Utils.dpToPx(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        message = new TextView(context);
        message.setTextSize(16);
        root.addView(message);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        root.addView(buttons);
        setContentView(root);
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    /** type is handed to the listener as its "which" argument. */
    public void addButton(int textRes, final int type, final DialogInterface.OnClickListener l) {
        Button b = new Button(getContext());
        b.setText(textRes);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) l.onClick(AlertDialog.this, type);
                dismiss();
            }
        });
        buttons.addView(b);
    }
}

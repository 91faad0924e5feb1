/*
 * Builds an AlertDialog with the guide message and a single Close button whose null listener means
 * a tap only dismisses it.
 */
package com.zalterix.wallet;

import android.content.Context;

import com.zalterix.amino.R;
import com.zalterix.util.dialog.AlertDialog;

/** For CLIENT_TYPE 101: tells the user to buy coins in the main app. */
public class GuidePurchaseToMasterDialog {
    public static void show(Context context) {
        AlertDialog dlg = new AlertDialog(context);
        dlg.setMessage(context.getString(R.string.wallet_guide_purchase_to_master));
        dlg.addButton(R.string.close, 0, null);
        dlg.show();
    }
}

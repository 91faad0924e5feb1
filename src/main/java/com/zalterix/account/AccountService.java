/*
 * Keeps the signed-in account in the private "account" preferences: the uid as a string and the
 * profile as JSON. signIn writes both together, and the getters read them back. Signing in also
 * sends a local ACCOUNT_CHANGED broadcast so that receivers, such as the joined-community list,
 * can reload.
 */
package com.zalterix.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.zalterix.model.User;
import com.zalterix.util.JacksonUtils;

/** The signed-in user's uid, profile and own settings. */
public class AccountService {
    private final Context context;
    private final SharedPreferences prefs;

    public AccountService(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return prefs.getString("uid", null);
    }

    public User getUserProfile() {
        // The profile is stored as the string made by JacksonUtils.writeAsString in signIn and is
        // parsed back here on every call.
        return JacksonUtils.readAs(prefs.getString("profile", null), User.class);
    }

    public boolean hasAccount() {
        // An account exists exactly when a uid has been stored.
        return getUserId() != null;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public void signIn(String uid, User profile) {
        SharedPreferences.Editor e = prefs.edit();
        // A different uid clears every key in these preferences, including settings that getPrefs
        // callers wrote for the previous user. Signing in again with the same uid keeps them.
        if (!uid.equals(getUserId())) e.clear();
        // commit writes synchronously, so receivers of the broadcast below already read the new
        // uid.
        e.putString("uid", uid).putString("profile", JacksonUtils.writeAsString(profile)).commit();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.zalterix.action.ACCOUNT_CHANGED"));
    }
}

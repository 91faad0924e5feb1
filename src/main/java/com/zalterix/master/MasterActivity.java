/*
 * Hosts MasterTabFragment as the main screen and refreshes the joined community list on every
 * creation. It clears the current community when an intent carries "exitCommunity". backToMaster
 * builds the intent that other screens use to return here.
 */
package com.zalterix.master;

import android.content.Intent;
import android.os.Bundle;

import com.zalterix.amino.R;
import com.zalterix.app.NVActivity;
import com.zalterix.app.NVContext;
import com.zalterix.community.MyCommunityListService;
import com.zalterix.config.ConfigService;

/** The launcher: shows MasterTabFragment. */
public class MasterActivity extends NVActivity {

    /** The intent, made to bring the master screen back to the front over the activities above it. */
    public static Intent backToMaster(NVContext context, Intent intent) {
        // CLEAR_TOP finishes the activities stacked above an existing instance, and SINGLE_TOP
        // delivers the intent to its onNewIntent instead of creating a new instance.
        return intent.setClass(context.getContext(), MasterActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handles the launch intent the same way as later ones, so an "exitCommunity" extra on
        // launch also resets the community.
        onNewIntent(getIntent());
        setContentView(R.layout.activity_master);
        // After a recreate the fragment manager restores the fragment, so adding it again would
        // duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.master_container, new MasterTabFragment()).commit();
        }
        ((MyCommunityListService) getService("myCommunityList")).refresh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the latest intent.
        setIntent(intent);
        if (intent.getBooleanExtra("exitCommunity", false)) {
            ((ConfigService) getService("config")).setCommunityId(0);
        }
    }
}

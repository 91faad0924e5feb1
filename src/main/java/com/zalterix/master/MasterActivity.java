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

    /** Makes the intent bring the existing master screen to the front, closing the activities above it. */
    public static Intent backToMaster(NVContext context, Intent intent) {
        intent.setClass(context.getContext(), MasterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exitCommunity(getIntent());
        setContentView(R.layout.activity_master);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.master_container, new MasterTabFragment()).commit();
        }
        ((MyCommunityListService) getService("myCommunityList")).refresh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        exitCommunity(intent);
    }

    private void exitCommunity(Intent intent) {
        if (intent != null && intent.getBooleanExtra("exitCommunity", false)) {
            ((ConfigService) getService("config")).setCommunityId(0);
        }
    }
}

/*
 * Holds the id of the current community, which other code sets and reads. It builds a Theme whose
 * primary color is looked up at call time from the CommunityService cache.
 */
package com.zalterix.config;

import android.content.Context;

import com.zalterix.app.NVApplication;
import com.zalterix.community.CommunityService;
import com.zalterix.model.Community;

/** The current community (0 outside one) and the theme that follows it. */
public class ConfigService {
    private int communityId;

    public ConfigService(Context context) {}

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public Theme getTheme() {
        // Each call returns a new Theme. It reads communityId live, so a kept Theme follows later
        // setCommunityId calls.
        return new Theme();
    }

    public class Theme {
        public int colorPrimary() {
            Community c = ((CommunityService) NVApplication.instance().getService("community")).getCommunity(communityId);
            // If the community is not cached, including id 0, the color falls back to the fixed
            // default.
            return c == null ? 0xFF2979FF : c.themeColor();
        }
    }
}

package com.zalterix.config;

import android.content.Context;

import com.zalterix.app.NVApplication;
import com.zalterix.community.CommunityService;
import com.zalterix.model.Community;

/**
 * The current community (0 outside one) and the theme that follows it.
 */
public class ConfigService {
    public static final int DEFAULT_COLOR_PRIMARY = 0xFF2979FF;

    private int communityId;
    private final Theme theme = new Theme();

    public ConfigService(Context context) {
    }

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public Theme getTheme() {
        return theme;
    }

    public class Theme {
        /** The current community's theme color once it is loaded, else the app's blue. */
        public int colorPrimary() {
            CommunityService cs = NVApplication.instance().getService("community");
            Community c = communityId == 0 || cs == null ? null : cs.getCommunity(communityId);
            return c == null ? DEFAULT_COLOR_PRIMARY : c.themeColor();
        }
    }
}

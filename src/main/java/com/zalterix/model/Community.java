package com.zalterix.model;

import android.graphics.Color;

public class Community {
    public static final int DEFAULT_THEME_COLOR = 0xFF3B5998;

    public int id;
    public String name;
    public String icon;
    public boolean searchable;
    /** 0 open, 1 by request, 2 closed. */
    public int joinType;
    /** "#RRGGBB" */
    public String primaryColor;
    public int membersCount;
    public CommunityMemberSummary communityMemberSummary;

    public int themeColor() {
        return primaryColor == null ? DEFAULT_THEME_COLOR : Color.parseColor(primaryColor);
    }
}

/*
 * Community data as received from the server, with a helper that returns its theme color.
 */
package com.zalterix.model;

import android.graphics.Color;

public class Community {
    public int id;
    public String name;
    public String icon;
    public boolean searchable;
    public int joinType;
    public String primaryColor;
    public int membersCount;
    public CommunityMemberSummary communityMemberSummary;

    public int themeColor() {
        // A null primaryColor gives a fixed default; otherwise Color.parseColor reads it and
        // throws IllegalArgumentException if the string is unparseable.
        return primaryColor == null ? 0xFF3B5998 : Color.parseColor(primaryColor);
    }
}

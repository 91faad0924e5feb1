/*
 * Channel record that Jackson fills through the public no-argument constructor, plus two built-in
 * channels made by the private constructor. Built-in channels have negative ids and nonzero
 * resource ids, so isLocalChannel tells them apart by titleResId; server channels keep titleResId
 * 0 and use title and icon instead.
 */
package com.zalterix.headlines.category;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalterix.amino.R;

/** A headline channel; the local ones (Hot, My Aminos) take title and icon from resources. */
public class HeadLineChannel {
    public static final HeadLineChannel CATEGORY_HOT = new HeadLineChannel(-1, R.string.headline_channel_hot, R.drawable.headline_channel_hot);
    public static final HeadLineChannel CATEGORY_MY_AMINOS = new HeadLineChannel(-2, R.string.headline_channel_my_aminos, R.drawable.headline_channel_my_aminos);

    public int channelId;
    public String title;
    public String icon;
    public int titleResId;
    public int iconResId;

    public HeadLineChannel() {
    }

    private HeadLineChannel(int channelId, int titleResId, int iconResId) {
        this.channelId = channelId;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }

    @JsonIgnore
    public boolean isLocalChannel() {
        return titleResId != 0;
    }
}

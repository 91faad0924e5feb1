package com.zalterix.headlines;

import java.util.Date;

/** One story of the headlines feed. */
public class Headline {
    public String id;
    public int communityId;
    public String title;
    public String image;
    /** Video shown in the row's image, or null. */
    public String youtubeId;
    public Date createdTime;
}

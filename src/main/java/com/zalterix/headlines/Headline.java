/*
 * Plain holder of one headline's fields as the feed returns them.
 */
package com.zalterix.headlines;

import java.util.Date;

/** One story of the headlines feed. */
public class Headline {
    public String title;
    public String image;
    public String youtubeId;
    public Date createdTime;
}

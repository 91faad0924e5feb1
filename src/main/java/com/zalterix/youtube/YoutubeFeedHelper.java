/*
 * Reads a feed row's video id from its tag (null for a null row; a non-String tag throws
 * ClassCastException) and its NVImageView from R.id.image.
 */
package com.zalterix.youtube;

import android.view.View;

import com.zalterix.amino.R;
import com.zalterix.widget.NVImageView;

/** A headline row's video id (its tag) and thumbnail (@id/image). */
public class YoutubeFeedHelper {

    public static String getYoutubeId(View row) {
        return row == null ? null : (String) row.getTag();
    }

    public static NVImageView getImageView(View row) {
        return (NVImageView) row.findViewById(R.id.image);
    }
}

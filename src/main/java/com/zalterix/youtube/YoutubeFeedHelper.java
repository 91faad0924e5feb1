package com.zalterix.youtube;

import android.view.View;

import com.zalterix.amino.R;
import com.zalterix.widget.NVImageView;

/**
 * Reads a headline row: the row view's tag is its video id (a String; null on rows without a
 * video) and its thumbnail is the NVImageView @id/image.
 */
public class YoutubeFeedHelper {

    public static String getYoutubeId(View row) {
        return row != null && row.getTag() instanceof String ? (String) row.getTag() : null;
    }

    public static NVImageView getImageView(View row) {
        View image = row == null ? null : row.findViewById(R.id.image);
        return image instanceof NVImageView ? (NVImageView) image : null;
    }
}

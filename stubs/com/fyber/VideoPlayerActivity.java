/* Stand-in for the video-ad service's player screen (not served here): it closes at once. */
package com.fyber;

import android.app.Activity;
import android.os.Bundle;

public class VideoPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

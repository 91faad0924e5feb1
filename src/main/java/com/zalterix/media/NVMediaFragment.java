/*
 * Shows a VideoView inside a holder placed over a rectangle given in window coordinates, and hides
 * a progress view once playback is prepared. setVideoUrl may be called before the view exists; the
 * url is kept and applied in onViewCreated. setVideoGlobalRect and onPlay use getView, so they
 * need the view to be created. getLocationInView converts window positions back to unscrolled
 * layout positions.
 */
package com.zalterix.media;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zalterix.amino.R;
import com.zalterix.app.NVFragment;

/** Plays a video URL in a view placed at a rect in window coordinates. */
public class NVMediaFragment extends NVFragment {
    private String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        video().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onPlay();
            }
        });
        // Applies a url set before the view existed; a null url hides the video.
        setVideoUrl(videoUrl);
    }

    public void setVideoUrl(String url) {
        videoUrl = url;
        if (getView() == null)
            return;
        VideoView v = video();
        // Stops any earlier video before switching, even when the new url is null.
        v.stopPlayback();
        if (url != null) {
            v.setVideoURI(Uri.parse(url));
            v.start();
        }
        v.setVisibility(url == null ? View.INVISIBLE : View.VISIBLE);
        // The media_play_ex view follows the video's visibility.
        getView().findViewById(R.id.media_play_ex).setVisibility(v.getVisibility());
    }

    public void setVideoGlobalRect(int left, int top, int right, int bottom) {
        int[] origin = new int[2];
        // origin is this fragment's view in the window, so subtracting it turns the window rect
        // into margins inside that view. E.g. a rect at left 100, top 300 with the view at (0, 80)
        // gives margins 100 and 220.
        getLocationInView(getView(), null, origin);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(right - left, bottom - top);
        lp.leftMargin = left - origin[0];
        lp.topMargin = top - origin[1];
        getView().findViewById(R.id.media_holder).setLayoutParams(lp);
    }

    public void onPlay() {
        getView().findViewById(R.id.media_progress).setVisibility(View.INVISIBLE);
    }

    /** parent null: in the window; as laid out, before the parents' scroll (an overscroll is told apart) */
    public static void getLocationInView(View v, View parent, int[] out) {
        v.getLocationInWindow(out);
        // Adds back each ancestor's scroll offset, so the result is the laid-out position. E.g. a
        // window y of 50 inside a parent scrolled by 200 yields 250.
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            out[0] += ((View) p).getScrollX();
            out[1] += ((View) p).getScrollY();
        }
        // Takes the parent's position the same way and subtracts it, giving v's position relative
        // to parent.
        if (parent != null) {
            int[] p = new int[2];
            getLocationInView(parent, null, p);
            out[0] -= p[0];
            out[1] -= p[1];
        }
    }

    private VideoView video() {
        return (VideoView) getView().findViewById(R.id.media_video);
    }
}

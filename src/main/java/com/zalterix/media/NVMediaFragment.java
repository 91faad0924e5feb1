package com.zalterix.media;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zalterix.amino.R;
import com.zalterix.app.NVFragment;

/**
 * Plays a video URL in a view placed at a rect given in window coordinates, over whatever lies
 * under the fragment's container. The URL and rect may be given before the view exists.
 */
public class NVMediaFragment extends NVFragment {
    private String videoUrl;
    private Rect globalRect;
    private VideoView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = (VideoView) view.findViewById(R.id.media_video);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onPlay();
            }
        });
        showVideo();
        placeVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoUrl != null) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onDestroyView() {
        videoView.stopPlayback();
        videoView = null;
        super.onDestroyView();
    }

    /** Plays this URL; null stops and hides the video. */
    public void setVideoUrl(String url) {
        videoUrl = url;
        if (videoView != null) {
            showVideo();
        }
    }

    public void setVideoGlobalRect(int left, int top, int right, int bottom) {
        globalRect = new Rect(left, top, right, bottom);
        if (videoView != null) {
            placeVideo();
        }
    }

    /** Called when playback starts; hides the progress view. */
    public void onPlay() {
        getView().findViewById(R.id.media_progress).setVisibility(View.INVISIBLE);
    }

    /** The location of v relative to parent, or to the window when parent is null. */
    public static void getLocationInView(View v, View parent, int[] out) {
        v.getLocationInWindow(out);
        if (parent != null) {
            int[] p = new int[2];
            parent.getLocationInWindow(p);
            out[0] -= p[0];
            out[1] -= p[1];
        }
    }

    private void showVideo() {
        if (videoUrl == null) {
            videoView.stopPlayback();
            videoView.setVisibility(View.INVISIBLE);
        } else {
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.start();
        }
        getView().findViewById(R.id.media_play_ex).setVisibility(videoUrl == null ? View.INVISIBLE : View.VISIBLE);
    }

    private void placeVideo() {
        if (globalRect == null) {
            return;
        }
        int[] origin = new int[2];
        getLocationInView(getView(), null, origin);
        View holder = getView().findViewById(R.id.media_holder);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.getLayoutParams();
        lp.width = globalRect.width();
        lp.height = globalRect.height();
        lp.leftMargin = globalRect.left - origin[0];
        lp.topMargin = globalRect.top - origin[1];
        holder.setLayoutParams(lp);
    }
}

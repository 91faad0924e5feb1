/*
 * Overlays a YouTube player on whichever YouTube item of a host list sits nearest the list's
 * vertical center, and moves it as the list scrolls or overscrolls. updateVideo picks the item and
 * places the player rect. setVideoId starts a YoutubeService lookup for a new id and aborts the
 * previous one, and the service answers through onFinish or onFail. While a lookup runs, the
 * target NVImageView has its play button hidden and a progress view shown; its old flag is saved
 * and put back when the target changes or the lookup fails. attachToListView must come before any
 * scroll-driven update, since updateVideo reads hostListView.
 */
package com.zalterix.youtube;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.zalterix.amino.R;
import com.zalterix.media.NVMediaFragment;
import com.zalterix.util.Log;
import com.zalterix.util.Utils;
import com.zalterix.util.YoutubeUtils;
import com.zalterix.widget.NVImageView;
import com.zalterix.widget.NVListView;

import java.util.HashMap;
import java.util.Map;

public class YoutubeOverLayFragment extends NVMediaFragment implements YoutubeVideoCallback {
    private static final boolean YOUTUBE_ATTACH_ENABLE = true;
    YoutubeService youtubeService;
    private String videoId;
    private String videoUrl;
    private ListView hostListView;
    private NVImageView imageView;
    /**
     * Play-button flag that imageView had before it was hidden. Only one image is tracked at a
     * time.
     */
    private boolean savedHidePlayButton;
    private View progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        youtubeService = getService("youtube");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressView = view.findViewById(R.id.media_progress);
        View playEx = view.findViewById(R.id.media_play_ex);
        playEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The block id is cleared only for the duration of the open call, then set back to
                // the current video.
                if (videoId != null) {
                    YoutubeUtils.setBlockVideoId(null);
                    YoutubeUtils.openYoutubeVideo(YoutubeOverLayFragment.this, "ytv://" + videoId, true);
                    YoutubeUtils.setBlockVideoId(videoId);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause, and set again by onPlay or by a finished lookup.
        YoutubeUtils.setBlockVideoId(null);
    }

    @Override
    public void onPlay() {
        super.onPlay();
        YoutubeUtils.setBlockVideoId(videoId);
    }

    @Override
    public void onDestroy() {
        // Aborts this fragment's lookup for the current id with the service.
        if (videoId != null)
            youtubeService.abort(videoId, this);
        super.onDestroy();
    }

    public void setVideoId(String videoId) {

        // Repeating the current id does nothing, so scroll events that keep the same item don't
        // restart the lookup.
        if (YOUTUBE_ATTACH_ENABLE && !Utils.isStringEquals(videoId, this.videoId)) {
            // The lookup for the previous id is aborted before switching to the new one.
            if (youtubeService != null && !TextUtils.isEmpty(this.videoId)) {
                youtubeService.abort(this.videoId, this);
            }
            this.videoId = videoId;
            this.videoUrl = null;
            if (!TextUtils.isEmpty(videoId)) {
                Log.i("youtube", "play youtube video " + videoId);
                if (youtubeService != null && youtubeService.isAvailable()) {
                    youtubeService.exec(videoId, this);
                } else {
                    Log.i("youtube", "youtube service not available now");
                }
                // videoUrl was just reset, so it is non-null here only if onFinish ran during
                // exec. Otherwise the player is cleared until the URL arrives.
                if (videoUrl == null) {
                    setVideoUrl(null);
                }
            } else {
                // A null or empty id clears the player.
                setVideoUrl(null);
            }
        }
    }

    @Override
    public void onFinish(String videoId, YoutubeVideoList videoList) {
        Log.i("youtube", "youtube video url get for " + videoId);
        Map<String, String> flurryData = new HashMap<String, String>();
        flurryData.put("Result", "0: Success");
        FlurryAgent.logEvent("YoutubeResult", flurryData);

        // A result that arrives while the activity is gone or finishing is logged but not applied.
        if (getActivity() != null && !getActivity().isFinishing()) {
            videoUrl = videoList.getUrl();
            setVideoUrl(videoUrl);
            YoutubeUtils.setBlockVideoId(videoId);
        }

    }

    @Override
    public void onFail(String videoId, int code, String message) {
        Log.i("youtube", "youtube video url fail for " + videoId + ": " + code + "(" + message + ")");

        Map<String, String> flurryData = new HashMap<String, String>();
        flurryData.put("Result", code + ": " + message);
        FlurryAgent.logEvent("YoutubeResult", flurryData);

        // The lookup failed, so the spinner is hidden and the image gets its own play button back.
        progressView.setVisibility(View.INVISIBLE);
        if (imageView != null) {
            imageView.hidePlayButton = savedHidePlayButton;
            imageView.invalidate();
            imageView = null;
        }
    }

    public void attachToListView(ListView listView) {
        // Attaching the same list again is a no-op. A different list first detaches the old one,
        // which also clears the video.
        if (listView == hostListView)
            return;

        detachFromListView();

        hostListView = listView;

        // Only an NVListView takes the listeners, so a plain ListView is positioned once here and
        // never follows scrolling.
        if (hostListView instanceof NVListView) {
            NVListView nvListView = (NVListView) hostListView;
            nvListView.addOnScrollListener(scrollListener);
            nvListView.addOnOverscrollListener(overscrollListener);
        }

        overscrollY = 0;
        updateVideo();
    }

    public void detachFromListView() {
        if (hostListView == null)
            return;

        if (hostListView instanceof NVListView) {
            NVListView nvListView = (NVListView) hostListView;
            nvListView.removeOnScrollListener(scrollListener);
            nvListView.removeOnOverscrollListener(overscrollListener);
        }

        // Clearing the id aborts any pending lookup before the list is forgotten.
        setVideoId(null);
        hostListView = null;
    }

    /**
     * Latest overscroll delta, subtracted from the player's y. Ordinary scrolling and a fresh
     * attach reset it to 0.
     */
    private int overscrollY;
    /**
     * Reused x,y buffer filled by getLocationInView, so scroll events don't allocate.
     */
    private final int[] position = new int[2];

    NVListView.OnOverscrollListener overscrollListener = new NVListView.OnOverscrollListener() {
        @Override
        public void onOverscroll(NVListView listView, int delta) {
            overscrollY = delta;
            updateVideo();
        }
    };

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            overscrollY = 0;
            updateVideo();
        }
    };

    private void updateVideo() {
        // Starts as the list height, so only items whose center is closer than that to the list
        // center qualify.
        int y = hostListView.getHeight();
        View attachedView = null;
        String videoId = null;

        // pick the youtube item closest to the vertical center of the list
        int n = hostListView.getCount();
        for (int i = 0; i < n; i++) {
            View child = hostListView.getChildAt(i);
            String id = YoutubeFeedHelper.getYoutubeId(child);
            if (id != null) {
                View imageView = YoutubeFeedHelper.getImageView(child);
                if (imageView == null)
                    imageView = child;
                getLocationInView(imageView, hostListView, position);
                // Distance from the image center to the list center. With a 1000 px list and an
                // image at position[1] = 300 with height 200, d = |300 + 100 - 500| = 100. The
                // strict < below keeps the earlier item on ties.
                float d = Math.abs(position[1] + imageView.getHeight() / 2.0f - hostListView.getHeight() / 2.0f);
                if (d < y) {
                    y = (int) d;
                    attachedView = imageView;
                    videoId = id;
                }
            }
        }

        // The target moved or vanished, so the previously hidden play button is restored before
        // another image can be taken.
        if (attachedView != imageView && imageView != null) {
            imageView.hidePlayButton = savedHidePlayButton;
            imageView.invalidate();
            imageView = null;
        }

        if (videoId == null || attachedView == null) {
            if (progressView != null)
                progressView.setVisibility(View.INVISIBLE);
            setVideoId(null);
        } else {
            // The spinner and hidden play button are set up only when the id changes and the
            // service is available; otherwise the spinner is hidden.
            if (!Utils.isStringEquals(videoId, this.videoId)) {
                if (youtubeService != null && youtubeService.isAvailable()) {
                    if (progressView != null)
                        progressView.setVisibility(View.VISIBLE);

                    // The image's own flag is saved before hiding it, so onFail or a later move
                    // can restore it.
                    if (attachedView != imageView && attachedView instanceof NVImageView) {
                        imageView = (NVImageView) attachedView;
                        savedHidePlayButton = imageView.hidePlayButton;
                        imageView.hidePlayButton = true;
                        imageView.invalidate();
                    }
                } else if (progressView != null) {
                    progressView.setVisibility(View.INVISIBLE);
                }
            }
            setVideoId(videoId);

            getLocationInView(attachedView, null, position);
            int x = position[0];
            y = position[1];
            // The overscroll delta is taken off y, so the rect follows the list during overscroll.
            y -= overscrollY;
            setVideoGlobalRect(x, y, x + attachedView.getWidth(), y + attachedView.getHeight());
        }
    }

    /**
     * Finds or adds the single overlay fragment under its class-name tag in the given manager.
     */
    public static class Builder {
        Bundle arguments;
        YoutubeOverLayFragment ytFragment;
        int attachedId;
        private FragmentManager fragmentManager;

        public Builder setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;

            return this;
        }

        public Builder setArguments(Bundle arguments) {
            this.arguments = arguments;

            return this;
        }

        public Builder setAttachedViewId(int attachedId) {
            this.attachedId = attachedId;

            return this;
        }

        public YoutubeOverLayFragment build() {

            // Both a manager and a non-zero container id are required.
            if (fragmentManager == null || attachedId == 0) {
                throw new IllegalStateException();
            } else {
                ytFragment = (YoutubeOverLayFragment) fragmentManager.findFragmentByTag(YoutubeOverLayFragment.class.getName());
                // An existing fragment is reused as is, so setArguments only reaches a newly
                // created one. The add is committed, which schedules it rather than running it at
                // once.
                if (ytFragment == null) {
                    ytFragment = new YoutubeOverLayFragment();
                    ytFragment.setArguments(arguments);
                    fragmentManager.beginTransaction().add(attachedId, ytFragment, YoutubeOverLayFragment.class.getName()).commit();
                }
            }

            return ytFragment;
        }
    }

}

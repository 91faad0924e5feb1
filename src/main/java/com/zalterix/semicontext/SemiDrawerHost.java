/*
 * A drawer view for a SemiActivity that shows the community's icon and name over a blur tinted
 * with its theme color. Its buttons either leave to the master screen or join the community. bind
 * sets the activity and unbind clears it. onAttach reads the community from that activity each
 * time a proxy view is attached, and click handling checks the activity's type.
 */
package com.zalterix.semicontext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalterix.amino.R;
import com.zalterix.app.NVContext;
import com.zalterix.drawer.DrawerRealtimeBlurView;
import com.zalterix.master.MasterActivity;
import com.zalterix.model.Community;
import com.zalterix.util.ViewUtils;
import com.zalterix.widget.NVImageView;
import com.zalterix.widget.ProxyView;
import com.zalterix.widget.ProxyViewHost;

public class SemiDrawerHost extends ProxyViewHost {
    Activity activity;

    DrawerRealtimeBlurView blurView;
    NVImageView icon;
    TextView title;

    public SemiDrawerHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        blurView = findViewById(R.id.blur_bg);
        findViewById(R.id.drawer_quit).setOnClickListener(clickListener);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        ViewUtils.setMontserratExtraBoldTypeface(title);
        findViewById(R.id.drawer_join).setOnClickListener(clickListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps events from reaching the views beneath the drawer.
        return true;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.drawer_quit:
                    // Clicks do nothing while no activity is bound, because instanceof is false
                    // for null.
                    if (activity instanceof NVContext) {
                        Intent i = new Intent(getContext(), MasterActivity.class);
                        i.putExtra("exitCommunity", true);
                        // The intent returned by backToMaster, not the one built above, is the one
                        // that gets started.
                        i = MasterActivity.backToMaster((NVContext) activity, i);
                        activity.startActivity(i);
                    }
                    break;
                case R.id.drawer_join:
                    if (activity instanceof SemiActivity) {
                        ((SemiActivity) activity).join();
                    }
                    break;
            }
        }
    };

    public void bind(Activity a) {
        activity = a;
    }

    public void unbind() {
        activity = null;
    }

    @Override
    protected void onAttach(ProxyView view) {
        super.onAttach(view);
        blurView.setProxyView(getAttachView());
        // With no bound SemiActivity, community is null: the tint falls back to black, and the
        // icon and title are cleared.
        SemiActivity sa = activity instanceof SemiActivity ? (SemiActivity) activity : null;
        Community community = sa == null ? null : sa.community();
        if (blurView != null) {
            int color = community == null ? 0xFF000000 : community.themeColor();
            // Alpha 0x38 (56 of 255) replaces the theme color's own alpha; for example, theme
            // 0xFF3366CC gives an overlay of 0x383366CC.
            blurView.setOverlayColor(Color.argb(0x38, Color.red(color), Color.green(color), Color.blue(color)));
        }
        icon.setImageUrl(community == null ? null : community.icon);
        title.setText(community == null ? null : community.name);
    }

    @Override
    protected void onDetach(ProxyView from) {
        super.onDetach(from);
        // Releases the blur's reference to the detached view.
        blurView.setProxyView(null);
    }

}

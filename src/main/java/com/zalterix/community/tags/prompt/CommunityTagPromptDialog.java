/*
 * Shows the current user's avatar and nickname next to a community's icon and name over a blurred,
 * darkened backdrop, and asks the user to move on to tagging that community. The "next" button
 * opens a CommunityTagSampleDialog for the same community id and community, passes along the
 * source field, then closes this dialog. The "later" link only closes it.
 */
package com.zalterix.community.tags.prompt;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.zalterix.amino.R;
import com.zalterix.model.Community;
import com.zalterix.model.User;
import com.zalterix.util.Utils;
import com.zalterix.util.ViewUtils;
import com.zalterix.util.dialog.RealtimeBlurDialog;
import com.zalterix.widget.NVImageView;

public class CommunityTagPromptDialog extends RealtimeBlurDialog implements View.OnClickListener {
    int cid;
    Community community;

    /**
     * Not read until "next" is tapped, so a caller can set it any time after construction and it
     * is still passed on.
     */
    public String source;

    public CommunityTagPromptDialog(Context context, int cid, User user, Community community) {
        super(context);
        this.cid = cid;
        this.community = community;

        // The overlay is translucent black, and the 30 dp blur radius is turned into pixels for
        // this screen's density.
        getRealtimeBlurView().setOverlayColor(0x66000000);
        getRealtimeBlurView().setBlurRadius(Utils.dpToPx(getContext(), 30));
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.dialog_prompt_community_tag);

        NVImageView iv = findViewById(R.id.icon);
        iv.setImageUrl(community.icon);

        TextView tvName = findViewById(R.id.name);
        tvName.setText(community.name);
        ViewUtils.setMontserratExtraBoldTypeface(tvName);

        NVImageView avatar = findViewById(R.id.avatar);
        avatar.setImageUrl(user.icon());

        TextView userName = findViewById(R.id.user_name);
        userName.setText(user.nickname());

        TextView promptMessage = findViewById(R.id.prompt_message);
        promptMessage.setText(getContext().getResources().getString(R.string.community_trait_prompt_message, 3));

        TextView later = findViewById(R.id.later);
        // Rebuilds the label's own text as a spannable so the underline can cover every character,
        // from 0 to the text length.
        SpannableStringBuilder ss = new SpannableStringBuilder(later.getText().toString());
        ss.setSpan(new UnderlineSpan(), 0, ss.length(),0);
        later.setText(ss);

        findViewById(R.id.next).setOnClickListener(this);
        later.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                CommunityTagSampleDialog communityTagSampleDialog = new CommunityTagSampleDialog(getContext(), cid, community);
                communityTagSampleDialog.source = source;
                // Source and owner activity are copied before show() so the new dialog has them
                // from its first display.
                communityTagSampleDialog.setOwnerActivity(getOwnerActivity());
                communityTagSampleDialog.show();
                dismiss();
                break;
            case R.id.later:
                dismiss();
                break;
        }
    }
}

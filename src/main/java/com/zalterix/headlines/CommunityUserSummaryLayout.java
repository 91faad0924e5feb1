/*
 * A LinearLayout that sums up a community's members with up to three avatar images, a "more"
 * marker, an online dot and a member-count label whose number is in bold. Child views are found
 * once in onFinishInflate, so setUserList works only after inflation from a layout that holds
 * those ids. The CommunityMemberSummary overload unpacks the summary and passes it to the list
 * overload, which sets every view's image, visibility and text.
 */
package com.zalterix.headlines;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterix.amino.R;
import com.zalterix.model.CommunityMemberSummary;
import com.zalterix.model.User;
import com.zalterix.widget.NVImageView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class CommunityUserSummaryLayout extends LinearLayout {
    private static final String TYPE_AVATAR = "avatar";
    private static final String TYPE_ONLINE_INDICATOR = "indicator";
    private static final String TYPE_MEMBERS = "members";

    private static final int USER_COUNT_LIMIT = 4;

    private View onlineIndicator;
    private NVImageView imgAvatar1;
    private NVImageView imgAvatar2;
    private NVImageView imgAvatar3;
    private TextView tvMembers;
    private View avatar3Container;
    private View avatarMore;
    private View avatarContainer;

    private boolean isOnlineUser;
    private int memberCount;

    private List<User> users;

    public CommunityUserSummaryLayout(Context context) {
        this(context, null);
    }

    public CommunityUserSummaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onlineIndicator = findViewById(R.id.online_indicator);
        imgAvatar1 = findViewById(R.id.avatar1);
        imgAvatar2 = findViewById(R.id.avatar2);
        imgAvatar3 = findViewById(R.id.avatar3);
        avatar3Container = findViewById(R.id.avatar3_container);
        avatarMore = findViewById(R.id.avatar_more);
        tvMembers = findViewById(R.id.membersInfo);
        avatarContainer = findViewById(R.id.avatar_container);
    }

    public void setUserList(CommunityMemberSummary communityMemberSummary, int membersCount) {
        // A null summary is treated as an empty user list with no online members.
        setUserList(communityMemberSummary == null? null:communityMemberSummary.userProfileList , communityMemberSummary != null && communityMemberSummary.hasOnlineMembers, membersCount);
    }

    public void setUserList(List<User> userList, boolean isOnlineUser, int membersCount) {
        this.isOnlineUser = isOnlineUser;
        memberCount = membersCount;
        users = userList;
        onlineIndicator.setVisibility(isOnlineUser ? View.VISIBLE : View.GONE);
        // A null list counts as zero users, so all three avatars, the third avatar's container and
        // the "more" marker are hidden.
        int userCount = userList == null? 0 : userList.size();
        // An avatar gets its user's icon, or null if the list is too short or the entry is null.
        // Its visibility depends only on the list size, so a null entry still leaves a visible
        // slot with no image.
        imgAvatar1.setImageUrl(userList != null &&  userList.size() > 0 && userList.get(0) != null ? userList.get(0).icon() : null);
        imgAvatar1.setVisibility(userCount > 0? View.VISIBLE: View.GONE);
        imgAvatar2.setImageUrl(userList != null && userList.size() > 1 && userList.get(1) != null ? userList.get(1).icon() : null);
        imgAvatar2.setVisibility(userCount > 1? View.VISIBLE: View.GONE);

        imgAvatar3.setImageUrl(userList != null && userList.size() > 2 && userList.get(2) != null? userList.get(2).icon() : null);
        imgAvatar3.setVisibility(userCount > 2? View.VISIBLE: View.GONE);

        // With two users, avatars one and two show and the third container is hidden. The "more"
        // marker needs at least four users: five users give three avatars plus "more".
        avatar3Container.setVisibility(userCount > 2? View.VISIBLE: View.GONE);
        avatarMore.setVisibility(userCount > 3 ? View.VISIBLE : View.GONE);
        // Formats with US grouping whatever the device locale, e.g. 12345 becomes "12,345".
        String count = NumberFormat.getNumberInstance(Locale.US).format(membersCount);
        String member = getContext().getString(R.string.members_online_n,count);
        SpannableString spannableString = new SpannableString(member);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // Bolds the first count.length() characters, so only the number is bold if
        // members_online_n starts with the count.
        spannableString.setSpan(styleSpan, 0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMembers.setText(spannableString);
        // A count of exactly zero hides the label. Any other value is shown.
        tvMembers.setVisibility(membersCount == 0 ? View.GONE : View.VISIBLE);

    }

}

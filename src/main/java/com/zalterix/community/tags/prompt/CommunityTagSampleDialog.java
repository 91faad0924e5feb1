/*
 * A dialog that offers the community's sample tags as check boxes and submits the checked ones.
 * The constructor finds the NVContext behind the given context and builds a repository for cid. It
 * then sets the title from the community name, wires the submit button, and starts loading the
 * samples, which arrive later as check boxes in the tags layout. Submitting with nothing checked
 * does nothing; after a successful submit the dialog dismisses itself.
 */
package com.zalterix.community.tags.prompt;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterix.amino.R;
import com.zalterix.app.NVContext;
import com.zalterix.community.tags.data.CommunityTagListResponse;
import com.zalterix.community.tags.data.CommunityTagRepository;
import com.zalterix.model.Community;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;

import java.util.ArrayList;
import java.util.List;

/** The community's sample tags from the server; once picked ones are submitted the tag prompt stops. */
public class CommunityTagSampleDialog extends Dialog {
    CommunityTagRepository repository;
    LinearLayout tags;

    public String source;

    public CommunityTagSampleDialog(Context context, int cid, Community community) {
        super(context);
        // The context wraps the activity, which is the NVContext.
        while (!(context instanceof NVContext)) context = ((ContextWrapper) context).getBaseContext();
        repository = new CommunityTagRepository((NVContext) context, cid);
        setContentView(R.layout.dialog_community_tag_sample);
        ((TextView) findViewById(R.id.title)).setText(context.getString(R.string.community_tag_sample_title, community.name));
        tags = findViewById(R.id.tags);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> picked = picked(tags);
                // The dialog stays open while the request runs and dismisses only in onFinish.
                if (!picked.isEmpty()) repository.submitTags(picked, new ApiResponseListener<CommunityTagListResponse>(CommunityTagListResponse.class) {
                    @Override
                    public void onFinish(ApiRequest req, CommunityTagListResponse resp) {
                        dismiss();
                    }
                });
            }
        });
        repository.getSampleTags(new ApiResponseListener<CommunityTagListResponse>(CommunityTagListResponse.class) {
            @Override
            public void onFinish(ApiRequest req, CommunityTagListResponse resp) {
                // Samples that have not arrived yet leave no boxes, so a tap on submit before then
                // picks nothing.
                addChoices(tags, resp.communityTagList);
            }
        });
    }

    /** Also used by RecommendationKeywordFragment. */
    public static void addChoices(LinearLayout list, List<String> items) {
        // Appends one unchecked CheckBox per item, in list order, labelled with the item's text.
        for (String item : items) {
            CheckBox cb = new CheckBox(list.getContext());
            cb.setText(item);
            list.addView(cb);
        }
    }

    public static List<String> picked(LinearLayout list) {
        List<String> picked = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child must be a CheckBox, such as those made by addChoices; any other view
            // throws ClassCastException.
            CheckBox cb = (CheckBox) list.getChildAt(i);
            // Collects labels rather than positions, so duplicate items give duplicate picks.
            if (cb.isChecked()) picked.add(cb.getText().toString());
        }
        return picked;
    }
}

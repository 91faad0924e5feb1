package com.zalterix.community.tags.prompt;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterix.account.AccountService;
import com.zalterix.amino.R;
import com.zalterix.app.NVContext;
import com.zalterix.community.tags.data.CommunityTagListResponse;
import com.zalterix.community.tags.data.CommunityTagRepository;
import com.zalterix.model.Community;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.prompt.CommunityTagPromptHelper;
import com.zalterix.util.NVToast;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.NameValuePair;
import com.zalterix.util.logging.LoggingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the community's sample tags from the server; the user ticks some and submits them. Once
 * submitted, the tag prompt stops for this community.
 */
public class CommunityTagSampleDialog extends Dialog {
    int cid;
    NVContext nvContext;
    CommunityTagRepository repository;
    LinearLayout tags;

    public String source;

    public CommunityTagSampleDialog(Context context, int cid, Community community) {
        super(context);
        this.cid = cid;
        // The dialog's context wraps the activity, which is the NVContext.
        Context c = context;
        while (!(c instanceof NVContext)) c = ((ContextWrapper) c).getBaseContext();
        nvContext = (NVContext) c;
        repository = new CommunityTagRepository(nvContext, cid);

        setContentView(R.layout.dialog_community_tag_sample);
        ((TextView) findViewById(R.id.title)).setText(context.getString(R.string.community_tag_sample_title, community.name));
        tags = (LinearLayout) findViewById(R.id.tags);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        repository.getSampleTags(new ApiResponseListener<CommunityTagListResponse>(CommunityTagListResponse.class) {
            @Override
            public void onFinish(ApiRequest req, CommunityTagListResponse resp) {
                if (resp.communityTagList == null) return;
                for (String tag : resp.communityTagList) {
                    CheckBox cb = new CheckBox(getContext());
                    cb.setText(tag);
                    tags.addView(cb);
                }
            }

            @Override
            public void onFail(ApiRequest req, int statusCode, List<NameValuePair> headers, String message, ApiResponse resp, Throwable error) {
                NVToast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    void submit() {
        List<String> picked = new ArrayList<String>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            CheckBox cb = (CheckBox) tags.getChildAt(i);
            if (cb.isChecked()) picked.add(cb.getText().toString());
        }
        if (picked.isEmpty()) return;
        repository.submitTags(picked, new ApiResponseListener<CommunityTagListResponse>(CommunityTagListResponse.class) {
            @Override
            public void onFinish(ApiRequest req, CommunityTagListResponse resp) {
                AccountService account = nvContext.getService("account");
                account.getPrefs().edit().putBoolean(CommunityTagPromptHelper.KEY_TAG_SUBMITTED + "_" + cid, true).apply();
                ((LoggingService) nvContext.getService("logging")).logEvent("CommunityTagSubmitted", "source", source);
                dismiss();
            }

            @Override
            public void onFail(ApiRequest req, int statusCode, List<NameValuePair> headers, String message, ApiResponse resp, Throwable error) {
                NVToast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

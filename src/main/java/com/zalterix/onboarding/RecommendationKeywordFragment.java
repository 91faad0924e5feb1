/*
 * Loads recommendation keywords from the server into the tag-sample layout as choices, and on
 * submit posts the picked ones back, finishing the activity once the post succeeds. The load
 * request is sent on every onCreateView, so recreating the view fetches again. The keywords
 * container is shared: onFinish fills it and submit reads the picks from it, so a submit before
 * the load returns sends whatever is picked, possibly nothing.
 */
package com.zalterix.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterix.amino.R;
import com.zalterix.app.NVFragment;
import com.zalterix.community.tags.prompt.CommunityTagSampleDialog;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;

import java.util.List;

/** Keywords from the server, picked as in the tag sample dialog, sent back; then the screen finishes. */
public class RecommendationKeywordFragment extends NVFragment {
    public static class KeywordListResponse extends ApiResponse {
        public List<String> keywordList;
    }

    LinearLayout keywords;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the community tag sample layout, with a keyword title.
        View v = inflater.inflate(R.layout.dialog_community_tag_sample, container, false);
        ((TextView) v.findViewById(R.id.title)).setText(R.string.community_keyword_title);
        keywords = v.findViewById(R.id.tags);
        v.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        ((ApiService) getService("api")).exec(ApiRequest.builder().path("/recommendation/keywords").global().build(),
                new ApiResponseListener<KeywordListResponse>(KeywordListResponse.class) {
                    @Override
                    public void onFinish(ApiRequest req, KeywordListResponse resp) {
                        CommunityTagSampleDialog.addChoices(keywords, resp.keywordList);
                    }
                });
        return v;
    }

    void submit() {
        // Same path as the load, sent as a POST with the picked keywords; both requests are marked
        // global().
        ApiRequest req = ApiRequest.builder().path("/recommendation/keywords").param("keywords", CommunityTagSampleDialog.picked(keywords)).post().global().build();
        ((ApiService) getService("api")).exec(req, new ApiResponseListener<ApiResponse>(ApiResponse.class) {
            @Override
            public void onFinish(ApiRequest req, ApiResponse resp) {
                // The activity may be gone when the reply arrives; in that case nothing is
                // finished.
                if (getActivity() != null) getActivity().finish();
            }
        });
    }
}

package com.zalterix.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalterix.amino.R;
import com.zalterix.app.NVFragment;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.NVToast;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Keywords from the server; the user ticks the ones of interest, they are sent back and the screen finishes. */
public class RecommendationKeywordFragment extends NVFragment {

    public static class KeywordListResponse extends ApiResponse {
        public List<String> keywordList;
    }

    LinearLayout keywords;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recommendation_keyword, container, false);
        keywords = (LinearLayout) v.findViewById(R.id.keywords);
        v.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        ApiService api = getService("api");
        api.exec(ApiRequest.builder().path("/recommendation/keywords").global().build(),
                new ApiResponseListener<KeywordListResponse>(KeywordListResponse.class) {
                    @Override
                    public void onFinish(ApiRequest req, KeywordListResponse resp) {
                        if (resp.keywordList == null || getActivity() == null) return;
                        for (String k : resp.keywordList) {
                            CheckBox cb = new CheckBox(getActivity());
                            cb.setText(k);
                            keywords.addView(cb);
                        }
                    }
                });
        return v;
    }

    void submit() {
        List<String> picked = new ArrayList<String>();
        for (int i = 0; i < keywords.getChildCount(); i++) {
            CheckBox cb = (CheckBox) keywords.getChildAt(i);
            if (cb.isChecked()) picked.add(cb.getText().toString());
        }
        ApiService api = getService("api");
        api.exec(ApiRequest.builder().path("/recommendation/keywords").param("keywords", picked).post().global().build(),
                new ApiResponseListener<ApiResponse>(ApiResponse.class) {
                    @Override
                    public void onFinish(ApiRequest req, ApiResponse resp) {
                        if (getActivity() != null) getActivity().finish();
                    }

                    @Override
                    public void onFail(ApiRequest req, int statusCode, List<NameValuePair> headers, String message, ApiResponse resp, Throwable error) {
                        if (getActivity() != null) NVToast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

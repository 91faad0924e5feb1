package com.zalterix.suggest.interest;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zalterix.amino.R;
import com.zalterix.app.NVFragment;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.NVToast;
import com.zalterix.util.deviceid.DeviceIDService;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Lists the server's interest categories; Done sends the checked ones and returns RESULT_OK. */
public class InterestPicker extends NVFragment {
    public static class InterestCategory {
        public int id;
        public String name;
        public boolean picked;
    }

    public static class InterestCategoryListResponse extends ApiResponse {
        public List<InterestCategory> interestCategoryList;
    }

    private ListView listView;
    private List<InterestCategory> categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.headline_pick_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.interest_picker_title);
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        exec(request().build());
    }

    private ApiRequest.Builder request() {
        DeviceIDService deviceIDService = (DeviceIDService) getService("deviceid");
        return ApiRequest.builder().global().path("interest/category").param("deviceID", deviceIDService.getDeviceId());
    }

    private void save() {
        if (categories == null) {
            return;
        }
        List<Integer> ids = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < categories.size(); i++) {
            if (checked.get(i)) {
                ids.add(categories.get(i).id);
            }
        }
        exec(request().param("ids", TextUtils.join(",", ids)).post().build());
    }

    private void exec(ApiRequest request) {
        ApiService api = (ApiService) getService("api");
        api.exec(request, new ApiResponseListener<InterestCategoryListResponse>(InterestCategoryListResponse.class) {
            @Override
            public void onFinish(ApiRequest req, InterestCategoryListResponse resp) throws Exception {
                if (getActivity() == null) {
                    return;
                }
                if (req.isPost()) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    return;
                }
                categories = resp.interestCategoryList == null ? new ArrayList<InterestCategory>() : resp.interestCategoryList;
                List<String> names = new ArrayList<>();
                for (InterestCategory c : categories) {
                    names.add(c.name);
                }
                listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
                for (int i = 0; i < categories.size(); i++) {
                    listView.setItemChecked(i, categories.get(i).picked);
                }
            }

            @Override
            public void onFail(ApiRequest req, int statusCode, List<NameValuePair> headers, String message, ApiResponse resp, Throwable error) {
                if (getContext() != null) {
                    NVToast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

package com.zalterix.headlines.category;

import android.app.Activity;
import android.content.Intent;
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
import com.zalterix.language.LanguageService;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.JacksonUtils;
import com.zalterix.util.NVToast;
import com.zalterix.util.deviceid.DeviceIDService;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the server's channels in the user's language with the active ones checked. Done posts
 * the checked channels and returns RESULT_OK with "activeChannels", the server's active channels
 * as JSON.
 */
public class HeadlineChannelEditFragment extends NVFragment {
    private ListView listView;
    private List<HeadLineChannel> channels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.headline_pick_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.headline_channel_edit_title);
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        exec(request().path("headline/channel/all").build());
    }

    private ApiRequest.Builder request() {
        LanguageService languageService = (LanguageService) getService("master_language");
        DeviceIDService deviceIDService = (DeviceIDService) getService("deviceid");
        return ApiRequest.builder().global()
                .param("deviceID", deviceIDService.getDeviceId())
                .param("language", languageService.getPrefLanguageCode());
    }

    private void save() {
        if (channels == null) {
            return;
        }
        List<Integer> ids = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < channels.size(); i++) {
            if (checked.get(i)) {
                ids.add(channels.get(i).channelId);
            }
        }
        exec(request().path("headline/channel").param("channelIds", TextUtils.join(",", ids)).post().build());
    }

    private void exec(ApiRequest request) {
        ApiService api = (ApiService) getService("api");
        api.exec(request, new ApiResponseListener<HeadLineChannelListResponse>(HeadLineChannelListResponse.class) {
            @Override
            public void onFinish(ApiRequest req, HeadLineChannelListResponse resp) throws Exception {
                if (getActivity() == null) {
                    return;
                }
                if (req.isPost()) {
                    Intent data = new Intent();
                    data.putExtra("activeChannels", JacksonUtils.writeAsString(resp.activeChannelList));
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                    return;
                }
                channels = resp.channelList == null ? new ArrayList<HeadLineChannel>() : resp.channelList;
                List<String> titles = new ArrayList<>();
                for (HeadLineChannel c : channels) {
                    titles.add(c.title);
                }
                listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, titles));
                for (int i = 0; i < channels.size(); i++) {
                    for (HeadLineChannel active : resp.activeChannelList) {
                        if (active.channelId == channels.get(i).channelId) {
                            listView.setItemChecked(i, true);
                        }
                    }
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

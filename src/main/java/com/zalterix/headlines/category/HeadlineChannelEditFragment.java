/*
 * Loads the channel choices with a GET on creation, shows their names as a multiple-choice list
 * checked by each choice's "picked" flag, and on Done posts the checked ids to the same path. Both
 * requests go through exec, whose single listener tells them apart by req.isPost(): the GET
 * response fills choices and the list, and the POST response ends the activity. List rows and
 * choices share indices, because the adapter is built from choices in order.
 */
package com.zalterix.headlines.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.zalterix.amino.R;
import com.zalterix.app.NVFragment;
import com.zalterix.language.LanguageService;
import com.zalterix.util.deviceid.DeviceIDService;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the server's channels in the user's language, the active ones checked. Done keeps the
 * checked ones on the server and returns RESULT_OK with "activeChannels" (the active channels as JSON).
 */
public class HeadlineChannelEditFragment extends NVFragment {
    private final String path;
    private final int title;
    private ListView listView;
    private JsonNode choices;

    public HeadlineChannelEditFragment() {
        this("headline/channel/choice", R.string.headline_channel_edit_title);
    }

    /**
     * Subclasses may reuse the screen for another endpoint and title; the path has to answer with
     * "choices" on GET and "activeChannelList" on POST, since those are the only fields read.
     */
    protected HeadlineChannelEditFragment(String path, int title) {
        this.path = path;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.headline_pick_list_layout, container, false);
        listView = view.findViewById(android.R.id.list);
        view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done before the first response arrives does nothing, since there are no rows to
                // read yet.
                if (choices == null) {
                    return;
                }
                // Example: choices with ids 4, 7 and 9 and rows 0 and 2 checked send ids=4,9; with
                // none checked, ids is sent as an empty value.
                List<Integer> ids = new ArrayList<>();
                for (int i = 0; i < choices.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        ids.add(choices.get(i).path("id").asInt());
                    }
                }
                exec(request().param("ids", TextUtils.join(",", ids)).post().build());
            }
        });
        exec(request().build());
        setTitle(title);
        return view;
    }

    /**
     * Shared base of both requests: a global call to path with the device id and the preferred
     * language code, to which the POST adds ids.
     */
    private ApiRequest.Builder request() {
        return ApiRequest.builder().global().path(path)
                .param("deviceID", ((DeviceIDService) getService("deviceid")).getDeviceId())
                .param("language", ((LanguageService) getService("master_language")).getPrefLanguageCode());
    }

    private void exec(ApiRequest request) {
        ((ApiService) getService("api")).exec(request, new ApiResponseListener<JsonNode>(JsonNode.class) {
            @Override
            public void onFinish(ApiRequest req, JsonNode resp) {
                // A response arriving after the fragment has left its activity is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (req.isPost()) {
                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("activeChannels", resp.path("activeChannelList").toString()));
                    getActivity().finish();
                    return;
                }
                choices = resp.path("choices");
                List<String> names = new ArrayList<>();
                for (JsonNode c : choices) {
                    names.add(c.path("name").asText());
                }
                listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
                for (int i = 0; i < names.size(); i++) {
                    listView.setItemChecked(i, choices.get(i).path("picked").asBoolean());
                }
            }
        });
    }
}

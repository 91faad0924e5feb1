package com.zalterix.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zalterix.account.AccountService;
import com.zalterix.app.NVApplication;
import com.zalterix.master.CommunityListResponse;
import com.zalterix.model.Community;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * The communities the signed-in user has joined and the suggested ones, from the server. refresh()
 * reloads both (it also runs on every account change) and tells the observers.
 */
public class MyCommunityListService {
    public interface MyCommunityListObserver {
        void onListChanged(MyCommunityListService service, MyCommunityListResponse resp, Integer refreshFlags);

        void onSuggestListChanged(MyCommunityListService service, CommunityListResponse resp);

        void onReminderChanged(MyCommunityListService service);
    }

    private final List<MyCommunityListObserver> observers = new ArrayList<>();
    private List<Community> list = new ArrayList<>();
    private List<Community> suggestList = new ArrayList<>();

    public MyCommunityListService(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        }, new IntentFilter("com.zalterix.action.ACCOUNT_CHANGED"));
    }

    public void addObserver(MyCommunityListObserver o) {
        observers.add(o);
    }

    public void removeObserver(MyCommunityListObserver o) {
        observers.remove(o);
    }

    /** Joined communities (empty when signed out or not loaded yet). */
    public List<Community> list() {
        return list;
    }

    public List<Community> suggestList() {
        return suggestList;
    }

    public void refresh() {
        NVApplication app = NVApplication.instance();
        ApiService api = app.getService("api");
        if (((AccountService) app.getService("account")).hasAccount()) {
            api.exec(ApiRequest.builder().global().path("community/joined").build(),
                    new ApiResponseListener<MyCommunityListResponse>(MyCommunityListResponse.class) {
                        @Override
                        public void onFinish(ApiRequest req, MyCommunityListResponse resp) throws Exception {
                            setList(resp);
                        }
                    });
        } else {
            setList(new MyCommunityListResponse());
        }
        api.exec(ApiRequest.builder().global().path("community/suggested").build(),
                new ApiResponseListener<CommunityListResponse>(CommunityListResponse.class) {
                    @Override
                    public void onFinish(ApiRequest req, CommunityListResponse resp) throws Exception {
                        suggestList = resp.communityList == null ? new ArrayList<Community>() : resp.communityList;
                        for (MyCommunityListObserver o : new ArrayList<>(observers)) {
                            o.onSuggestListChanged(MyCommunityListService.this, resp);
                        }
                    }
                });
    }

    private void setList(MyCommunityListResponse resp) {
        list = resp.communityList == null ? new ArrayList<Community>() : resp.communityList;
        for (MyCommunityListObserver o : new ArrayList<>(observers)) {
            o.onListChanged(this, resp, null);
        }
    }
}

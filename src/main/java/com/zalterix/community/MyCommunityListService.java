/*
 * Holds the signed-in user's joined and suggested communities in memory. refresh fetches the
 * joined list, broadcasts a delete Notification for each community that is no longer in it, and
 * replaces both lists. It then calls every observer twice: once with the full response, and once
 * with the suggestions wrapped in a CommunityListResponse. It reloads itself whenever the account
 * changes.
 */
package com.zalterix.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zalterix.app.NVApplication;
import com.zalterix.master.CommunityListResponse;
import com.zalterix.model.Community;
import com.zalterix.notification.Notification;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's joined communities and the suggested ones; refresh() reloads them and tells the observers. */
public class MyCommunityListService {
    public interface MyCommunityListObserver {
        void onListChanged(MyCommunityListService service, MyCommunityListResponse resp, Integer refreshFlags);

        void onSuggestListChanged(MyCommunityListService service, CommunityListResponse resp);

        void onReminderChanged(MyCommunityListService service);
    }

    private final Context context;
    private final List<MyCommunityListObserver> observers = new ArrayList<>();
    /**
     * Both start as the same empty list, so before the first refresh list() and suggestList()
     * return one shared instance. The getters return the live lists, and refresh replaces the
     * references rather than their contents.
     */
    private List<Community> list = new ArrayList<>(), suggestList = list;

    public MyCommunityListService(Context context) {
        this.context = context;
        // This receiver is never unregistered, so it lasts as long as the service.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // signIn sends this broadcast after committing the new uid.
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

    public List<Community> list() {
        return list;
    }

    public List<Community> suggestList() {
        return suggestList;
    }

    public void refresh() {
        ((ApiService) NVApplication.instance().getService("api")).exec(ApiRequest.builder().global().path("community/joined").build(),
                new ApiResponseListener<MyCommunityListResponse>(MyCommunityListResponse.class) {
                    @Override
                    public void onFinish(ApiRequest req, MyCommunityListResponse resp) throws Exception {
                        // The previous list is kept only to find the communities that were
                        // dropped.
                        List<Community> old = list;
                        list = resp.communityList;
                        // a community no longer joined is told as deleted to the lists showing it
                        for (Community c : old) {
                            boolean kept = false;
                            for (Community k : list) {
                                // Matched by id only. For example, old ids [1,2,3] and new [1,3]
                                // send one delete broadcast, for 2.
                                kept |= k.id == c.id;
                            }
                            if (!kept) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Notification.ACTION)
                                        .putExtra("notification", new Notification(c, "delete")));
                            }
                        }
                        suggestList = resp.suggestList;
                        // Wrapped so that suggestion observers get the same response type as other
                        // community lists.
                        CommunityListResponse suggested = new CommunityListResponse();
                        suggested.communityList = suggestList;
                        for (MyCommunityListObserver o : observers) {
                            // refreshFlags is null because refresh takes no flags. Each observer
                            // gets both calls before the next observer gets any.
                            o.onListChanged(MyCommunityListService.this, resp, null);
                            o.onSuggestListChanged(MyCommunityListService.this, suggested);
                        }
                    }
                });
    }
}

/*
 * Lists the names of the suggested communities held by the "myCommunityList" service and opens
 * SemiActivity for the tapped one. The fragment observes the service from onCreate to onDestroy
 * and rebuilds the adapter whenever the suggestions change. The list view is created over that
 * adapter, with top padding for the status bar and the master tab bar. Each time it becomes the
 * active master tab, it logs an entry event with the pending open source.
 */
package com.zalterix.master;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalterix.amino.R;
import com.zalterix.app.NVFragment;
import com.zalterix.community.MyCommunityListResponse;
import com.zalterix.community.MyCommunityListService;
import com.zalterix.model.Community;
import com.zalterix.semicontext.SemiActivity;
import com.zalterix.util.logging.LoggingService;

/** The explore tab: the suggested communities; a tap opens that community. */
public class ExploreFragment extends NVFragment implements MyCommunityListService.MyCommunityListObserver, AdapterView.OnItemClickListener {
    private MyCommunityListService service;
    /**
     * Holds names only; a row position is mapped back to a community through
     * service.suggestList(), so both must keep the same order.
     */
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = getService("myCommunityList");
        service.addObserver(this);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        // Fills the adapter with suggestions the service already holds; resp is null because no
        // response triggered this call.
        onSuggestListChanged(service, null);
    }

    @Override
    public void onDestroy() {
        service.removeObserver(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        // Keeps the first row below the status bar overlay and the master top tab bar.
        list.setPadding(0, getStatusBarOverlaySize() + getResources().getDimensionPixelSize(R.dimen.master_home_top_tab_height), 0, 0);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        // the source that opened this tab (e.g. "Headlines Button") is told once
        if (active) {
            ((LoggingService) getService("logging")).logEvent("ExploreEntered", "source", MasterTabFragment.EXPLORE_TAB_OPEN_SOURCE.getAndSet(null));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes suggestList directly; this matches the rows because
        // onSuggestListChanged adds names in the same order.
        startActivity(new Intent(getContext(), SemiActivity.class).putExtra("id", service.suggestList().get(position).id));
    }

    @Override
    public void onSuggestListChanged(MyCommunityListService service, CommunityListResponse resp) {
        // Clears first so a shorter list leaves no stale names behind.
        adapter.clear();
        for (Community c : service.suggestList()) {
            adapter.add(c.name);
        }
    }

    /**
     * Changes to the joined list and to reminders are ignored; this tab shows only suggestions.
     */
    @Override
    public void onListChanged(MyCommunityListService service, MyCommunityListResponse resp, Integer refreshFlags) {
    }

    @Override
    public void onReminderChanged(MyCommunityListService service) {
    }
}

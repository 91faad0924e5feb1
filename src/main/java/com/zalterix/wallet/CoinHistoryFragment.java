/*
 * The list's adapter is given the entry and response classes, a request for the history path and a
 * row renderer that shows each entry's coin change above its description and date.
 */
package com.zalterix.wallet;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalterix.amino.R;
import com.zalterix.list.NVListFragment;
import com.zalterix.list.NVPagedAdapter;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.http.ApiRequest;

import java.util.List;

/** Pages of the user's coin history from the server, newest first. */
public class CoinHistoryFragment extends NVListFragment {
    /**
     * One history entry; createdTime is ISO 8601 text, of which only the date part is shown.
     */
    public static class CoinHistory {
        public int changedCoins;
        public String description;
        public String createdTime;
    }

    public static class CoinHistoryListResponse extends ApiResponse {
        public List<CoinHistory> coinHistoryList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.wallet_coin_history);
    }

    @Override
    protected ListAdapter createAdapter(Bundle savedInstanceState) {
        return new NVPagedAdapter<CoinHistory, CoinHistoryListResponse>(this, 25) {
            @Override
            protected Class<CoinHistory> dataType() {
                return CoinHistory.class;
            }

            @Override
            protected Class<? extends CoinHistoryListResponse> responseType() {
                return CoinHistoryListResponse.class;
            }

            @Override
            protected ApiRequest createRequest(boolean fromStart) {
                // Not global, so ApiService prefixes the current community, e.g.
                // "x5/wallet/coin/history".
                return ApiRequest.builder().path("/wallet/coin/history").build();
            }

            @Override
            protected View getItemView(Object obj, View convertView, ViewGroup parent) {
                CoinHistory item = (CoinHistory) obj;
                // Positive changes get an explicit "+", negative ones keep the formatter's minus
                // sign and zero shows no sign, e.g. 50 gives "+50" and -20 gives "-20". The date
                // line keeps the first ten characters of createdTime, its yyyy-MM-dd part, so
                // createdTime must be at least that long.
                View cell = this.createView(R.layout.coin_history_item, parent, convertView);
                ((TextView) cell.findViewById(R.id.coins)).setText((item.changedCoins > 0 ? "+" : "") + IabUtils.formatCoins(item.changedCoins));
                ((TextView) cell.findViewById(R.id.text)).setText(item.description + "\n" + item.createdTime.substring(0, 10));
                return cell;
            }
        };
    }
}

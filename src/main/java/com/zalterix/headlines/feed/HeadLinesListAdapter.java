/*
 * Paged adapter for headline rows, 20 per page, whose endpoint subclasses choose through
 * createRequest. Each row shows the title and image, hides the play button when there is no
 * YouTube id, and stores that id as the cell's tag, which may be null.
 */
package com.zalterix.headlines.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterix.amino.R;
import com.zalterix.app.NVContext;
import com.zalterix.headlines.Headline;
import com.zalterix.headlines.HeadlineListResponse;
import com.zalterix.list.NVPagedAdapter;
import com.zalterix.widget.NVImageView;

/** Pages of headlines, one row each; a row's tag is its video id. Subclasses give the request. */
public abstract class HeadLinesListAdapter extends NVPagedAdapter<Headline, HeadlineListResponse> {

    public HeadLinesListAdapter(NVContext context) {
        super(context, 20);
    }

    @Override
    protected Class<Headline> dataType() {
        return Headline.class;
    }

    @Override
    protected Class<? extends HeadlineListResponse> responseType() {
        return HeadlineListResponse.class;
    }

    /**
     * The creation time in milliseconds is the refresh key, so a pull-to-refresh asks for
     * headlines since the newest shown one's time.
     */
    @Override
    protected String itemKey(Headline headline) {
        return String.valueOf(headline.createdTime.getTime());
    }

    @Override
    protected View getItemView(Object item, View convertView, ViewGroup parent) {
        Headline headline = (Headline) item;
        View cell = createView(R.layout.item_headline, parent, convertView);
        ((TextView) cell.findViewById(R.id.title)).setText(headline.title);
        NVImageView image = cell.findViewById(R.id.image);
        image.hidePlayButton = headline.youtubeId == null;
        image.setImageUrl(headline.image);
        cell.setTag(headline.youtubeId);
        return cell;
    }
}

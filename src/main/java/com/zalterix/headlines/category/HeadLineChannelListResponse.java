package com.zalterix.headlines.category;

import com.zalterix.model.api.ApiResponse;

import java.util.List;

public class HeadLineChannelListResponse extends ApiResponse {
    /** The user's (or device's) channels in the asked language, in the server's order. */
    public List<HeadLineChannel> activeChannelList;
    public int userPickedInterestCategoriesCount;
    /** Every channel in the asked language (answer to the editor's request). */
    public List<HeadLineChannel> channelList;
}

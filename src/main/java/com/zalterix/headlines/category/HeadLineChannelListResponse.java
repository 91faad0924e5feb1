/*
 * Reply listing the active channels and how many interest categories the user picked.
 */
package com.zalterix.headlines.category;

import com.zalterix.model.api.ApiResponse;

import java.util.List;

public class HeadLineChannelListResponse extends ApiResponse {
    public List<HeadLineChannel> activeChannelList;
    public int userPickedInterestCategoriesCount;
}

/*
 * Server response holding a community's tags as plain strings, for the sample and submitted tag
 * requests.
 */
package com.zalterix.community.tags.data;

import com.zalterix.model.api.ApiResponse;

import java.util.List;

public class CommunityTagListResponse extends ApiResponse {
    public List<String> communityTagList;
}

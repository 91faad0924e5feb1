/*
 * The response shape parsed by MyCommunityListService.refresh; it adds a suggestion list to the
 * inherited communityList.
 */
package com.zalterix.community;

import com.zalterix.master.CommunityListResponse;
import com.zalterix.model.Community;

import java.util.List;

/** The joined communities (communityList) and the suggested ones. */
public class MyCommunityListResponse extends CommunityListResponse {
    public List<Community> suggestList;
}

/*
 * Server reply that carries a list of communities along with the shared status code and message.
 */
package com.zalterix.master;

import com.zalterix.model.Community;
import com.zalterix.model.api.ApiResponse;

import java.util.List;

public class CommunityListResponse extends ApiResponse {
    public List<Community> communityList;
}

package com.zalterix.community;

import com.zalterix.model.Community;
import com.zalterix.model.api.ApiResponse;

import java.util.List;

public class MyCommunityListResponse extends ApiResponse {
    public List<Community> communityList;
}

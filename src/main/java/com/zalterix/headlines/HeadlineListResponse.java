/*
 * One feed page; NVPagedAdapter takes headlinePostList as the response's list field.
 */
package com.zalterix.headlines;

import com.zalterix.model.api.ApiResponse;

import java.util.List;

public class HeadlineListResponse extends ApiResponse {
    public List<Headline> headlinePostList;
    public int numberOfJoinedCommunities;
}

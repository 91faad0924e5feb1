/*
 * A sample of member profiles for a community and whether any of its members are online.
 */
package com.zalterix.model;

import java.util.List;

public class CommunityMemberSummary {
    public List<User> userProfileList;
    public boolean hasOnlineMembers;
}

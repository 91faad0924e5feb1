/*
 * A user profile's nickname, icon and creation time, with getters for the first two.
 */
package com.zalterix.model;

public class User {
    public String nickname;
    public String icon;
    public String createdTime;

    public String icon() {
        return icon;
    }

    public String nickname() {
        return nickname;
    }
}

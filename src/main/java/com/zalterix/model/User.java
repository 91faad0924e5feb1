package com.zalterix.model;

public class User {
    public String uid;
    public String nickname;
    public String icon;
    /** ISO 8601 */
    public String createdTime;

    public String icon() {
        return icon;
    }

    public String nickname() {
        return nickname;
    }
}

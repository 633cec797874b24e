package com.peldavik.qisme.timeline.data.model;

import com.google.gson.annotations.Expose;

/**
 * A timeline user. The field names match the app's own user, so either one's JSON reads as the
 * other; peldavikEmail is carried for the host's chat.
 */
public class User {
    @Expose
    private long id;
    @Expose
    private String fullname;
    @Expose
    private String avatarUrl;
    @Expose
    private String description;
    @Expose
    private String peldavikEmail;

    public long getId() {
        return id;
    }

    public String getFullname() {
        return fullname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * "" when the user has none, which the profile shows as "No Description".
     */
    public String getDescription() {
        return description == null ? "" : description;
    }
}

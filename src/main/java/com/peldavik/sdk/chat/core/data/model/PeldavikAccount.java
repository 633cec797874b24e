/*
 * Holds the chat account's email, username, avatar and token. Peldavik keeps it in memory, and
 * PeldavikCacheManager stores it as Gson JSON across starts.
 */
package com.peldavik.sdk.chat.core.data.model;

/**
 * The signed-in chat user, with the SDK token that every request carries.
 */
public class PeldavikAccount {
    /**
     * Gson writes and reads these fields by name, so renaming one drops its value from accounts
     * stored earlier.
     */
    private String email;
    private String username;
    private String avatar;
    private String token;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

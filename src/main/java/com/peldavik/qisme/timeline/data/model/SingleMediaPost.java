package com.peldavik.qisme.timeline.data.model;

import com.google.gson.annotations.Expose;

/**
 * A post in the server's default shape, with at most one media object (no show_media_list_as).
 */
public class SingleMediaPost {
    @Expose
    private long id;
    @Expose
    private long postId;
    @Expose
    private User creator;
    @Expose
    private String content;
    @Expose
    private String createdAt;
    @Expose
    private long likeCount;
    @Expose
    private long commentCount;
    @Expose
    private long sharedCount;
    @Expose
    private boolean likedPost;
    @Expose
    private PostMedia postMedia;
    @Expose
    private SingleMediaPost sharedPost;

    public long getId() {
        return id;
    }

    public long getPostId() {
        return postId;
    }

    public User getCreator() {
        return creator;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public long getSharedCount() {
        return sharedCount;
    }

    public boolean isLikedPost() {
        return likedPost;
    }

    public PostMedia getPostMedia() {
        return postMedia;
    }

    public SingleMediaPost getSharedPost() {
        return sharedPost;
    }
}

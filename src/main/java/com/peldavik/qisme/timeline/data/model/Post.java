package com.peldavik.qisme.timeline.data.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A post, or a comment of a post (then postId is the parent post). Media come as a list, the
 * server's shape when show_media_list_as=array is sent.
 */
public class Post {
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
    private List<PostMedia> postMedia;
    @Expose
    private Post sharedPost;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public User getCreator() {
        return creator;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public void setSharedCount(long sharedCount) {
        this.sharedCount = sharedCount;
    }

    public boolean isLikedPost() {
        return likedPost;
    }

    public void setLikedPost(boolean likedPost) {
        this.likedPost = likedPost;
    }

    public List<PostMedia> getPostMedia() {
        return postMedia;
    }

    public void setPostMedia(List<PostMedia> postMedia) {
        this.postMedia = postMedia;
    }

    public Post getSharedPost() {
        return sharedPost;
    }

    public void setSharedPost(Post sharedPost) {
        this.sharedPost = sharedPost;
    }
}

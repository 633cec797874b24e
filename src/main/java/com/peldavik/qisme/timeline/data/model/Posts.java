package com.peldavik.qisme.timeline.data.model;

import java.util.List;

/**
 * One page of posts (or comments, or likers) with its paging meta.
 */
public class Posts {
    private final Meta meta;
    private final List<Post> posts;

    public Posts(Meta meta, List<Post> posts) {
        this.meta = meta;
        this.posts = posts;
    }

    public Meta getMeta() {
        return meta;
    }

    public List<Post> getPosts() {
        return posts;
    }
}

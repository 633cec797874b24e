package com.peldavik.qisme.timeline.data.model;

import com.google.gson.annotations.Expose;

public class PostMedia {
    @Expose
    private String link;

    public String getLink() {
        return link;
    }
}

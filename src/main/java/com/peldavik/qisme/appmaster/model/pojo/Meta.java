package com.peldavik.qisme.appmaster.model.pojo;

/**
 * The "meta" of a paged user list: the page it holds.
 */
public class Meta {
    private int page;

    public int getPage() {
        return page;
    }
}

/*
 * Holds paging counts for a list response, read through getters; total_comments is the only field
 * with a setter.
 */
package com.peldavik.qisme.timeline.data.model;

public class Meta {

    private long current_page;
    private long per_page;
    /**
     * total_page is an int while the other counts are long.
     */
    private int total_page;
    private long total_posts;
    private long total_comments;

    public long getCurrent_page() {
        return current_page;
    }

    public long getPer_page() {
        return per_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public long getTotal_posts() {
        return total_posts;
    }

    public long getTotal_comments() {
        return total_comments;
    }

    public void setTotal_comments(long total_comments) {
        this.total_comments = total_comments;
    }

    @Override
    public String toString() {
        // Prints the four paging fields; total_comments is not included.
        return "Meta{" +
                "current_page=" + current_page +
                ", per_page=" + per_page +
                ", total_page=" + total_page +
                ", total_posts=" + total_posts +
                '}';
    }
}

package com.peldavik.qisme.appmaster.model.pojo;

import java.io.Serializable;

/**
 * The newest announcement, data.announcement of GET /api/v1/announcements/last. DataManager reads
 * it with a plain Gson, so the JSON keys are these field names.
 */
public class Announcement implements Serializable {
    private String textContent;
    private String announcementImageUrl;
    private boolean isActive;

    public String getTextContent() {
        return textContent;
    }

    public String getAnnouncementImageUrl() {
        return announcementImageUrl;
    }

    public boolean getIsActive() {
        return isActive;
    }
}

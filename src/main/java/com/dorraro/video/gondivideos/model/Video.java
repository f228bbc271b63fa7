/*
 * Gson fills these fields by name from the API's JSON, as the test's fromJson of a Video shows.
 * There are no setters, so each field name must match its JSON key, such as publish_date.
 */
package com.dorraro.video.gondivideos.model;

import java.io.Serializable;

/**
 * One video of the API's lists; Serializable because it travels as the "Video" extra.
 */
public class Video implements Serializable {
    private String id;
    private String title;
    private String publish_date;
    private String videoCode;
    private String videoLink;
    /**
     * Stays 0 when the JSON has no subCategoryId.
     */
    private int subCategoryId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public String getVideoCode() {
        return videoCode;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }
}

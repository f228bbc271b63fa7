package com.dorraro.video.gondivideos.model;

/**
 * A drawer entry: the five fixed feeds or a category read from the API's categories JSON.
 */
public class Category {
    private int id;
    private String title;
    private String image;

    public Category(int id, String title, String image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

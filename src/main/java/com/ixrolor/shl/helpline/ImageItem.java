/*
 * Serializable value holder for one grid entry: picture URL, title, id and child count, all set
 * once in the constructor and only read afterwards.
 */
package com.ixrolor.shl.helpline;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private String imageUrl;
    private String title;
    private String id;
    /**
     * Kept as text exactly as given; this class never parses it.
     */
    private String childCount;

    public ImageItem(String imageUrl, String title, String id, String childCount) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.id = id;
        this.childCount = childCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getID() {
        return id;
    }

    public String getChildCount() {
        return childCount;
    }
}

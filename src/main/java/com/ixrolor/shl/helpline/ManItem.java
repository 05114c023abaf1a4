package com.ixrolor.shl.helpline;

/**
 * One row of the side menu: an icon and its title.
 */
public class ManItem {
    private int image;
    private String title;

    public ManItem(int image, String title) {
        this.image = image;
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}

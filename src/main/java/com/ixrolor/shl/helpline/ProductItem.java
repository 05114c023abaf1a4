package com.ixrolor.shl.helpline;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product of the user's gallery, read from an item of product_image_list's "result". The
 * values are kept as Strings so that an item can travel in an Intent as a Serializable.
 */
public class ProductItem implements Serializable {
    private String id;
    private String name;
    private String thumb_image;

    public ProductItem(JSONObject jo) throws JSONException {
        this.id = jo.getString("id");
        this.name = jo.getString("name");
        this.thumb_image = jo.getString("thumb_image");
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbImage() {
        return thumb_image;
    }
}

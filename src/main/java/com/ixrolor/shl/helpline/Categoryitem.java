package com.ixrolor.shl.helpline;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One picture of a category, read from an item of selectImages' "data". The values are kept as
 * Strings so the item can travel in an Intent as a Serializable.
 */
public class Categoryitem implements Serializable {
    private String id;
    private String name;
    private String thumb_image;

    public Categoryitem(JSONObject jo) throws JSONException {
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

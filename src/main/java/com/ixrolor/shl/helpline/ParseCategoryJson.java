/*
 * Parses a response whose "result" object holds a "sub_category" array. For each entry it reads
 * id, name and thumb_image into static parallel arrays, and also appends to this instance's lists
 * of names, ids and ImageItems. Callers construct it with the raw JSON, call parseJSON, and then
 * read the getters. The static arrays are replaced by every parse on any instance. If a
 * JSONException occurs, parsing stops there and the entries read before it stay in place.
 */
package com.ixrolor.shl.helpline;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseCategoryJson {

    /**
     * Each of the three lists shares an index with the others: position i in each refers to the
     * same sub-category.
     */
    final ArrayList<String> colorItems = new ArrayList<String>();
    final ArrayList<String> colorItemsID = new ArrayList<String>();
    final ArrayList<ImageItem> colorImageItems = new ArrayList<ImageItem>();

    public ArrayList<String> getColorItems() {
        return colorItems;
    }
    public ArrayList<ImageItem> getcolorImageItems(){
        return  colorImageItems;
    }
    public ArrayList<String> getcolorImageItemsId(){
        return  colorItemsID;
    }

    /**
     * The arrays are static, so the latest parseJSON call on any instance replaces them.
     */
    public static String[] ids;
    public static String[] names;
    public static String[] thumb_images;
    public  static final String JSON_ARRAY = "sub_category";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_IMAGE = "thumb_image";
    public static int llen=0;

    //this will contain the json response
    private String json;
    private JSONObject results=null;
    private JSONArray categories=null;
    public ParseCategoryJson(String json){
        this.json = json;
    }

    protected void parseJSON(){
        try {
            results = new JSONObject(json).getJSONObject("result");
            categories = results.getJSONArray("sub_category");
            // The arrays are sized before the loop, so if entry i lacks a key, slots i and beyond
            // stay null.
            ids = new String[categories.length()];
            names = new String[categories.length()];
            thumb_images = new String[categories.length()];
            for(int i=0;i<categories.length();i++){
                JSONObject jo = categories.getJSONObject(i);
                ids[i] = jo.getString(KEY_ID);
                names[i] = jo.getString(KEY_NAME);
                thumb_images[i] = jo.getString(KEY_IMAGE);
                colorItems.add(names[i]);
                // The fourth ImageItem argument is fixed at "0", whereas ParseJsonwwc passes each
                // entry's child_count there.
                colorImageItems.add(new ImageItem(thumb_images[i], names[i],ids[i],"0"));
                colorItemsID.add(ids[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

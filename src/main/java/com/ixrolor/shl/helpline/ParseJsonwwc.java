/*
 * Parses a list of categories, where type picks the response shape. For each entry it fills static
 * arrays of id, name, thumb_image and child_count, and builds an ImageItem carrying the child
 * count in this instance's list. Callers construct it with the JSON and the type, call parseJSON,
 * and then read getcolorImageItems. On a JSONException, the items built before the failure remain.
 */
package com.ixrolor.shl.helpline;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonwwc {

    final ArrayList<ImageItem> colorImageItems = new ArrayList<ImageItem>();

    public ArrayList<ImageItem> getcolorImageItems(){
        return  colorImageItems;
    }

    public static String[] ids;
    public static String[] names;
    public static String[] thumb_images;
    public static String[] child_counts;
    public  static final String JSON_ARRAY = "category";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_IMAGE = "thumb_image";
    public int llen;

    //this will contain the json response
    private String json;
    /**
     * Only 1 and 2 are handled. Any other value leaves categories null, so the length call throws
     * a NullPointerException, which the JSONException handler does not catch.
     */
    private int  type;
    private JSONObject results=null;
    private JSONArray categories=null;
    public ParseJsonwwc(String json,int type){
        this.json = json;
        this.type=type;
    }

    protected void parseJSON(){
        try {
            // type 1: categories nested under result; type 2: result is the array itself
            if (type==1)
            {
            results = new JSONObject(json).getJSONObject("result");
            categories = results.getJSONArray("category");
            }
            else
             if (type==2)
            {
                categories = new JSONObject(json).getJSONArray("result");
            }
            ids = new String[categories.length()];
            names = new String[categories.length()];
            thumb_images = new String[categories.length()];
            child_counts = new String[categories.length()];
            for(int i=0;i<categories.length();i++){
                JSONObject jo = categories.getJSONObject(i);
                ids[i] = jo.getString(KEY_ID);
                names[i] = jo.getString(KEY_NAME);
                thumb_images[i] = jo.getString(KEY_IMAGE);
                // Android's org.json getString also accepts a numeric child_count and returns it
                // as text.
                child_counts[i] = jo.getString("child_count");
                // Unlike the static arrays, this list belongs to the instance and is appended to
                // on every parseJSON call.
                colorImageItems.add(new ImageItem(thumb_images[i], names[i],ids[i],child_counts[i]));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

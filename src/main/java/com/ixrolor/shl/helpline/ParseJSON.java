/*
 * Parses the "where_is_what" array inside a response's "result" object into static parallel arrays
 * of ids, names and thumbnail URLs. The static llen counts the entries that were fully read.
 * Callers call parseJSON and then read the statics, using llen to bound the index.
 */
package com.ixrolor.shl.helpline;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSON {

    public static String[] ids;
    public static String[] names;
    public static String[] thumb_images;
    public  static final String JSON_ARRAY = "where_is_what";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_IMAGE = "thumb_image";
    public static int llen=0;

    //this will contain the json response
    private String json;
    private JSONObject results=null;
    private JSONArray categories=null;
    public ParseJSON(String json){
        this.json = json;
        // Logs the raw response before any parsing happens.
        Log.i("JSON",json);
    }

    protected void parseJSON(){
        // count only the entries of this response
        llen = 0;
        try {
            results = new JSONObject(json).getJSONObject("result");
            categories = results.getJSONArray("where_is_what");
            ids = new String[categories.length()];
            names = new String[categories.length()];
            thumb_images = new String[categories.length()];
            for(int i=0;i<categories.length();i++){
                JSONObject jo = categories.getJSONObject(i);
                ids[i] = jo.getString(KEY_ID);
                names[i] = jo.getString(KEY_NAME);
                thumb_images[i] = jo.getString(KEY_IMAGE);
                // llen only grows after all three keys of an entry are read. If entry 3 of 5 lacks
                // a key, llen ends at 2 while the arrays have length 5.
                llen++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

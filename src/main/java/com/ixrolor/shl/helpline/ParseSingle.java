/*
 * Parses a top-level "result" array into static parallel arrays of id, name, thumbnail URL and
 * description, and counts the fully read entries in llen. ProdDetailActivity calls parseJSON and
 * then reads index 0 only when llen is above zero. Because the arrays are static, each parse
 * replaces the ones before it.
 */
package com.ixrolor.shl.helpline;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseSingle {
    public static String[] ids;
    public static String[] names;
    public static String[] thumb_images;
    public static String[] prod_descs;
    public  static final String JSON_ARRAY = "result";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_IMAGE = "thumb_image";
    public static final String KEY_DESC = "description";
    public static int llen=0;
    //this will contain the json response
    private String json;
    private JSONArray results=null;

    public ParseSingle(String json){
        this.json = json;
        // Logs the raw response as soon as it is constructed.
        Log.i("JSON",json);
    }

    protected void parseJSON(){
        // count only the entries of this response
        llen = 0;
        try {
            results = new JSONObject(json).getJSONArray("result");
            ids = new String[results.length()];
            names = new String[results.length()];
            thumb_images = new String[results.length()];
            prod_descs = new String[results.length()];
            for(int i=0;i<results.length();i++){
                JSONObject jo = results.getJSONObject(i);
                ids[i] = jo.getString(KEY_ID);
                names[i] = jo.getString(KEY_NAME);
                thumb_images[i] = jo.getString(KEY_IMAGE);
                prod_descs[i] = jo.getString(KEY_DESC);

                // A missing key in entry i stops the loop before this point, so llen equals the
                // number of leading entries that have all four keys.
                llen++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

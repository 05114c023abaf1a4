/*
 * Turns a JSON reply whose top-level object holds a "row" array into a list of SupplierItem
 * objects. The caller constructs it with the raw string, calls parseJSON, then reads the list with
 * getSupplier. Calling getSupplier before parseJSON returns an empty list, and calling parseJSON
 * twice appends every supplier again.
 */
package com.ixrolor.shl.helpline;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class parseSuppliers {
    /**
     * Filled only by parseJSON; getSupplier hands out this same list, not a copy.
     */
    final ArrayList<SupplierItem> supplierItems = new ArrayList<SupplierItem>();
    private String json;
    private JSONObject results=null;
    private JSONArray suppliers_arr = null;
    public static String[] adds_images;
    public static int llen = 0;
    public static final String JSON_ARRAY  = "row";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME= "name";
    public static final String KEY_VILLAGE = "village";
    public static final String KEY_CITY = "city";
    public static final String KEY_STATE = "state";
    public static final String KEY_COUNTRYE = "country";
    public static final String KEY_COMPANY_DESC = "company_description";
    public static final String KEY_PROD_DETAIL = "product_detail";

    public  parseSuppliers(String response){
        this.json = response;
    }
    public ArrayList<SupplierItem> getSupplier(){
        return supplierItems;
    }

    protected  void parseJSON(){
        try {
            //Getting the full JSON array from the string
            suppliers_arr =  new JSONObject(this.json).getJSONArray("row");

            for(int i = 0;i<suppliers_arr.length();i++){
                JSONObject jo = suppliers_arr.getJSONObject(i);
                // getString throws when a key is missing, which ends parsing at that row.
                String id = jo.getString(KEY_ID);
                String name = jo.getString(KEY_NAME);
                String village = jo.getString(KEY_VILLAGE);
                String city = jo.getString(KEY_CITY);
                String state = jo.getString(KEY_STATE);
                String country = jo.getString(KEY_COUNTRYE);
                String company_description = jo.getString(KEY_COMPANY_DESC);
                String product_detail = jo.getString(KEY_PROD_DETAIL);

                supplierItems.add(new SupplierItem(id, name, village, city, state, country, company_description, product_detail));
            }
        }catch (JSONException e){
            // Suppliers parsed before the failing row stay in the list, and the raw JSON is
            // logged.
            Log.v("ERROR", json.toString());
            e.printStackTrace();
        }

    }
}

package com.ixrolor.shl.helpline;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One picture of a category, read from an item of selectImages' "data": the same fields as a
 * product of the gallery, which it becomes when it is saved.
 */
public class Categoryitem extends ProductItem {

    public Categoryitem(JSONObject jo) throws JSONException {
        super(jo);
    }
}

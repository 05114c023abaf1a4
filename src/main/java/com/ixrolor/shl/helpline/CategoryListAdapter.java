package com.ixrolor.shl.helpline;

import android.content.Context;

import java.util.ArrayList;

/**
 * Grid of the pictures of one category: picture and name per cell, as in the user's gallery.
 */
public class CategoryListAdapter extends ProductViewAdapter {

    public CategoryListAdapter(Context context, int layoutResourceId, ArrayList<Categoryitem> data) {
        super(context, layoutResourceId, (ArrayList) data);
    }
}

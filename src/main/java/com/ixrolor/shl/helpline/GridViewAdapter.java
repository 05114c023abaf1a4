/*
 * Array adapter that draws each ImageItem as a cell with a title and a picture loaded by Picasso
 * from the item's URL. Inflated cells keep their two views in a ViewHolder tag, so recycled cells
 * are rebound without new lookups.
 */
package com.ixrolor.shl.helpline;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of category pictures, each with its title below.
 */
public class GridViewAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResourceId;
    /**
     * Holds the same list that is passed to the superclass, so getView indexes the entries the
     * adapter counts.
     */
    private ArrayList<ImageItem> data = new ArrayList<ImageItem>();

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            // The context must be an Activity; any other context fails this cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.image = row.findViewById(R.id.item_image);
            holder.title = row.findViewById(R.id.item_text);
            row.setTag(holder);
        } else {
            // A recycled row already carries its holder from when it was inflated.
            holder = (ViewHolder) row.getTag();
        }

        ImageItem item = data.get(position);
        holder.title.setText(item.getTitle());
        // Picasso ties the load to the ImageView, so a recycled cell's earlier load is replaced
        // rather than landing on the wrong item.
        Picasso.with(context).load(item.getImageUrl()).into(holder.image);
        return row;
    }

    static class ViewHolder {
        TextView title;
        ImageView image;
    }
}

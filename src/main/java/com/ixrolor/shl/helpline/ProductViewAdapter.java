/*
 * Array adapter that draws each ProductItem as a cell with the item's name and its thumbnail
 * loaded by Picasso. Inflated cells keep their views in a ViewHolder tag, so recycled cells are
 * rebound without new lookups. The context must be an Activity, because rows are inflated through
 * its layout inflater.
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
 * Grid of the user's products: picture and name per cell.
 */
public class ProductViewAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResourceId;
    /**
     * Holds the same list that is passed to the superclass, so getView indexes the entries the
     * adapter counts.
     */
    private ArrayList<ProductItem> data = new ArrayList<ProductItem>();

    public ProductViewAdapter(Context context, int layoutResourceId, ArrayList<ProductItem> data) {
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

        ProductItem item = data.get(position);
        holder.title.setText(item.getName());
        // Picasso ties the load to the ImageView, so a recycled cell's earlier load is replaced
        // rather than landing on the wrong product.
        Picasso.with(context).load(item.getThumbImage()).into(holder.image);
        return row;
    }

    static class ViewHolder {
        TextView title;
        ImageView image;
    }
}

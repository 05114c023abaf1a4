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
 * Grid of the pictures of one category: picture and name per cell.
 */
public class CategoryListAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResourceId;
    private ArrayList<Categoryitem> data = new ArrayList<Categoryitem>();

    public CategoryListAdapter(Context context, int layoutResourceId, ArrayList<Categoryitem> data) {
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
            holder.image = (ImageView) row.findViewById(R.id.item_image);
            holder.title = (TextView) row.findViewById(R.id.item_text);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        Categoryitem item = data.get(position);
        holder.title.setText(item.getName());
        Picasso.with(context).load(item.getThumbImage()).into(holder.image);
        return row;
    }

    static class ViewHolder {
        TextView title;
        ImageView image;
    }
}

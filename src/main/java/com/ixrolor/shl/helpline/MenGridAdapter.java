/*
 * Binds side menu rows (icon resource and title) and attaches a click action to each row from its
 * title. getMenuIntent maps a title to a screen, and a null result leaves the row as a plain
 * label. The given Activity both inflates the rows and starts the screens.
 */
package com.ixrolor.shl.helpline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the side menu: icon and title. A tap on a row that has a screen opens it from the given
 * activity. The greeting, "Contact Us", "Disclaimer" and "Copyright@2016" rows are labels only.
 */
public class MenGridAdapter extends ArrayAdapter {
    private int layoutResourceId;
    private ArrayList<ManItem> data = new ArrayList<ManItem>();
    /**
     * Used for inflating rows and starting screens, so the context passed to the superclass is not
     * needed for either.
     */
    private Activity activity;

    public MenGridAdapter(Context context, int layoutResourceId, ArrayList<ManItem> data, Activity activity) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.data = data;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.image = row.findViewById(R.id.item_image);
            holder.title = row.findViewById(R.id.item_text);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        ManItem item = data.get(position);
        holder.title.setText(item.getTitle());
        holder.image.setImageResource(item.getImage());

        // The intent is built again on each bind, because a recycled row may now show a different
        // title.
        final Intent intent = getMenuIntent(item.getTitle());
        if (intent != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(intent);
                }
            });
        } else {
            // Recycled rows may carry the listener of another row.
            row.setOnClickListener(null);
            // setOnClickListener makes a view clickable even when given null, so clickable must be
            // turned off after it.
            row.setClickable(false);
        }
        return row;
    }

    /**
     * The screen a menu title opens, or null for the rows that have none.
     */
    private Intent getMenuIntent(String title) {
        Intent intent = null;
        if (title.matches("Stones") || title.matches("Technology") || title.matches("Handicraft") || title.matches("Other Products")) {
            intent = new Intent(activity, searchProdActivity.class);
        } else if (title.matches("My Gallery")) {
            intent = new Intent(activity, ProductListActivity.class);
        } else if (title.matches("About")) {
            intent = new Intent(activity, AboutActivity.class);
        } else if (title.matches("Login")) {
            intent = new Intent(activity, MLogin.class);
        } else if (title.matches("Logout")) {
            intent = new Intent(activity, MLogin.class);
            intent.putExtra("logout", "1");
        }
        return intent;
    }

    static class ViewHolder {
        TextView title;
        ImageView image;
    }
}

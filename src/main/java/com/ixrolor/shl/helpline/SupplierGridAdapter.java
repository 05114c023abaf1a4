/*
 * Grid adapter that shows each supplier as a checkbox row with a foldable detail text, and keeps
 * the list of suppliers the user has ticked. getView reuses rows through a ViewHolder, stores the
 * row position as the id of its views, and the checkbox click handler reads that id back to find
 * the supplier. The ticked list is filled by those clicks and read by getSelectedItems. It is also
 * used when binding, so a recycled row shows the right tick.
 */
package com.ixrolor.shl.helpline;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SupplierGridAdapter extends ArrayAdapter {
    /**
     * Holds the list passed to the constructor, so it is the same list the base ArrayAdapter draws
     * from.
     */
    private ArrayList<SupplierItem> data = new ArrayList<SupplierItem>();
    /**
     * Ticked suppliers in the order they were ticked; a checkbox adds on check and removes on
     * uncheck.
     */
    private ArrayList<SupplierItem> SelectedData = new ArrayList<SupplierItem>();
    private Context context;
    private int layoutResourceId;
    ViewHolder cholder;

    /**
     * context must be an Activity, because getView casts it to get a LayoutInflater.
     */
    public SupplierGridAdapter(Context context, int layoutResourceId, ArrayList data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;


    }


    private void addSelectedItem(SupplierItem i) {

        SelectedData.add(i);
    }

    /**
     * indexOf and remove drop only the first entry equal to i, and an item not in the list is
     * ignored.
     */
    private void removeSelectedItem(SupplierItem i) {


        int index = SelectedData.indexOf(i);
        if (index >= 0) {
            SelectedData.remove(index);
        }

    }

    /**
     * Returns the live list, not a copy, so later clicks change what the caller holds.
     */
    public ArrayList<SupplierItem> getSelectedItems() {


        return SelectedData;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View row = convertView;
        final ViewHolder holder;
        if (row == null) {
            // Rows are inflated only when there is none to recycle, and the holder is kept in the
            // row tag so later binds skip the findViewById calls.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.name = row.findViewById(R.id.checkbox_supplier);
            holder.more_deail = row.findViewById(R.id.more_deail);
            holder.expand_txt_button = row.findViewById(R.id.expand_txt_button);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }


        View gridView = parent.getChildAt(position);


        // The position is stored as each view's id, so the click handlers can find the row's
        // supplier with v.getId().
        holder.name.setId(position);
        holder.more_deail.setId(position);
        holder.expand_txt_button.setId(position);

        // Toggle the detail text of this row
        holder.expand_txt_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Button btn = (Button) v;
                // This relies on the layout: the button's grandparent is a LinearLayout whose
                // child at index 1 is the detail TextView.
                LinearLayout p = (LinearLayout) btn.getParent().getParent();
                TextView t = (TextView) p.getChildAt(1);
                int state = t.getVisibility();
                if (state == View.VISIBLE) {
                    btn.setText("+");
                    t.setVisibility(View.GONE);
                } else {
                    btn.setText("-");
                    t.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckBox cb = (CheckBox) v;
                int cid = cb.getId();
                // cid is the position set on this checkbox at the last bind, so data.get(cid) is
                // the supplier shown in that row.
                SupplierItem item = data.get(cid);

                if (cb.isChecked()) {
                    addSelectedItem(item);
                } else {
                    removeSelectedItem(item);
                }
            }
        });


        SupplierItem item = data.get(position);
        // A recycled row shows this supplier's own tick, and its details folded
        holder.name.setChecked(SelectedData.contains(item));
        holder.more_deail.setVisibility(View.GONE);
        holder.expand_txt_button.setText("+");


        String name = item.getName();
        // Names longer than 30 characters keep their first 29 and get "..", so a 35-character name
        // shows as 31 characters.
        if (name.length() > 30) {

            name = name.substring(0, 29) + "..";
        }
        holder.name.setText(name);


        // The detail text is the product detail, then a newline, then village, city, state and
        // country separated by spaces. A supplier without a product detail shows none.
        String more_detail_txtview = item.getProductDetail();

        if (!more_detail_txtview.isEmpty()) {

            // With detail "D", village "V", city "C", state "S" and country "N", the text becomes
            // "D\nV C S N".
            more_detail_txtview = more_detail_txtview + "\n" + item.getVillage();
        }

        if (!more_detail_txtview.isEmpty()) {

            more_detail_txtview = more_detail_txtview + " " + item.getCity();
        }

        if (!more_detail_txtview.isEmpty()) {
            more_detail_txtview = more_detail_txtview + " " + item.getState();

        }

        if (!more_detail_txtview.isEmpty()) {

            more_detail_txtview = more_detail_txtview + " " + item.getCountry();
        }

        holder.more_deail.setText(more_detail_txtview);


        return row;
    }

    /**
     * Caches the three views of one row so that a recycled row can be rebound without looking them
     * up again.
     */
    static class ViewHolder {

        CheckBox name;
        TextView more_deail;
        Button expand_txt_button;

    }

}

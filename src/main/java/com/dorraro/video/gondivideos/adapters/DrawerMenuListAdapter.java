/*
 * Supplies the side-menu list with one row per Category, showing each category's title. Rows are
 * inflated once and then recycled. getView stores the looked-up child views in a ViewHolder set as
 * the row's tag, so a reused row skips the lookups. The list is held by reference, so callers that
 * change categoryArrayList must refresh the list view themselves.
 */
package com.dorraro.video.gondivideos.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraro.video.gondivideos.R;
import com.dorraro.video.gondivideos.model.Category;

import java.util.ArrayList;

public class DrawerMenuListAdapter extends BaseAdapter {
    private Activity activity;
    private Context context;

    /**
     * Held by reference. getCount reads its size, so it must be non-null before the list is drawn.
     */
    public ArrayList<Category> categoryArrayList = null;


    public DrawerMenuListAdapter(Activity act, ArrayList<Category> categoryArrayList){
        this.activity = act;
        this.categoryArrayList = categoryArrayList;
    }

    @Override
    public int getCount() {
        return categoryArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no row is available for reuse, so a new row is inflated and its
        // holder attached as the tag. Otherwise the holder from an earlier inflation is read back.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.row_sidemenu_item, null);
            holder = new ViewHolder();
            holder.ctxtMenuName = convertView
                    .findViewById(R.id.ctxtMenuName);
            holder.ivMenuIcon = convertView.findViewById(R.id.ivMenuicon);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs for both new and recycled rows, so a reused row always shows the title for its
        // current position.
        holder.ctxtMenuName.setText(categoryArrayList.get(position).getTitle());

        return convertView;
    }


    public static class ViewHolder {
        public TextView ctxtMenuName;
        public ImageView ivMenuIcon ;
    }
}

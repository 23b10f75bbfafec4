/*
 * Binds a list of image maps to grid cells, where each cell loads the file at the map's "path"
 * through Picasso. Cells are inflated once and then recycled, with their ImageView cached in a
 * SingleAlbumViewHolder stored as the view tag.
 */
package com.obdalio.smartvcard.albumn;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;
import com.obdalio.smartvcard.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import obdalio.extra.PLog;

class SingleAlbumAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;

    /**
     * Keeps the caller's list reference, so its size and order are exactly what the grid shows.
     */
    public SingleAlbumAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d ;
    }

    public int getCount() {
        PLog.print("data size : " + data.size());
        return data.size();
    }

    /**
     * Returns the position itself rather than the map; callers read the list directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        SingleAlbumViewHolder holder = null;
        // A recycled cell already carries its holder in the tag, so inflation and lookup happen
        // only for new cells.
        if (convertView == null) {
            holder = new SingleAlbumViewHolder();
            convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.single_row_albumn, parent, false);

            holder.galleryImage = convertView
                    .findViewById(R.id.galleryImage);


            convertView.setTag(holder);
        } else {
            holder = (SingleAlbumViewHolder) convertView.getTag();
        }
        // The view id is reassigned on every bind, so a recycled cell takes the id of its current
        // position.
        holder.galleryImage.setId(position);
        HashMap<String, String> image = data.get(position);
        try {

            Picasso.with(activity).load(new File(image.get("path"))).into(holder.galleryImage);


        } catch (Exception e) {
            return null;
        }

        return convertView;

    }

}

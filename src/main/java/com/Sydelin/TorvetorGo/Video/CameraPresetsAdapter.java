/*
 * Feeds a list view with one row per PTZ preset, each row showing the preset's label. Rows are
 * inflated once and then recycled: the holder stored as the view's tag keeps the label and icon
 * views, so later binds skip the lookups. getCount treats a null preset list as empty, but getItem
 * and getView read the list directly.
 */
package com.Sydelin.TorvetorGo.Video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.Sydelin.TorvetorGo.R;

import app.video.search.CameraThumbViewHolder;

import java.util.ArrayList;

public class CameraPresetsAdapter extends BaseAdapter {

    public FragmentActivity context;

    /**
     * May be null; getCount then reports zero rows, so the list never asks getView for one.
     */
    public ArrayList<ExacqPtzPreset> presets;

    /**
     * A preset as the rows see it: label is the shown text, and token is carried along but never
     * read in this class.
     */
    public static class ExacqPtzPreset{
        public String label;
        public String token;
    }

    @Override
    public final int getCount(){
        int i;
        try {
            if (this.presets != null) {
                i = this.presets.size();
            } else {
                i = 0;
            }
            return i;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public final Object getItem(int i) {
        return this.presets.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView( int position, View convertView, ViewGroup parentView) {
        View v = convertView;
        CameraThumbViewHolder holder = null;

        try
        {
            // avoid calls to findViewById if the view has already been created
            if (v == null) {
                v = LayoutInflater.from(this.context).inflate(R.layout.flipview_list_row_camera, parentView, false);
                holder = new CameraThumbViewHolder();
                LinearLayout ll = (LinearLayout) v.findViewById(R.id.frame_row);
                holder.label = (TextView) v.findViewById(R.id.txt_label);
                holder.thumbnail = (ImageView) v.findViewById(R.id.row_type_icon);
                v.setTag(holder);
            } else {
                holder = (CameraThumbViewHolder) v.getTag();
            }
            // show label and thumbnail
            holder.label.setVisibility(View.VISIBLE);
            holder.thumbnail.setVisibility(View.VISIBLE);

            // Only the label is bound per position; the thumbnail is made visible but keeps
            // whatever image the layout or an earlier row left in it.
            holder.label.setText(this.presets.get(position).label);
        }
        catch(Exception ex)
        {
            // Any failure here, such as a tag that isn't a CameraThumbViewHolder, is only logged,
            // and the row is returned as it stands.
            ex.printStackTrace();
        }
        return v;
    }
};

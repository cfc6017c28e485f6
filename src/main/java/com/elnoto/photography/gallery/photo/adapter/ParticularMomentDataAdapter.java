/*
 * Supplies a classic adapter view with one thumbnail cell per ImagesData entry, inflating
 * item_particular_moment_data and keeping its two image views in a ViewHolder stored as the row's
 * tag. Each bind loads the entry's path with Glide and shows a video badge for any type other than
 * 1.
 */
package com.elnoto.photography.gallery.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.util.ImagesData;

import java.util.ArrayList;

public class ParticularMomentDataAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ImagesData> imagesData;

    public ParticularMomentDataAdapter(Context context, ArrayList<ImagesData> imagesData) {
        this.context = context;
        this.imagesData = imagesData;


    }

    @Override
    public int getCount() {
        // Null and empty lists both report zero rows, so the view asks for no items.
        if (imagesData != null && imagesData.size() > 0)
            return imagesData.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return imagesData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view already carries its ViewHolder as its tag, so inflation and view lookups
        // happen only for new rows.
        if (convertView == null) {
            try {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_particular_moment_data, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } catch (Exception e) {

            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Type 1 hides the badge and every other type value shows it; visibility is set in both
        // branches because a recycled view keeps whatever the previous row left.
        if (imagesData.get(position).getType() == 1) {
            holder.imag_video.setVisibility(View.GONE);
        } else {
            holder.imag_video.setVisibility(View.VISIBLE);
        }

        // The placeholder drawable stays in the cell until Glide finishes loading the path.
        Glide.with(context).load(imagesData.get(position).getPath()).apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(holder.img_frame);

        return convertView;
    }


    private class ViewHolder {
        public ImageView img_frame, imag_video;

        public ViewHolder(View view) {
            this.img_frame = view.findViewById(R.id.imag_momnt);
            this.imag_video = view.findViewById(R.id.imag_video);
        }
    }
}

/*
 * Lists media folders in a RecyclerView, turning each BucketImagesVideosData entry into either a
 * folder row or an ad slot, chosen by its getIsAdsType value. Folder rows show the bucket name,
 * the number of entries and a thumbnail of the first entry loaded through Glide. They also show a
 * video marker unless that first entry's type is 1. Taps on a folder row report the adapter
 * position to the OnItemClickListner given to the constructor, and ad rows hand their FrameLayout
 * to refreshAd when they are created.
 */
package com.elnoto.photography.gallery.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.interfaces.OnItemClickListner;
import com.elnoto.photography.gallery.photo.util.BucketImagesVideosData;
import com.elnoto.photography.gallery.photo.util.ImagesData;

import java.util.ArrayList;

public class VideoPasteFolderAdapter extends RecyclerView.Adapter {
    public Activity activity;
    /**
     * Holds the caller's list reference as passed, so getItemCount, getItemViewType and binding
     * all read the caller's current contents.
     */
    private ArrayList<BucketImagesVideosData> bucketImagesVideosData;
    public OnItemClickListner onItemClickListner;

    @Override
    public int getItemViewType(int position) {
        // The entry's getIsAdsType value is used directly as the view type: 1 selects a folder row
        // and 2 an ad slot in onCreateViewHolder.
        return this.bucketImagesVideosData.get(position).getIsAdsType();
    }


    public VideoPasteFolderAdapter(Activity activity, ArrayList<BucketImagesVideosData> bucketImagesVideosData, OnItemClickListner onItemClickListner) {
        this.activity = activity;
        this.bucketImagesVideosData = bucketImagesVideosData;
        this.onItemClickListner = onItemClickListner;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view types 1 and 2 inflate a layout; any other value reaches the null return below.
        switch (viewType) {
            case 1:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cut_paste, parent, false));
            case 2:
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads_layout, parent, false));

        }
        return null;
    }

    @Override
    public int getItemCount() {
        return bucketImagesVideosData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only type 1 rows are bound here; ad rows and any other type return without setting
        // anything on the holder.
        switch (getItemViewType(position)) {
            case 1:
                try {
                    ViewHolder viewHolder = (ViewHolder) holder;
                    ArrayList<ImagesData> imagesData = bucketImagesVideosData.get(position).getImagesData();
                    Log.d("TAG", "onBindViewHolder: "+imagesData.size());
                    // With no entries in the folder, nothing is set on the row.
                    if (imagesData.size() != 0) {

                        // The first entry stands for the whole folder: type 1 hides the video
                        // marker, and any other type shows it.
                        if (imagesData.get(0).getType() == 1) {
                            viewHolder.img_video.setVisibility(View.GONE);

                        } else {
                            viewHolder.img_video.setVisibility(View.VISIBLE);


                        }
                        // Glide ties the load to the activity and caches on disk with
                        // DiskCacheStrategy.ALL; the placeholder drawable shows until the first
                        // entry's path has loaded.
                        Glide.with(activity)
                                .load(imagesData.get(0).getPath())
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.placeholder))
                                .into(viewHolder.img_folder);
                        viewHolder.txt_folder_name.setText(bucketImagesVideosData.get(position).getBucketName());
                        // Both branches write the entry count as text, so a folder with 12 entries
                        // displays "12".
                        if (imagesData.size() > 1) {
                            viewHolder.txt_no_images.setText(imagesData.size() + "");
                        } else {
                            viewHolder.txt_no_images.setText(imagesData.size() + "");
                        }
                        break;
                    }
                    break;
                } catch (Exception e) {
                    return;
                }
            default:
                return;
        }
    }

    public void refreshAd(Context context, boolean loadAds, boolean isFirstTime, FrameLayout frameLayout) {
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_folder;
        public TextView txt_no_images;
        public TextView txt_folder_name;
        public ImageView img_video;

        public ViewHolder(View view) {
            super(view);
            img_folder = view.findViewById(R.id.img_folder);
            txt_folder_name = view.findViewById(R.id.txt_folder_name);
            txt_no_images = view.findViewById(R.id.txt_no_images);
            img_video = view.findViewById(R.id.img_video);
            // The listener field is read at click time, so it is null-checked then, and
            // getAdapterPosition reports the row's current position in the list.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListner != null) {
                        onItemClickListner.onItemClick(ViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout layout_ads;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            layout_ads = itemView.findViewById(R.id.layout_ads);
            // Runs once for each ad holder created, passing the adapter's activity, both flags as
            // true and this holder's FrameLayout.
            refreshAd(activity, true, true, layout_ads);
        }
    }

}

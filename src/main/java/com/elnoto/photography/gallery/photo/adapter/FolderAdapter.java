/*
 * Shows a grid of media folders with ad cells mixed in. Each entry of the list carries its own
 * view type: 1 for a folder card, 2 for an ad cell. A folder card takes its cover, video badge and
 * item count from its entry list and sizes the cover from the screen width. A tap reports the
 * adapter position, which counts ad rows too because ads sit in the same list. addAll swaps in a
 * new list and redraws every row.
 */
package com.elnoto.photography.gallery.photo.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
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

public class FolderAdapter extends RecyclerView.Adapter {

    public Activity activity;
    /**
     * Read by position for the view type, the row data and the count, so folders and ads share one
     * index space.
     */
    private ArrayList<BucketImagesVideosData> bucketImagesVideosData;
    public OnItemClickListner onItemClickListner;

    public FolderAdapter(Activity activity, ArrayList<BucketImagesVideosData> bucketImagesVideosData,
                         OnItemClickListner onItemClickListner) {
        this.activity = activity;
        this.bucketImagesVideosData = bucketImagesVideosData;
        this.onItemClickListner = onItemClickListner;
    }

    /**
     * Replaces the list rather than copying into it, so the caller's list becomes the one shown. A
     * full refresh follows because no per-row change is known.
     */
    public void addAll(ArrayList<BucketImagesVideosData> bucketImagesVideosData) {
        this.bucketImagesVideosData = bucketImagesVideosData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The view type comes from getItemViewType, which is the entry's own ads-type value.
        if (viewType == 1) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_folder, viewGroup, false));
        } else if (viewType == 2) {
            return new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ads_layout, viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Ad rows get no binding here and keep their layout as inflated.
        if (getItemViewType(position) == 1) {
            ViewHolder holder = (ViewHolder) viewHolder;
            BucketImagesVideosData data = bucketImagesVideosData.get(position);
            ArrayList<ImagesData> imagesData = data.getImagesData();

            // The cover comes from the first entry, so a folder with no entries is left unbound.
            if (imagesData.size() == 0) {
                return;
            }

            // Type 1 hides the play badge over the cover; any other type shows it.
            if (imagesData.get(0).getType() == 1) {
                holder.img_video.setVisibility(View.GONE);
            } else {
                holder.img_video.setVisibility(View.VISIBLE);
            }
            // Loads a 300 by 300 centre-cropped cover, kept in the disk cache but not in memory,
            // with a placeholder shown until it arrives.
            Glide.with(activity).
                    load(imagesData.get(0).getPath())
                    .centerCrop()
                    .skipMemoryCache(true)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.placeholder)
                            .override(300, 300))
                    .into(holder.img_folder);

            holder.txt_folder_name.setText(data.getBucketName());
            // The plural is used only above one: 5 entries read (5 items) and a single entry reads
            // (1 item).
            if (imagesData.size() > 1) {
                holder.txt_no_images.setText("(" + imagesData.size() + " items)");
            } else {
                holder.txt_no_images.setText("(" + imagesData.size() + " item)");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return bucketImagesVideosData.get(position).getIsAdsType();
    }

    @Override
    public int getItemCount() {
        return bucketImagesVideosData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_folder;
        public TextView txt_folder_name;
        public TextView txt_no_images;
        public ImageView img_video;

        public ViewHolder(View itemView) {
            super(itemView);

            img_folder = itemView.findViewById(R.id.img_folder);
            txt_folder_name = itemView.findViewById(R.id.txt_folder_name);
            txt_no_images = itemView.findViewById(R.id.txt_no_images);
            img_video = itemView.findViewById(R.id.img_video);

            // The cover is half the screen wide and that width over 1.25 tall, so a 1080 px screen
            // gives 540 by 432 px.
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            img_folder.getLayoutParams().height = (int) (displayMetrics.widthPixels / 2.5);
            img_folder.getLayoutParams().width = displayMetrics.widthPixels / 2;
            img_folder.invalidate();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListner != null) {
                        // Passes the current adapter position, which indexes the same list of
                        // folders and ads.
                        onItemClickListner.onItemClick(getAdapterPosition());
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
        }
    }
}

/*
 * Shows one folder's media as a grid of square thumbnails and runs a multi-select mode over it. A
 * long press turns the mode on through isLongPress, selects the pressed item and tells the hosting
 * GalleryViewActivity. While the mode is on, a tap adds or removes its item instead of reporting
 * the position. selectedimagesData holds the selection. Each change to it except removeLongPress
 * reports the new count to the activity, and each change redraws all rows. Selection changes cast
 * the activity to GalleryViewActivity.
 */
package com.elnoto.photography.gallery.photo.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.activity.GalleryViewActivity;
import com.elnoto.photography.gallery.photo.interfaces.OnItemClickListner;
import com.elnoto.photography.gallery.photo.util.ImagesData;

import java.util.ArrayList;

public class GalleryDataAdapter extends RecyclerView.Adapter<GalleryDataAdapter.ViewHolder> {

    public Activity activity;
    public ArrayList<ImagesData> imagesData;
    public OnItemClickListner onItemClickListner;
    /**
     * True while selection mode is on; it shows the selection marks on every cell and turns taps
     * into toggles.
     */
    public boolean isLongPress = false;
    /**
     * Matched with ArrayList.contains and remove, that is, by equals on ImagesData.
     */
    public ArrayList<ImagesData> selectedimagesData = new ArrayList<>();

    public GalleryDataAdapter(Activity activity, ArrayList<ImagesData> imagesData,
                              OnItemClickListner onItemClickListner) {
        this.activity = activity;
        this.imagesData = imagesData;
        this.onItemClickListner = onItemClickListner;
    }

    public void selectAllImages() {
        // A new list each time, so a list obtained earlier from getSelectedData no longer follows
        // the selection.
        selectedimagesData = new ArrayList<>();
        selectedimagesData.addAll(imagesData);
        ((GalleryViewActivity) activity).setSelectedData(selectedimagesData.size());
        notifyDataSetChanged();
    }

    /**
     * Leaves selection mode and drops the selection without reporting a count to the activity.
     */
    public void removeLongPress() {
        isLongPress = false;
        selectedimagesData = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, and taps change it in place.
     */
    public ArrayList<ImagesData> getSelectedData() {
        return selectedimagesData;
    }

    public void deSelectAllImages() {
        selectedimagesData = new ArrayList<>();
        ((GalleryViewActivity) activity).setSelectedData(selectedimagesData.size());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gallery, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            ImagesData data = imagesData.get(position);
            // Thumbnail at most 300 by 300, centre-cropped and not kept in the memory cache.
            Glide.with(activity).
                    load(data.getPath())
                    .centerCrop()
                    .skipMemoryCache(true)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.placeholder)
                            .override(300, 300))
                    .into(holder.img_folder);

            if (data.getType() == 1) {
                holder.img_video.setVisibility(View.GONE);
            } else {
                holder.img_video.setVisibility(View.VISIBLE);
            }

            // The mode flag applies to all cells alike, so a change to it needs a full refresh.
            if (isLongPress) {
                holder.img_select.setVisibility(View.VISIBLE);
                holder.rlt_select.setVisibility(View.VISIBLE);
            } else {
                holder.img_select.setVisibility(View.GONE);
                holder.rlt_select.setVisibility(View.GONE);
            }

            // Both branches set fresh layout params because cells are reused. A selected cell is
            // inset by the _8sdp dimension on each side over a tinted background, and an
            // unselected one must get its zero margins back.
            if (selectedimagesData.contains(data)) {
                int px = (int) activity.getResources().getDimension(R.dimen._8sdp);
                holder.main_layout.setBackgroundColor(activity.getResources().getColor(R.color.back_transparncy));
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                relativeParams.setMargins(px, px, px, px);
                holder.img_folder.setLayoutParams(relativeParams);
                holder.img_select.setImageResource(R.drawable.radio_select);
            } else {
                holder.main_layout.setBackgroundColor(activity.getResources().getColor(R.color.white));
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                relativeParams.setMargins(0, 0, 0, 0);
                holder.img_folder.setLayoutParams(relativeParams);
                holder.img_select.setImageResource(R.drawable.radio_unselect);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows no cells.
        if (imagesData != null && imagesData.size() > 0) {
            return imagesData.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_folder;
        public ImageView img_video;
        public ImageView img_select;
        public LinearLayout main_layout;
        public RelativeLayout rlt_select;

        public ViewHolder(View itemView) {
            super(itemView);

            img_folder = itemView.findViewById(R.id.img_folder);
            img_video = itemView.findViewById(R.id.img_video);
            img_select = itemView.findViewById(R.id.img_select);
            rlt_select = itemView.findViewById(R.id.rlt_select);
            main_layout = itemView.findViewById(R.id.main_layout);

            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

            // Square cells a third of the screen wide: on a 1080 px screen each is 360 by 360 px.
            main_layout.getLayoutParams().height = (displayMetrics.widthPixels / 3);
            main_layout.getLayoutParams().width = displayMetrics.widthPixels / 3;
            main_layout.invalidate();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap toggles its item, and any exception while doing so
                    // is swallowed.
                    if (isLongPress) {
                        try {

                            if (selectedimagesData.contains(imagesData.get(getAdapterPosition())))
                                selectedimagesData.remove(imagesData.get(getAdapterPosition()));
                            else
                                selectedimagesData.add(imagesData.get(getAdapterPosition()));

                            ((GalleryViewActivity) activity).setSelectedData(selectedimagesData.size());
                            notifyDataSetChanged();

                        } catch (Exception e) {

                        }
                    } else {
                        // Outside selection mode the position goes to the listener as an index
                        // into imagesData.
                        if (onItemClickListner != null) {
                            onItemClickListner.onItemClick(getAdapterPosition());
                        }
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        // A position past the end of the list is not handled, and the press is not
                        // consumed.
                        if (imagesData == null || imagesData.size() <= getAdapterPosition()) {
                            return false;
                        }
                        ((GalleryViewActivity) activity).selctLongPress();
                        // From here on, taps toggle selection instead of reaching the listener.
                        isLongPress = true;
                        // An item already selected is not added a second time.
                        if (!selectedimagesData.contains(imagesData.get(getAdapterPosition())))
                            selectedimagesData.add(imagesData.get(getAdapterPosition()));
                        ((GalleryViewActivity) activity).setSelectedData(selectedimagesData.size());
                        notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                    // Consumed, so lifting the finger does not also click, which would toggle the
                    // item straight back out.
                    return true;
                }
            });
        }
    }
}

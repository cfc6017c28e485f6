/*
 * Shows one bucket's media as square tiles a third of the screen width wide, and keeps its own
 * selection state in two instance fields rather than in shared statics. A long press turns on
 * selection mode and adds the pressed item; after that taps toggle items, while outside selection
 * a tap reports the position to the listener. selectAllImages, deSelectAllImages and
 * removeLongPress change the selection from outside and redraw the grid. Taps, long presses and
 * the two select calls report the new count to the hosting activity, which must be a
 * VideoViewActivity for those casts.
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
import com.elnoto.photography.gallery.photo.activity.VideoViewActivity;
import com.elnoto.photography.gallery.photo.interfaces.OnItemClickListner;
import com.elnoto.photography.gallery.photo.util.ImagesData;

import java.util.ArrayList;

public class VideoBucketDataAdapter extends RecyclerView.Adapter<VideoBucketDataAdapter.ViewHolder> {
    public Activity activity;
    public ArrayList<ImagesData> imagesData;
    /**
     * Mode flag read by every bind to show or hide the select marks.
     */
    public boolean isLongPress = false;
    /**
     * Items currently chosen; membership checks use ImagesData.equals.
     */
    public ArrayList<ImagesData> selectedimagesData = new ArrayList<>();
    public OnItemClickListner onItemClickListner;

    public VideoBucketDataAdapter(Activity activity, ArrayList<ImagesData> imagesData, OnItemClickListner onItemClickListner) {
        this.activity = activity;
        this.imagesData = imagesData;
        this.onItemClickListner = onItemClickListner;
    }

    /**
     * Replaces the list but keeps mode and selection, so selected items absent from the new list
     * stay in selectedimagesData.
     */
    public void addAll(ArrayList<ImagesData> imagesData) {
        this.imagesData = imagesData;
        notifyDataSetChanged();
    }

    /**
     * The selection becomes a new list holding every item, so a list of 12 reports 12; mode is not
     * switched on here, so marks show only if isLongPress is already true.
     */
    public void selectAllImages() {
        selectedimagesData = new ArrayList<>();
        selectedimagesData.addAll(imagesData);
        ((VideoViewActivity) activity).setSelectedData(selectedimagesData.size());
        notifyDataSetChanged();
    }

    /**
     * Ends selection and empties it without reporting a count to the activity.
     */
    public void removeLongPress() {
        isLongPress = false;
        selectedimagesData = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy: later taps change it in place, while
     * selectAllImages, deSelectAllImages and removeLongPress swap in a new list and leave the
     * caller's one as it was.
     */
    public ArrayList<ImagesData> getSelectedData() {
        return selectedimagesData;
    }

    /**
     * Empties the selection but leaves the mode on, so tiles still show empty circles and the
     * count reported is 0.
     */
    public void deSelectAllImages() {
        selectedimagesData = new ArrayList<>();
        ((VideoViewActivity) activity).setSelectedData(selectedimagesData.size());
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_folder, img_video, img_select;
        public RelativeLayout rlt_select;
        public LinearLayout main_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            img_folder = itemView.findViewById(R.id.img_folder);
            img_video = itemView.findViewById(R.id.img_video);
            img_select = itemView.findViewById(R.id.img_select);
            rlt_select = itemView.findViewById(R.id.rlt_select);
            main_layout = itemView.findViewById(R.id.main_layout);

            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            // For example a 1080 px wide screen gives 360 x 360 px tiles.
            main_layout.getLayoutParams().height = displayMetrics.widthPixels / 3;
            main_layout.getLayoutParams().width = displayMetrics.widthPixels / 3;
            main_layout.invalidate();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isLongPress) {
                        if (selectedimagesData.contains(imagesData.get(getAdapterPosition())))
                            selectedimagesData.remove(imagesData.get(getAdapterPosition()));
                        else
                            selectedimagesData.add(imagesData.get(getAdapterPosition()));
                        ((VideoViewActivity) activity).setSelectedData(selectedimagesData.size());
                        notifyDataSetChanged();
                    } else {
                        if (onItemClickListner != null) {
                            // Outside selection only the position is passed, unlike
                            // PhotosDataAdapter, which passes the item.
                            onItemClickListner.onItemClick(getAdapterPosition());
                        }
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The pressed position must fall inside the list before selection starts.
                    if (imagesData != null && imagesData.size() > getAdapterPosition()) {
                        ((VideoViewActivity) activity).selctLongPress();
                        isLongPress = true;
                        // Unlike the long press in PhotosDataAdapter, this adds to the current
                        // selection rather than starting over; an item already in it stays once.
                        if (!selectedimagesData.contains(imagesData.get(getAdapterPosition())))
                            selectedimagesData.add(imagesData.get(getAdapterPosition()));
                        ((VideoViewActivity) activity).setSelectedData(selectedimagesData.size());
                        notifyDataSetChanged();
                    }
                    // Consumed, so lifting the finger does not also click, which would toggle the
                    // item straight back out.
                    return true;
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            ImagesData data = imagesData.get(position);
            // Unlike the photo grid, no crop, size override or cache skip is set, so Glide uses
            // its defaults for this tile.
            Glide.with(activity).load(data.getPath()).apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(holder.img_folder);
            if (data.getType() == 1) {
                holder.img_video.setVisibility(View.GONE);
            } else {
                holder.img_video.setVisibility(View.VISIBLE);
            }

            // In selection mode the circle shows on every tile, chosen or not.
            if (isLongPress) {
                holder.img_select.setVisibility(View.VISIBLE);
                holder.rlt_select.setVisibility(View.VISIBLE);
            } else {
                holder.img_select.setVisibility(View.GONE);
                holder.rlt_select.setVisibility(View.GONE);
            }

            // Selected tiles are inset 8sdp on each side over a translucent background with a
            // filled radio; the else branch restores margins, white and the empty radio so a
            // rebound holder drops its old look.
            if (selectedimagesData.contains(data)) {
                int margin = (int) activity.getResources().getDimension(R.dimen._8sdp);
                holder.main_layout.setBackgroundColor(activity.getResources().getColor(R.color.back_transparncy));
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                relativeParams.setMargins(margin, margin, margin, margin);
                holder.img_folder.setLayoutParams(relativeParams);
                holder.img_select.setImageResource(R.drawable.radio_select);
            } else {
                holder.main_layout.setBackgroundColor(activity.getResources().getColor(R.color.white));
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                relativeParams.setMargins(0, 0, 0, 0);
                holder.img_folder.setLayoutParams(relativeParams);
                holder.img_select.setImageResource(R.drawable.radio_unselect);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero tiles.
        if (imagesData != null && imagesData.size() > 0)
            return imagesData.size();
        else
            return 0;
    }
}

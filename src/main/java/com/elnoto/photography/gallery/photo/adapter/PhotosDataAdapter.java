/*
 * Shows one group's ImagesData as square thumbnails a quarter of the screen width wide, and
 * handles selection through the static Utills.isLongPress flag and Utills.selectedimagesData list
 * shared with every other grid. A long press starts selection with only that item, tells
 * MainActivity, then calls the listener's onLongPress so sibling grids redraw. While selecting,
 * taps toggle items and report the count to MainActivity; otherwise a tap passes the item to the
 * listener. Binding reads the shared state, so any change must be followed by notifyDataSetChanged
 * on each grid showing it. The hosting activity must be a MainActivity, as both handlers cast to
 * it.
 */
package com.elnoto.photography.gallery.photo.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.elnoto.photography.gallery.photo.activity.MainActivity;
import com.elnoto.photography.gallery.photo.interfaces.OnLocationItemClickListner;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.Utills;

import java.util.ArrayList;

public class PhotosDataAdapter extends RecyclerView.Adapter<PhotosDataAdapter.ViewHolder> {
    public Activity activity;
    /**
     * The list object is the one PhotosAdapter took from its map, not a copy.
     */
    public ArrayList<ImagesData> imagesData;
    public OnLocationItemClickListner onItemClickListner;

    public PhotosDataAdapter(Activity activity, ArrayList<ImagesData> imagesData, OnLocationItemClickListner onItemClickListner) {
        this.activity = activity;
        this.imagesData = imagesData;
        this.onItemClickListner = onItemClickListner;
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

            // For example a 1080 px wide screen gives 270 x 270 px tiles, four per row.
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            main_layout.getLayoutParams().height = displayMetrics.widthPixels / 4;
            main_layout.getLayoutParams().width = displayMetrics.widthPixels / 4;
            main_layout.invalidate();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utills.isLongPress) {
                        // Membership uses ImagesData.equals, and remove drops only the first equal
                        // entry.
                        if (Utills.selectedimagesData.contains(imagesData.get(getAdapterPosition())))
                            Utills.selectedimagesData.remove(imagesData.get(getAdapterPosition()));
                        else
                            Utills.selectedimagesData.add(imagesData.get(getAdapterPosition()));
                        ((MainActivity) activity).setSelectedData(Utills.selectedimagesData.size());
                        // The whole grid is redrawn though only one tile changed; other grids are
                        // not notified here.
                        notifyDataSetChanged();
                    } else {
                        if (onItemClickListner != null) {
                            // Outside selection the item itself, not its position, is passed on.
                            onItemClickListner.onItemClick(imagesData.get(getAdapterPosition()));
                        }
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Selection starts only when the pressed position lies inside the list.
                    if (imagesData != null && imagesData.size() > getAdapterPosition()) {
                        ((MainActivity) activity).selctLongPress();
                        // A fresh list drops any earlier selection in every grid, so the pressed
                        // item becomes the only one selected and the count reported is 1.
                        Utills.selectedimagesData = new ArrayList<>();
                        Utills.isLongPress = true;
                        Utills.selectedimagesData.add(imagesData.get(getAdapterPosition()));
                        ((MainActivity) activity).setSelectedData(Utills.selectedimagesData.size());
                        notifyDataSetChanged();
                        if (onItemClickListner != null) {
                            // PhotosAdapter answers by redrawing all grids it has built, so the
                            // marks appear in the other groups too.
                            onItemClickListner.onLongPress();
                        }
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
        ImagesData data = imagesData.get(position);

        // centerCrop fills the square tile, and skipMemoryCache with a 300 x 300 override decodes
        // a small bitmap each time instead of reusing Glide's memory cache.
        Glide.with(activity).load(data.getPath())
                .centerCrop()
                .skipMemoryCache(true)
                .apply(new RequestOptions().placeholder(R.drawable.placeholder1).override(300, 300))
                .into(holder.img_folder);

        if (data.getType() == 1) {
            holder.img_video.setVisibility(View.GONE);
        } else {
            holder.img_video.setVisibility(View.VISIBLE);
        }

        // The select circle and its overlay show on every tile while the shared mode is on,
        // selected or not.
        if (Utills.isLongPress) {
            holder.img_select.setVisibility(View.VISIBLE);
            holder.rlt_select.setVisibility(View.VISIBLE);
        } else {
            holder.img_select.setVisibility(View.GONE);
            holder.rlt_select.setVisibility(View.GONE);
        }
        Log.d("TAG", "onBindViewHolder:videoselect " + Utills.selectedimagesData.size());
        // Selected tiles get an 8sdp inset on all four sides over the translucent background and a
        // filled radio; the else branch resets margins, colour and icon because the holder may
        // have shown a selected state before.
        if (Utills.selectedimagesData.contains(data)) {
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
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is recycled only back to the same
        // position.
        return position;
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

/*
 * Lists one row per key of a LinkedHashMap of ImagesData lists, showing the key as text and its
 * list as a four-column nested grid driven by a PhotosDataAdapter. The inner adapters are cached
 * in an array parallel to the keys and built on first bind, and addAll swaps the map and drops
 * that cache. The class is also the callback of every inner grid: a tap opens
 * MainFullImageViewActivity at the item's index in LoadDataService.images, and a long press
 * redraws all built grids so each shows the selection marks held in Utills.
 */
package com.elnoto.photography.gallery.photo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.activity.MainFullImageViewActivity;
import com.elnoto.photography.gallery.photo.interfaces.OnItemClickListner;
import com.elnoto.photography.gallery.photo.interfaces.OnLocationItemClickListner;
import com.elnoto.photography.gallery.photo.multichoicerecyclerview.Constants;
import com.elnoto.photography.gallery.photo.services.LoadDataService;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.Utills;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> implements OnLocationItemClickListner {
    /**
     * The map's insertion order fixes the row order, since listkeys is copied from its key set.
     */
    private LinkedHashMap<String, ArrayList<ImagesData>> imagesData;
    public Activity activity;
    public OnItemClickListner onItemClickListner;
    private ArrayList<String> listkeys = new ArrayList<>();
    /**
     * Index i holds the grid adapter for listkeys.get(i); an entry stays null until that row is
     * first bound.
     */
    private PhotosDataAdapter[] photosDataAdapters;

    public PhotosAdapter(Activity activity, LinkedHashMap<String, ArrayList<ImagesData>> imagesData, OnItemClickListner onItemClickListner) {
        this.activity = activity;
        this.imagesData = imagesData;
        this.onItemClickListner = onItemClickListner;
        listkeys.addAll(this.imagesData.keySet());
        photosDataAdapters = new PhotosDataAdapter[this.imagesData.size()];
    }

    /**
     * Keys and the adapter array are rebuilt from the new map, so each row gets a fresh inner
     * adapter over its new list on the next bind.
     */
    public void addAll(LinkedHashMap<String, ArrayList<ImagesData>> imagesData) {
        listkeys = new ArrayList<>();
        this.imagesData = imagesData;
        listkeys.addAll(this.imagesData.keySet());
        for (int i = 0; i < listkeys.size(); i++) {
            Log.d("TAG", "addAll13213: " + listkeys.get(i) + "   " + this.imagesData.size());
        }
        photosDataAdapters = new PhotosDataAdapter[this.imagesData.size()];
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(ImagesData imagesData) {
        // An item not found in the global list opens at index 0; indexOf matches by equals, so the
        // first equal entry wins.
        int pos = 0;
        if (LoadDataService.images.contains(imagesData)) {
            pos = LoadDataService.images.indexOf(imagesData);
        }
        MainFullImageViewActivity mainFullImageViewActivity = new MainFullImageViewActivity();
        // Only the position travels in the intent; the list itself is handed over through setData.
        mainFullImageViewActivity.setData(LoadDataService.images);
        Constants.date = "";
        Constants.delete = false;
        Intent intent = new Intent(activity, MainFullImageViewActivity.class);
        intent.putExtra("position", pos);
        activity.startActivity(intent);
    }

    @Override
    public void onLongPress() {
        try {
            for (int i = 0; i < photosDataAdapters.length; i++) {
                if (photosDataAdapters[i] != null)
                    photosDataAdapters[i].notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeLongPress() {
        // Clears the shared selection and mode, then redraws each inner grid and the outer list so
        // the marks disappear everywhere.
        Utills.selectedimagesData = new ArrayList<>();
        Utills.isLongPress = false;
        for (int i = 0; i < photosDataAdapters.length; i++) {
            if (photosDataAdapters[i] != null)
                photosDataAdapters[i].notifyDataSetChanged();
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_date;
        public RecyclerView recyclerview;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_date = itemView.findViewById(R.id.txt_date);
            recyclerview = itemView.findViewById(R.id.recyclerview);
            // Four columns pair with the width/4 square tiles set in PhotosDataAdapter's holder.
            recyclerview.setLayoutManager(new GridLayoutManager(activity, 4));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListner != null) {
                        // A tap on the row itself reports the row position, not an item.
                        onItemClickListner.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location_data, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            ArrayList<ImagesData> imagesDatas = imagesData.get(listkeys.get(position));
            Log.d("TAG", "onBindViewHolder:photoadapter " + listkeys.get(position) + "----" + imagesData.get(listkeys.get(position)).size());
            // The map key is shown as the row's heading text.
            String date = "" + listkeys.get(position);
            holder.txt_date.setText(date);
            // The inner adapter is made once per row; a holder that shows another row's grid, or
            // none yet, takes this row's adapter, and a holder already showing it is refreshed.
            if (photosDataAdapters[position] == null)
                photosDataAdapters[position] = new PhotosDataAdapter(activity, imagesDatas, this);
            if (holder.recyclerview.getAdapter() != photosDataAdapters[position])
                holder.recyclerview.setAdapter(photosDataAdapters[position]);
            else
                photosDataAdapters[position].notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position means RecyclerView hands a holder back only to the
        // same position, so a row's nested grid is reused only for its own row.
        return position;
    }

    @Override
    public int getItemCount() {
        // Null and empty maps both give zero rows.
        if (imagesData != null && imagesData.size() > 0)
            return imagesData.size();
        else
            return 0;
    }
}

/*
 * Turns an ordered map of photo groups into RecyclerView rows, one row per map key, choosing one
 * of six row layouts by how many images the group holds. getItemViewType maps a group's size to a
 * type code, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * works out the same code again, loads as many leading images as the layout has slots through
 * Glide, and fills the title and count labels. Positions resolve through listkeys, a key list
 * copied once in the constructor, while the groups, the per-key count strings and the click
 * listener come from the caller. Each photo holder sizes its grid to the full screen width and a
 * third of the screen height and reports taps by adapter position.
 */
package com.elnoto.photography.gallery.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.interfaces.OnItemClickListner;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.LoginPreferenceManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Row order is the iteration order of the map's keySet() at construction; for a LinkedHashMap that
 * is the order in which groups were inserted. The raw RecyclerView.Adapter type means holders
 * arrive as RecyclerView.ViewHolder and are cast by type code in onBindViewHolder.
 */
public class MomentDataAdapter extends RecyclerView.Adapter {
    private static final String TAG = MomentDataAdapter.class.getSimpleName();
    /**
     * Receives the adapter position of a tapped photo row; it may be null, and then taps do
     * nothing. Holders read this field at tap time, so replacing it later also affects holders
     * already created.
     */
    public OnItemClickListner onItemClickListner;
    /**
     * Used as Glide's lifecycle owner, as the context for title lookups in LoginPreferenceManager,
     * and for display metrics when holders size their grids.
     */
    public Activity mContext;
    /**
     * Every key in listkeys must map to a non-null list, because getItemViewType and
     * onBindViewHolder call size() on the value without a check.
     */
    private Map<String, ArrayList<ImagesData>> listLinkedHashMap;
    /**
     * Maps a row position to its group key; position n shows the group stored under
     * listkeys.get(n).
     */
    private ArrayList<String> listkeys = new ArrayList<>();
    /**
     * Per-key string parsed as "imageCount,videoCount"; for example "12,3" gives 12 images and 3
     * videos. Each shown key needs an entry here, or the split in onBindViewHolder hits a null.
     */
    private LinkedHashMap<String, String> counts;

    /**
     * Keeps the caller's map, counts and listener by reference, so later changes to the lists
     * inside the map show up on the next bind.
     */
    public MomentDataAdapter(Activity context, Map<String, ArrayList<ImagesData>> listLinkedHashMap, LinkedHashMap<String, String> counts, OnItemClickListner onItemClickListner) {
        this.mContext = context;
        this.listLinkedHashMap = listLinkedHashMap;
        this.onItemClickListner = onItemClickListner;
        // Taken once, so keys added to or removed from the map afterwards do not reach listkeys,
        // while getItemCount reads the map's size live; positions stay valid only while the two
        // sizes match.
        this.listkeys.addAll(this.listLinkedHashMap.keySet());
        this.counts = counts;
    }


    /**
     * Inflates the layout for a type code from getItemViewType: 1 gives the ad holder, and 2 to 6
     * give photo holders with two to six image slots. attachToRoot is false because RecyclerView
     * attaches the row view itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads_layout, parent, false));

            case 2:
                return new TwoLayoutViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moment_2, parent, false));
            case 3:
                return new ThreeLayoutViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moment_3, parent, false));
            case 4:
                return new FourLayoutViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moment_4, parent, false));
            case 5:
                return new FiveLayoutViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moment_5, parent, false));
            case 6:
                return new SixLayoutViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moment_6, parent, false));
        }
        // getItemViewType only returns 1 to 6, so this adapter's own types never reach this line.
        return null;
    }

    /**
     * Picks the layout from the group size: 0 gives 1, 1 to 3 give 2, exactly 4 gives 3, 5 to 7
     * give 4, and 8 to 15 give 5. Tracing a group of 6 images: it fails size < 4 and size < 5,
     * passes size < 8, and returns 4, so it gets the four-slot layout.
     */
    @Override
    public int getItemViewType(int position) {
        int size = listLinkedHashMap.get(listkeys.get(position)).size();

        // An empty group becomes an ad row. onBindViewHolder has no case 1, so such a row is never
        // bound.
        if (size == 0) {
            return 1;
        }else if (size < 4) {
            return 2;
        } else if (size < 5) {
            return 3;
        } else if (size < 8) {
            return 4;
        } else if (size < 16) {
            return 5;
        }
        // Reached for 16 or more images; only the first six appear in the six-slot layout.
        return 6;
    }

    /**
     * Works out the type code again, casts the holder to match, then fills the image slots, the
     * title and the count labels. The five photo cases differ only in slot count and in the
     * wording of the count labels.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses this position's current group size rather than holder.getItemViewType(), so the
        // cast below holds only while the group's size still falls in the same range as when the
        // holder was created.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {

            case 2:
                // Serves groups of 1 to 3 images, but the layout has two slots, so a third image
                // is not shown.
                TwoLayoutViewHolder twoLayoutViewHolder = (TwoLayoutViewHolder) holder;
                ArrayList<ImagesData> imagesData2 = listLinkedHashMap.get(listkeys.get(position));
                if (imagesData2.size() != 0) {
                    // Each slot loads only if the group has that many images. The second slot is
                    // cleared for a single image, so a recycled view shows no old picture there.
                    Glide.with(mContext).load(imagesData2.get(0).getPath()).apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.placeholder)
                    ).into(twoLayoutViewHolder.image21);
                }
                // Holds one image only when the group has at least two, so a one-image group goes
                // to the else branch.
                if (imagesData2.size() > 1) {
                    Glide.with(mContext).load(imagesData2.get(1).getPath()).apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.placeholder)
                    ).into(twoLayoutViewHolder.image22);
                } else {
                    Glide.with(mContext).clear(twoLayoutViewHolder.image22);
                }
                // The lookup is keyed by the group key, and its result must not be null for
                // equalsIgnoreCase to run. An empty result falls back to the second "/"-separated
                // part of the key; for example "a/b/c" shows "b", and a key without "/" makes
                // index 1 throw. Otherwise the label shows the text before the first comma, so
                // "Trip,2" shows "Trip".
                String moment_title = LoginPreferenceManager.getEditData(mContext, listkeys.get(position));
                if (moment_title.equalsIgnoreCase(""))
                    twoLayoutViewHolder.txt_moment_date.setText(listkeys.get(position).split(Pattern.quote("/"))[1]);
                else
                    twoLayoutViewHolder.txt_moment_date.setText(moment_title.split(Pattern.quote(","))[0] + "");

                // "12,3" splits into s[0] = "12" and s[1] = "3". The string needs text after the
                // comma, because split drops trailing empty parts, so "12," yields one element and
                // reading s[1] throws. Outside case 6 nothing catches that.
                String[] s = this.counts.get(listkeys.get(position)).split(Pattern.quote(","));
                // Type 2 uses the singular nouns whatever the number, while types 3 to 6 use
                // plurals. The label keeps a leading space inside the brackets, giving "( 3
                // image)".
                String image_count = " "+s[0]+" image";
                twoLayoutViewHolder.txt_no_image_count.setText("(" + image_count + ")");
                // The video label shows a count that is not "0" and is blanked otherwise, so a
                // recycled holder keeps no video count from an earlier group.
                if(!s[1].equalsIgnoreCase("0")) {
                    String video_count = " "+s[1]+" video";
                    twoLayoutViewHolder.txt_no_video_count.setText("(" + video_count + ")");
                } else {
                    twoLayoutViewHolder.txt_no_video_count.setText("");
                }
                break;
            // Only groups of exactly 4 images land here, so the three slots below always hold the
            // first three. There is no clearing branch like the one in case 2.
            case 3:
                ThreeLayoutViewHolder threeLayoutViewHolder = (ThreeLayoutViewHolder) holder;
                ArrayList<ImagesData> imagesData3 = listLinkedHashMap.get(listkeys.get(position));
                if (imagesData3.size() != 0) {
                    Glide.with(mContext).load(imagesData3.get(0).getPath()).apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.placeholder)
                    ).into(threeLayoutViewHolder.image31);
                }
                if (imagesData3.size() > 1) {
                    Glide.with(mContext).load(imagesData3.get(1).getPath()).apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.placeholder)
                    ).into(threeLayoutViewHolder.image32);
                }
                if (imagesData3.size() > 2) {
                    Glide.with(mContext).load(imagesData3.get(2).getPath()).apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.placeholder)
                    ).into(threeLayoutViewHolder.image33);
                }
                String moment_title3 = LoginPreferenceManager.getEditData(mContext, listkeys.get(position));
                if (moment_title3.equalsIgnoreCase(""))
                    threeLayoutViewHolder.txt_moment_date.setText(listkeys.get(position).split(Pattern.quote("/"))[1]);
                else
                    threeLayoutViewHolder.txt_moment_date.setText(moment_title3.split(Pattern.quote(","))[0] + "");

                String[] s3 = this.counts.get(listkeys.get(position)).split(Pattern.quote(","));
                // "12,3" produces "( 12 images)" here, and the video label below reads "( 3
                // videos)".
                String image_count3 = " "+s3[0]+" images";
                threeLayoutViewHolder.txt_no_image_count.setText("(" + image_count3 + ")");
                if(!s3[1].equalsIgnoreCase("0")) {
                    String video_count3 = " "+s3[1]+" videos";
                    threeLayoutViewHolder.txt_no_video_count.setText("(" + video_count3 + ")");
                } else {
                    threeLayoutViewHolder.txt_no_video_count.setText("");
                }
                break;
            // Handles groups of 5 to 7 images; all four slots are filled from indexes 0 to 3, so
            // the size checks below always pass for this range.
            case 4:
                FourLayoutViewHolder fourLayoutViewHolder = (FourLayoutViewHolder) holder;
                ArrayList<ImagesData> imagesData4 = listLinkedHashMap.get(listkeys.get(position));
                if (imagesData4.size() != 0) {
                    Glide.with(mContext).load(imagesData4.get(0).getPath()).apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.placeholder)
                    ).into(fourLayoutViewHolder.image41);
                }
                if (imagesData4.size() > 1) {
                    Glide.with(mContext).load(imagesData4.get(1).getPath()).apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.placeholder)
                    ).into(fourLayoutViewHolder.image42);
                }
                if (imagesData4.size() > 2) {
                    Glide.with(mContext).load(imagesData4.get(2).getPath()).apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.placeholder)
                    ).into(fourLayoutViewHolder.image43);
                }
                if (imagesData4.size() > 3) {
                    Glide.with(mContext).load(imagesData4.get(3).getPath()).apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.placeholder)
                    ).into(fourLayoutViewHolder.image44);
                }

                String moment_title4 = LoginPreferenceManager.getEditData(mContext, listkeys.get(position));
                if (moment_title4.equalsIgnoreCase(""))
                    fourLayoutViewHolder.txt_moment_date.setText(listkeys.get(position).split(Pattern.quote("/"))[1]);
                else
                    fourLayoutViewHolder.txt_moment_date.setText(moment_title4.split(Pattern.quote(","))[0] + "");

                String[] s4 = this.counts.get(listkeys.get(position)).split(Pattern.quote(","));
                String image_count4 = " "+s4[0]+" images";
                fourLayoutViewHolder.txt_no_image_count.setText("(" + image_count4 + ")");
                if(!s4[1].equalsIgnoreCase("0")) {
                    String video_count4 = " "+s4[1]+" videos";
                    fourLayoutViewHolder.txt_no_video_count.setText("(" + video_count4 + ")");
                } else {
                    fourLayoutViewHolder.txt_no_video_count.setText("");
                }
                break;
            // Handles groups of 8 to 15 images; all five slots load from indexes 0 to 4, and later
            // images are not shown.
            case 5:
                FiveLayoutViewHolder fiveLayoutViewHolder = (FiveLayoutViewHolder) holder;
                ArrayList<ImagesData> imagesData5 = listLinkedHashMap.get(listkeys.get(position));
                if (imagesData5.size() != 0) {
                    Glide.with(mContext).load(imagesData5.get(0).getPath()).apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.placeholder)
                    ).into(fiveLayoutViewHolder.image51);
                }
                if (imagesData5.size() > 1) {
                    Glide.with(mContext).load(imagesData5.get(1).getPath()).apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.placeholder)
                    ).into(fiveLayoutViewHolder.image52);
                }
                if (imagesData5.size() > 2) {
                    Glide.with(mContext).load(imagesData5.get(2).getPath()).apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.placeholder)
                    ).into(fiveLayoutViewHolder.image53);
                }
                if (imagesData5.size() > 3) {
                    Glide.with(mContext).load(imagesData5.get(3).getPath()).apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.placeholder)
                    ).into(fiveLayoutViewHolder.image54);
                }
                if (imagesData5.size() > 4) {
                    Glide.with(mContext).load(imagesData5.get(4).getPath()).apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.placeholder)
                    ).into(fiveLayoutViewHolder.image55);
                }
                String moment_title5 = LoginPreferenceManager.getEditData(mContext, listkeys.get(position));
                if (moment_title5.equalsIgnoreCase(""))
                    fiveLayoutViewHolder.txt_moment_date.setText(listkeys.get(position).split(Pattern.quote("/"))[1]);
                else
                    fiveLayoutViewHolder.txt_moment_date.setText(moment_title5.split(Pattern.quote(","))[0] + "");

                String[] s5 = this.counts.get(listkeys.get(position)).split(Pattern.quote(","));
                String image_count5 = " "+s5[0]+" images";
                fiveLayoutViewHolder.txt_no_image_count.setText("(" + image_count5 + ")");
                if(!s5[1].equalsIgnoreCase("0")) {
                    String video_count5 = " "+s5[1]+" videos";
                    fiveLayoutViewHolder.txt_no_video_count.setText("(" + video_count5 + ")");
                } else {
                    fiveLayoutViewHolder.txt_no_video_count.setText("");
                }
                break;
            // Handles groups of 16 or more images. This is the only case whose binding sits inside
            // a try block.
            case 6:
                SixLayoutViewHolder sixLayoutViewHolder = (SixLayoutViewHolder) holder;
                // Any exception while binding this row is dropped, for example from a missing
                // count entry, a count without a video part, or a key without "/". The row then
                // keeps whatever a recycled holder showed for the parts not yet set when the
                // exception occurred.
                try {
                    ArrayList<ImagesData> imagesData6 = listLinkedHashMap.get(listkeys.get(position));
                    if (imagesData6.size() != 0) {
                        Glide.with(mContext).load(imagesData6.get(0).getPath()).apply(
                                new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.placeholder)
                        ).into(sixLayoutViewHolder.image61);
                    }
                    if (imagesData6.size() > 1) {
                        Glide.with(mContext).load(imagesData6.get(1).getPath()).apply(
                                new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.placeholder)
                        ).into(sixLayoutViewHolder.image62);
                    }
                    if (imagesData6.size() > 2) {
                        Glide.with(mContext).load(imagesData6.get(2).getPath()).apply(
                                new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.placeholder)
                        ).into(sixLayoutViewHolder.image63);
                    }
                    if (imagesData6.size() > 3) {
                        Glide.with(mContext).load(imagesData6.get(3).getPath()).apply(
                                new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.placeholder)
                        ).into(sixLayoutViewHolder.image64);
                    }
                    if (imagesData6.size() > 4) {
                        Glide.with(mContext).load(imagesData6.get(4).getPath()).apply(
                                new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.placeholder)
                        ).into(sixLayoutViewHolder.image65);
                    }
                    // The sixth slot always loads here, because every group in this case has at
                    // least 16 images.
                    if (imagesData6.size() > 5) {
                        Glide.with(mContext).load(imagesData6.get(5).getPath()).apply(
                                new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.placeholder)
                        ).into(sixLayoutViewHolder.image66);
                    }
                    String moment_title6 = LoginPreferenceManager.getEditData(mContext, listkeys.get(position));
                    if (moment_title6.equalsIgnoreCase(""))
                        sixLayoutViewHolder.txt_moment_date.setText(listkeys.get(position).split(Pattern.quote("/"))[1]);
                    else
                        sixLayoutViewHolder.txt_moment_date.setText(moment_title6.split(Pattern.quote(","))[0] + "");
                    // Parsed the same way as in the other cases: the first part is the image count
                    // and the second the video count.
                    String[] s6 = this.counts.get(listkeys.get(position)).split(Pattern.quote(","));
                    String image_count6 = " "+s6[0]+" images";
                    sixLayoutViewHolder.txt_no_image_count.setText("(" + image_count6 + ")");
                    if(!s6[1].equalsIgnoreCase("0")) {
                        String video_count6 = " "+s6[1]+" videos";
                        sixLayoutViewHolder.txt_no_video_count.setText("(" + video_count6 + ")");
                    } else {
                        sixLayoutViewHolder.txt_no_video_count.setText("");
                    }
                } catch (Exception ignored) {
                }
                break;
        }
    }

    /**
     * Counts the map's current entries, which includes empty groups shown as ad rows.
     */
    @Override
    public int getItemCount() {
        // Must equal listkeys.size(), since every position in this range is looked up through
        // listkeys.
        return listLinkedHashMap.size();
    }

    public void refreshAd(Context context, boolean flag, boolean isSplash, FrameLayout fl_adplaceholder) {
    }

    /**
     * Declared as an inner (non-static) class so its constructor and click handler can reach
     * mContext and onItemClickListner on the adapter instance.
     */
    public class TwoLayoutViewHolder extends RecyclerView.ViewHolder {
        public ImageView image21;
        public ImageView image22;
        public TextView txt_moment_date;
        public TextView txt_no_image_count;
        public TextView txt_no_video_count;
        /**
         * Container of the image grid. Its size is set once here, when the holder is created, and
         * is not changed on bind.
         */
        private LinearLayout layout2;

        public TwoLayoutViewHolder(@NonNull View itemView) {
            super(itemView);
            this.image21 = itemView.findViewById(R.id.image21);
            this.image22 = itemView.findViewById(R.id.image22);
            this.layout2 = itemView.findViewById(R.id.layout2);
            this.txt_moment_date = itemView.findViewById(R.id.txt_moment_date);
            this.txt_no_image_count = itemView.findViewById(R.id.txt_no_image_count);
            this.txt_no_video_count = itemView.findViewById(R.id.txt_no_video_count);
            // The cast requires layout2's parent in item_moment_2 to be a LinearLayout; any other
            // parent type makes holder creation throw ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout2.getLayoutParams();
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            // Integer division by 3: on a screen 1920 px tall and 1080 px wide, the grid becomes
            // 640 px high and 1080 px wide.
            int height = (displayMetrics.heightPixels / 3);
            int width = (displayMetrics.widthPixels);
            params.height = height;
            params.width = width;
            layout2.setLayoutParams(params);
            // One listener per holder, set once at creation. The position is read at tap time, so
            // a recycled holder reports its current row, not the row it was created for.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListner != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the
                        // holder's position is not known, for example while its row is being
                        // removed, and that value is passed on unchanged.
                        onItemClickListner.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Same setup as TwoLayoutViewHolder, with three image slots and item_moment_3's layout3 as the
     * resized container.
     */
    public class ThreeLayoutViewHolder extends RecyclerView.ViewHolder {
        public ImageView image31;
        public ImageView image32;
        public ImageView image33;
        public TextView txt_moment_date;
        public TextView txt_no_image_count;
        public TextView txt_no_video_count;
        private LinearLayout layout3;

        public ThreeLayoutViewHolder(@NonNull View itemView) {
            super(itemView);
            this.image31 = itemView.findViewById(R.id.image31);
            this.image32 = itemView.findViewById(R.id.image32);
            this.image33 = itemView.findViewById(R.id.image33);
            this.layout3 = itemView.findViewById(R.id.layout3);
            this.txt_moment_date = itemView.findViewById(R.id.txt_moment_date);
            this.txt_no_image_count = itemView.findViewById(R.id.txt_no_image_count);
            this.txt_no_video_count = itemView.findViewById(R.id.txt_no_video_count);
            // As with layout2, layout3's parent must be a LinearLayout for this cast to hold.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout3.getLayoutParams();
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            int height = (displayMetrics.heightPixels / 3);
            int width = (displayMetrics.widthPixels);
            params.height = height;
            params.width = width;
            layout3.setLayoutParams(params);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListner != null) {
                        onItemClickListner.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Same setup as TwoLayoutViewHolder, with four image slots and item_moment_4's layout4 sized
     * to the full width and a third of the screen height.
     */
    public class FourLayoutViewHolder extends RecyclerView.ViewHolder {
        public ImageView image41;
        public ImageView image42;
        public ImageView image43;
        public ImageView image44;
        public TextView txt_moment_date;
        public TextView txt_no_image_count;
        public TextView txt_no_video_count;
        private LinearLayout layout4;

        public FourLayoutViewHolder(@NonNull View itemView) {
            super(itemView);
            this.image41 = itemView.findViewById(R.id.image41);
            this.image42 = itemView.findViewById(R.id.image42);
            this.image43 = itemView.findViewById(R.id.image43);
            this.image44 = itemView.findViewById(R.id.image44);
            this.layout4 = itemView.findViewById(R.id.layout4);
            this.txt_moment_date = itemView.findViewById(R.id.txt_moment_date);
            this.txt_no_image_count = itemView.findViewById(R.id.txt_no_image_count);
            this.txt_no_video_count = itemView.findViewById(R.id.txt_no_video_count);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout4.getLayoutParams();
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            int height = (displayMetrics.heightPixels / 3);
            int width = (displayMetrics.widthPixels);
            params.height = height;
            params.width = width;
            layout4.setLayoutParams(params);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListner != null) {
                        onItemClickListner.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Same setup as TwoLayoutViewHolder, with five image slots and item_moment_5's layout5 as the
     * resized container.
     */
    public class FiveLayoutViewHolder extends RecyclerView.ViewHolder {
        public ImageView image51;
        public ImageView image52;
        public ImageView image53;
        public ImageView image54;
        public ImageView image55;
        public TextView txt_moment_date;
        public TextView txt_no_image_count;
        public TextView txt_no_video_count;
        private LinearLayout layout5;

        public FiveLayoutViewHolder(@NonNull View itemView) {
            super(itemView);
            this.image51 = itemView.findViewById(R.id.image51);
            this.image52 = itemView.findViewById(R.id.image52);
            this.image53 = itemView.findViewById(R.id.image53);
            this.image54 = itemView.findViewById(R.id.image54);
            this.image55 = itemView.findViewById(R.id.image55);
            this.layout5 = itemView.findViewById(R.id.layout5);
            this.txt_moment_date = itemView.findViewById(R.id.txt_moment_date);
            this.txt_no_image_count = itemView.findViewById(R.id.txt_no_image_count);
            this.txt_no_video_count = itemView.findViewById(R.id.txt_no_video_count);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout5.getLayoutParams();
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            int height = (displayMetrics.heightPixels / 3);
            int width = (displayMetrics.widthPixels);
            params.height = height;
            params.width = width;
            layout5.setLayoutParams(params);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListner != null) {
                        onItemClickListner.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Same setup as TwoLayoutViewHolder, with six image slots and item_moment_6's layout6 as the
     * resized container.
     */
    public class SixLayoutViewHolder extends RecyclerView.ViewHolder {
        public ImageView image61;
        public ImageView image62;
        public ImageView image63;
        public ImageView image64;
        public ImageView image65;
        public ImageView image66;
        public TextView txt_moment_date;
        public TextView txt_no_image_count;
        public TextView txt_no_video_count;
        private LinearLayout layout6;

        public SixLayoutViewHolder(@NonNull View itemView) {
            super(itemView);
            this.image61 = itemView.findViewById(R.id.image61);
            this.image62 = itemView.findViewById(R.id.image62);
            this.image63 = itemView.findViewById(R.id.image63);
            this.image64 = itemView.findViewById(R.id.image64);
            this.image65 = itemView.findViewById(R.id.image65);
            this.image66 = itemView.findViewById(R.id.image66);
            this.layout6 = itemView.findViewById(R.id.layout6);
            this.txt_moment_date = itemView.findViewById(R.id.txt_moment_date);
            this.txt_no_image_count = itemView.findViewById(R.id.txt_no_image_count);
            this.txt_no_video_count = itemView.findViewById(R.id.txt_no_video_count);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout6.getLayoutParams();
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            int height = (displayMetrics.heightPixels / 3);
            int width = (displayMetrics.widthPixels);
            params.height = height;
            params.width = width;
            layout6.setLayoutParams(params);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListner != null) {
                        onItemClickListner.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Holder for rows of empty groups. It only hides its frame and has no click listener, and
     * onBindViewHolder does nothing for it.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout layout_ads;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            layout_ads = itemView.findViewById(R.id.layout_ads);
            // findViewById returns null if item_ads_layout has no layout_ads view; the
            // NullPointerException from setVisibility is then caught, so the holder is still
            // created.
            try {
                layout_ads.setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
        }
    }
}

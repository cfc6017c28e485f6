/*
 * Pages through media entries full screen, one zoomable image per page, and rotates the shown
 * image on request. instantiateItem inflates a page and records its image view by position. It
 * then loads a bitmap through Glide off the UI thread and sets it on the UI thread through
 * uiHandler. rotate reloads the same entry, turns the bitmap by one of four fixed angles and sets
 * it on the view recorded for that position. Because getItemPosition answers POSITION_NONE, any
 * data change rebuilds every page.
 */
package com.elnoto.photography.gallery.photo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.customview.TouchImageView;
import com.elnoto.photography.gallery.photo.interfaces.OnItemClickListner;
import com.elnoto.photography.gallery.photo.util.ImagesData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FullImageViewPagerAdapter extends PagerAdapter {

    public Context mContext;
    public ArrayList<ImagesData> imagesData;
    public OnItemClickListner itemClickListner;
    /**
     * Index into Angle, where -1 means no turn has been made yet. It belongs to the adapter, so a
     * step on one page continues from the angle last set on any page.
     */
    public int CurrentAngle_Postition = -1;
    /**
     * Each page's view at its position, whatever order pages are created in; a page created again
     * replaces the view kept for its position.
     */
    public ArrayList<TouchImageView> Rotate_ImageObject = new ArrayList<>();
    /**
     * Ordered so that stepping forward turns by +90 each time: 90, 180, -90 (the same as 270),
     * then back to 0.
     */
    Integer[] Angle = new Integer[]{90, 180, -90, 0};
    private ArrayList<Integer> roratelist;
    /**
     * Decoded bitmaps larger than this many bytes are shown at half width and half height, a
     * quarter of the memory.
     */
    private static final int MAX_BITMAP_SIZE = 100 * 1024 * 1024;  //100mb
    /**
     * Posts view updates to the UI thread; without a handler, instantiateItem never sets the
     * loaded bitmap.
     */
    Handler uiHandler;

    public FullImageViewPagerAdapter(Context mContext, ArrayList<ImagesData> imagesData,
                                     OnItemClickListner itemClickListner, Handler uiHandler) {
        this.mContext = mContext;
        this.imagesData = imagesData;
        this.itemClickListner = itemClickListner;
        this.uiHandler = uiHandler;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_full_imageview, container, false);

        try {
            TouchImageView touchImageView = view.findViewById(R.id.img_full_imageview);
            // Recorded before loading so rotate can later find this page's view by its position.
            while (Rotate_ImageObject.size() <= position)
                Rotate_ImageObject.add(null);
            Rotate_ImageObject.set(position, touchImageView);

            // Loads at most 500 by 500 px, cached in memory and on disk. submit runs the load
            // without a view target, so the listener below is the only place the result is used.
            Glide.with(mContext).asBitmap().load(imagesData.get(position).getPath())
                    .apply(new RequestOptions()
                            .override(500, 500)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .placeholder(R.drawable.placeholder1))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide's default handling, and
                            // the page keeps whatever it shows.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                            // Example: a 6000 by 5000 bitmap at 4 bytes a pixel is 120,000,000
                            // bytes, over the limit, so it is shown as 3000 by 2500.
                            if (bitmap.getByteCount() > MAX_BITMAP_SIZE) {
                                if (uiHandler != null) {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            touchImageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2,
                                                    bitmap.getHeight() / 2, false));
                                        }
                                    });
                                }
                            } else {
                                if (uiHandler != null) {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            touchImageView.setImageBitmap(bitmap);
                                        }
                                    });
                                }
                            }
                            // Returning false lets Glide go on to notify its target as usual.
                            return false;
                        }
                    }).submit();


            // A single tap, once it is known not to begin a double tap, reports this page's
            // position to the listener.
            touchImageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {

                    if (itemClickListner != null) {
                        itemClickListner.onItemClick(position);
                    }

                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
            // The overlay that marks a video and opens it in a player when tapped.
            RelativeLayout rlt_img_video = view.findViewById(R.id.img_video);

            // A video extension shows the overlay whatever the type. Otherwise type 1 hides it and
            // any other type shows it.
            if (isVideoFile(new File(imagesData.get(position).getPath()))) {
                rlt_img_video.setVisibility(View.VISIBLE);
            } else {
                if (imagesData.get(position).getType() == 1) {
                    rlt_img_video.setVisibility(View.GONE);
                } else {
                    rlt_img_video.setVisibility(View.VISIBLE);
                }
            }

            rlt_img_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens the file with any installed video player, through the app's
                    // FileProvider with read access from API 24 (a file URI below that);
                    // FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context.
                    File video = new File(imagesData.get(position).getPath());
                    intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", video) : Uri.fromFile(video), "video/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mContext.startActivity(intent);
                }
            });
            // Reached only when every step above succeeds. An exception on any of them is printed,
            // and the inflated view is still returned as the page's key.
            container.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Replaces the list and notifies. Because getItemPosition answers POSITION_NONE, the pager
     * rebuilds each page from the new list.
     */
    public void addAll(ArrayList<ImagesData> imagesData) {
        this.imagesData = imagesData;
        notifyDataSetChanged();
    }

    /**
     * Tests the text after the last dot against seven video extensions, ignoring case: clip.MP4
     * gives MP4, a match. A name without a dot is compared whole, since lastIndexOf gives -1 and
     * the substring starts at 0.
     */
    private boolean isVideoFile(File file) {
        String name = file.getName();
        String ext = name.substring((name.lastIndexOf(".") + 1));

        if (ext.equalsIgnoreCase("m4v")
                || ext.equalsIgnoreCase("wmv")
                || ext.equalsIgnoreCase("3gp")
                || ext.equalsIgnoreCase("mp4")
                || ext.equalsIgnoreCase("mkv")
                || ext.equalsIgnoreCase("flv")
                || ext.equalsIgnoreCase("avi")) {
            return true;
        }
        return false;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view's entry in Rotate_ImageObject stays in place; a later instantiateItem for this
        // position replaces it.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null or empty list counts as no pages.
        int count = 0;
        try {
            if (imagesData != null && imagesData.size() > 0) {
                count = imagesData.size();
            }
        } catch (Exception e) {

        }
        return count;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every page as changed, so notifyDataSetChanged destroys and recreates each one
        // instead of keeping stale views.
        return POSITION_NONE;
    }

    // flag 1 steps to the next angle, 2 to the previous one, 3 turns the current angle by 180 degrees
    public void rotate(int flag, int position) {
        // Nothing happens until at least one page has been created.
        if (Rotate_ImageObject != null && Rotate_ImageObject.size() > 0) {
            if (flag == 1) {
                // Stepping forward from the start turns -1 into 0, which is 90 degrees; from index
                // 3 the step wraps to 0.
                CurrentAngle_Postition++;
                if (CurrentAngle_Postition >= 4)
                    CurrentAngle_Postition = 0;

            } else if (flag == 2) {
                // Stepping backward from the start turns -1 into -2, which is then set to 2 (-90
                // degrees). From 0 the index becomes -1 and is set to 3 (0 degrees).
                CurrentAngle_Postition--;

                if (CurrentAngle_Postition == -2)
                    CurrentAngle_Postition = 2;

                if (CurrentAngle_Postition < 0)
                    CurrentAngle_Postition = 3;

            } else if (flag == 3) {
                // A list copy of Angle, used only to look up an angle's index. For example, from
                // the start -1 becomes 3 (0 degrees), and the swap then picks indexOf(180), index
                // 1.
                roratelist = new ArrayList<>(Arrays.asList(Angle));
                if (CurrentAngle_Postition >= 4)
                    CurrentAngle_Postition = 0;
                // The starting index -1 means no turn yet, which is index 3 (0 degrees).
                if (CurrentAngle_Postition < 0)
                    CurrentAngle_Postition = 3;

                // Swaps to the opposite angle: 90 with -90 and 0 with 180.
                if (Angle[CurrentAngle_Postition] == 180)
                    CurrentAngle_Postition = roratelist.indexOf(0);
                else if (Angle[CurrentAngle_Postition] == 0)
                    CurrentAngle_Postition = roratelist.indexOf(180);
                else if (Angle[CurrentAngle_Postition] == 90)
                    CurrentAngle_Postition = roratelist.indexOf(-90);
                else if (Angle[CurrentAngle_Postition] == -90)
                    CurrentAngle_Postition = roratelist.indexOf(90);

            }

            // Reloads the bitmap instead of turning the one on screen. Each turn therefore applies
            // the full angle to an unturned bitmap rather than adding to the last turn.
            Glide.with(mContext).asBitmap().load(imagesData.get(position).getPath())
                    .apply(new RequestOptions()
                            .override(500, 500)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .placeholder(R.drawable.placeholder1))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                            final Bitmap rotated;
                            if (bitmap.getByteCount() > MAX_BITMAP_SIZE) {
                                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2,
                                        bitmap.getHeight() / 2, false);
                                Matrix m = new Matrix();
                                // The bitmap is halved first when over the limit and then turned.
                                // createBitmap with the rotation matrix sizes the new bitmap to
                                // the turned area.
                                m.postRotate(Angle[CurrentAngle_Postition]);
                                rotated = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), m, false);
                            } else {
                                Matrix m = new Matrix();
                                m.postRotate(Angle[CurrentAngle_Postition]);
                                rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
                            }
                            // The load ends on a background thread, where the bitmap is turned;
                            // the view is set on the UI thread, as in instantiateItem.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Uses the view recorded for this position, which is the view
                                    // of the page created most recently for it.
                                    Rotate_ImageObject.get(position).setImageBitmap(rotated);
                                }
                            });

                            return false;
                        }
                    }).submit();
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the match.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page has an empty title.
        return "";
    }
}

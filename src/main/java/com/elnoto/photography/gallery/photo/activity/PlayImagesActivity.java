/*
 * Plays a full-screen slideshow of one group of photos and videos. An opening cover picture grows
 * to fill the screen, shows the group's title, location and item counts, then blurs and fades
 * away, while five tiles each cycle through the same item list. The list is the static imagesData,
 * which must already hold the items when onCreate runs, because init reads it at once. Each tile
 * owns a stacked pair of KenBurnsView layers that cross-fade through settoggle, plus a
 * TextureVideoView for video items. A tile advances through showNextItem, which is queued on the tile's
 * own Handler and Runnable by loadHandlerData, by a 5000 ms delay, by the end of a Ken Burns
 * transition or by a video's completion, and tiles draw items in turn from one shared counter.
 */
package com.elnoto.photography.gallery.photo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.customview.TextureVideoView;
import com.elnoto.photography.gallery.photo.kensburnview.KenBurnsView;
import com.elnoto.photography.gallery.photo.kensburnview.Transition;
import com.elnoto.photography.gallery.photo.util.ImagesData;
import com.elnoto.photography.gallery.photo.util.LoginPreferenceManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

import jp.wasabeef.blurry.Blurry;

/**
 * Throughout, type 1 items are treated as photos and type 2 as videos, and orientation values of
 * 90 and 270 mark photos that need turning.
 */
public class PlayImagesActivity extends AppCompatActivity {

    /**
     * Static, so the list is shared by every instance and outlives any one activity; setData
     * stores the caller's own list reference in it.
     */
    private static ArrayList<ImagesData> imagesData = new ArrayList<>();
    public LinearLayout layout_bottom;
    /**
     * Per tile, which layer of the pair is in front: false until the first cross-fade ends, then
     * flipped each time a settoggle fade finishes. When true the next picture goes into
     * kenBurnsView1, otherwise into kenBurnsView.
     */
    public boolean[] istoggle = new boolean[5];
    /**
     * startTile adds kenBurnsView to the tile first and kenBurnsView1 after it, so kenBurnsView1
     * draws on top and the alpha cross-fade decides which one is seen.
     */
    public KenBurnsView[] kenBurnsView = new KenBurnsView[5];
    public KenBurnsView[] kenBurnsView1 = new KenBurnsView[5];
    public TextureVideoView[] videoViews = new TextureVideoView[5];
    public TextView txt_date, txt_location, txt_no_photos;
    public RelativeLayout layout_top;
    /**
     * Byte count above which the cover bitmap is shown at half width and half height; 100 * 1024 *
     * 1024 = 104857600 bytes.
     */
    private final static int MAX_BITMAP_SIZE = 100 * 1024 * 1024; // 100 MB
    /**
     * Running count of visible video views seen by the volume loops; the view that brings it to 1
     * claims the sound, and it drops back to 0 when the video in tile videopos completes.
     */
    int count = 0;
    int[] delayarray = {100, 200, 300, 400, 500, 600, 700, 900, 1000, 800};
    int max = 4500;
    int min = 4000;
    Random randomGenerator = new Random();
    int random = 0;
    /**
     * Next position in imagesData handed out by showNextItem; shared by all five tiles, so each call
     * takes the next item no matter which tile asks.
     */
    int nextItemIndex = 0;
    /**
     * Tile whose video plays with sound; -1 until the first video is set up.
     */
    int videopos = -1;
    /**
     * Intent extra that keys the stored edit text; its second slash-separated part is shown in the
     * captions.
     */
    private String date;
    /**
     * Per tile, true until that tile's first showNextItem call, which then forces the Ken Burns branch.
     */
    private boolean[] firsttime = new boolean[5];
    /**
     * One Handler per tile, each paired with the runnable of the same number, so a tile's pending
     * step can be posted alone and onDestroy can remove all of them.
     */
    private Handler handler1 = new Handler();
    private Handler handler2 = new Handler();
    private Handler handler3 = new Handler();
    private Handler handler4 = new Handler();
    private Handler handler5 = new Handler();
    private RelativeLayout[] layout = new RelativeLayout[5];
    /**
     * Position in imagesData each tile is showing; starts at 0..4 so the five tiles open on the
     * first five items.
     */
    private int imageIndex[] = new int[5];
    /**
     * Number of items with orientation 90, counted in init and written to the log by showNextItem.
     */
    private int vertical = 0;
    private ImageView expandanimation;
    private TextureVideoView texture_expand;
    /**
     * Each runnable runs showNextItem for one tile, runnable1 for tile 0 up to runnable5 for tile 4.
     * Being fields, the same instance is posted every time, so removing callbacks on its handler
     * cancels it.
     */
    Runnable runnable5 = new Runnable() {
        @Override
        public void run() {
            {
                showNextItem(4);
            }
        }
    };
    Runnable runnable4 = new Runnable() {
        @Override
        public void run() {
            {
                showNextItem(3);
            }
        }
    };
    Runnable runnable3 = new Runnable() {
        public void run() {
            {
                showNextItem(2);
            }
        }
    };
    Runnable runnable2 = new Runnable() {
        public void run() {
            {
                showNextItem(1);
            }

        }
    };
    Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            showNextItem(0);
        }
    };

    /**
     * Call before this activity starts; init picks the cover and the tile items from this list
     * straight away, and every later instance sees the same list.
     */
    public void setData(ArrayList<ImagesData> images) {
        imagesData = images;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_images);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // init must follow setContentView because it looks up every view in that layout.
        init();
        click();
    }

    private void init() {
        // Any exception during setup is caught and ignored, so a failure part-way leaves the later
        // steps, including the delayed tile start, undone.
        try {
            date = getIntent().getStringExtra("date");

            layout[0] = findViewById(R.id.layout1);
            layout[1] = findViewById(R.id.layout2);
            layout[2] = findViewById(R.id.layout3);
            layout[3] = findViewById(R.id.layout4);
            layout[4] = findViewById(R.id.layout5);
            videoViews[0] = findViewById(R.id.videoView1);
            videoViews[1] = findViewById(R.id.videoView2);
            videoViews[2] = findViewById(R.id.videoView3);
            videoViews[3] = findViewById(R.id.videoView4);
            videoViews[4] = findViewById(R.id.videoView5);
            // The five tiles open on items 0 to 4; startTile wraps any that lie past the end of the
            // list.
            imageIndex[0] = 0;
            imageIndex[1] = 1;
            imageIndex[2] = 2;
            imageIndex[3] = 3;
            imageIndex[4] = 4;

            // Cover item: the list size modulo a third of the size, e.g. 10 items gives 10 % 3 = 1
            // and 30 items gives 30 % 10 = 0; fewer than three items take the first.
            int coverIndex = imagesData.size() < 3 ? 0 : imagesData.size() % (imagesData.size() / 3);
            expandanimation = findViewById(R.id.expandanimation);

            // Skips the cover decode when the activity is already closing.
            if (!isFinishing()) {
                if (imagesData.get(coverIndex).getType() == 1) {
                    Log.d("TAG", "init====: " + imagesData.get(coverIndex).getOrientation());

                    // Full-resolution decode of the photo file for the cover.
                    Bitmap original = BitmapFactory.decodeFile(imagesData.get(coverIndex).getPath());
                    // Size is measured on the decoded bitmap before any rotation, and that figure
                    // alone decides the halving below.
                    int size = original.getByteCount();
                    // Orientation 90 rotates the bitmap by 90 degrees and 270 by -90 degrees so
                    // the cover shows upright; any other value keeps the bitmap as decoded.
                    if (imagesData.get(coverIndex).getOrientation() == 90) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(90);
                        original = Bitmap.createBitmap(original
                                , 0, 0, original.getWidth(), original.getHeight(), matrix, true);
                    } else if (imagesData.get(coverIndex).getOrientation() == 270) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(-90);
                        original = Bitmap.createBitmap(original
                                , 0, 0, original.getWidth(), original.getHeight(), matrix, true);
                    }

                    // E.g. an ARGB_8888 photo of 8000x4000 takes 128000000 bytes, which is above
                    // the limit, so it is shown at 4000x2000.
                    if (size > MAX_BITMAP_SIZE) {
                        Bitmap resizedbitmap = Bitmap.createScaledBitmap(original, original.getWidth() / 2, original.getHeight() / 2, false);
                        expandanimation.setImageBitmap(resizedbitmap);

                    } else {
                        expandanimation.setImageBitmap(original);
                    }


                } else {
                    // Video items use the platform's small frame thumbnail as the cover, with the
                    // same size check.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(imagesData.get(coverIndex).getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                    int size = bitmap.getByteCount();
                    if (size > MAX_BITMAP_SIZE) {
                        Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);
                        expandanimation.setImageBitmap(resizedbitmap);

                    } else {
                        expandanimation.setImageBitmap(bitmap);
                    }

                }
            }
            txt_date = findViewById(R.id.txt_date);
            txt_location = findViewById(R.id.txt_location);

            txt_no_photos = findViewById(R.id.txt_no_photos);

            // Stored edit text for this date, either "title" or "title,location". With two parts
            // the location line reads "<location> on <second part of date>"; with none stored, the
            // title is the date's second slash-separated part and the location line is hidden.
            String editvalue = LoginPreferenceManager.getEditData(this, date);
            if (!editvalue.equalsIgnoreCase("")) {
                String data[] = editvalue.split(Pattern.quote(","));
                // Exactly two comma parts means a location was saved; any other count shows the
                // first part as the title and hides the location line.
                if (data.length == 2) {
                    // An empty location leaves the text blank, and expand later hides a blank
                    // location line.
                    if (!data[1].equalsIgnoreCase("")) {
                        String data1[] = date.split(Pattern.quote("/"));
                        txt_location.setText(data[1] + " on " + data1[1]);
                    }
                    txt_date.setText("" + data[0]);
                } else {
                    txt_date.setText("" + data[0]);
                    txt_location.setVisibility(View.GONE);
                }
            } else {
                String data1[] = date.split(Pattern.quote("/"));
                txt_date.setText("" + data1[1]);
                txt_location.setVisibility(View.GONE);
            }
            // Type 1 counts as a photo and every other type as a video; the video part of the
            // label is left out when there are none, e.g. 4 photos and 0 videos reads "4 image ".
            int video = 0;
            int photo = 0;
            for (int i = 0; i < imagesData.size(); i++) {

                if (imagesData.get(i).getType() == 1)
                    photo++;
                else video++;
                if (imagesData.get(i).getOrientation() == 90)
                    vertical++;
            }
            if (video != 0)
                txt_no_photos.setText(photo + " image " + video + " video");
            else
                txt_no_photos.setText(photo + " image ");

            layout_bottom = findViewById(R.id.layout_bottom);
            // The bottom bar stays hidden until the caption fade-in in expand has ended.
            layout_bottom.setVisibility(View.INVISIBLE);
            layout_top = findViewById(R.id.layout_top);
            expand(expandanimation);

            // Every tile starts in first-run mode, so its first showNextItem pans.
            for (int i = 0; i < 5; i++)
                firsttime[i] = true;
            // Tiles start 3000 ms into the opening, which runs 1500 + 2000 + 1500 + 500 = 5500 ms
            // before the cover is hidden.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    startTile(0);
                    startTile(1);
                    startTile(2);
                    startTile(3);
                    startTile(4);
                }
            }, 3000);
        } catch (Exception e) {

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // pending slideshow steps would touch the released video views
        handler1.removeCallbacksAndMessages(null);
        handler2.removeCallbacksAndMessages(null);
        handler3.removeCallbacksAndMessages(null);
        handler4.removeCallbacksAndMessages(null);
        handler5.removeCallbacksAndMessages(null);
        // Stops playback in every tile and clears each slot in videoViews.
        for (int i = 0; i < videoViews.length; i++) {
            videoViews[i].stop();
            videoViews[i] = null;
        }
    }


    /**
     * Cross-fades a tile's pair over 4000 ms, bringing view to full opacity and view1 to none.
     * istoggle flips when the fade ends, so a showNextItem call within those 4000 ms still sees the old
     * front layer.
     */
    public void settoggle(final KenBurnsView view, final KenBurnsView view1, final int index) {


        AnimatorSet crossFade = new AnimatorSet();
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 1f);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view1, "alpha", 0f);

        crossFade.playTogether(fadeIn, fadeOut);
        crossFade.setDuration(4000);
        crossFade.start();
        crossFade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                istoggle[index] = !istoggle[index];
            }
        });
    }

    /**
     * Opening sequence for the cover: its height grows over 1500 ms, then the captions fade in
     * over 2000 ms while the picture blurs, then after 1500 ms more the top layer fades out over
     * 500 ms and the cover, captions and top layer are set GONE.
     */
    public void expand(final ImageView v) {
        try {
            final int targetHeight = v.getHeight();

            v.setVisibility(View.VISIBLE);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // E.g. on a 1080x2340 screen the height runs from 540 to 2340 px, slowing towards the
            // end.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(displayMetrics.widthPixels / 2, displayMetrics.heightPixels);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Writing the height into the existing layout params and requesting layout on
                    // every frame is what resizes the view.
                    v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    v.requestLayout();
                }
            });

            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setDuration(1500);
            valueAnimator.start();
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    layout_top.setBackgroundColor(Color.BLACK);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setInterpolator(new LinearInterpolator());
                    alphaAnimation.setDuration(2000);
                    // Captions are made visible before the fade starts; a blank location stays
                    // GONE so it takes no space.
                    txt_date.setVisibility(View.VISIBLE);
                    if (txt_location.getText().toString().equalsIgnoreCase(""))
                        txt_location.setVisibility(View.GONE);
                    else
                        txt_location.setVisibility(View.VISIBLE);
                    txt_no_photos.setVisibility(View.VISIBLE);
                    // One AlphaAnimation instance is started on all three captions.
                    txt_date.startAnimation(alphaAnimation);
                    txt_location.startAnimation(alphaAnimation);
                    txt_no_photos.startAnimation(alphaAnimation);

                    // Captures the current content of v, blurs it with radius 25 and draws it back
                    // into v over 1000 ms.
                    Blurry.with(PlayImagesActivity.this).radius(25)
                            .animate(1000).capture(v).into(v);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // When the caption fade ends the bottom bar appears at once, while the
                            // top layer waits 1500 ms before its own 500 ms fade-out.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                                    alphaAnimation.setInterpolator(new LinearInterpolator());
                                    alphaAnimation.setDuration(500);
                                    layout_top.startAnimation(alphaAnimation);
                                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {

                                            // Once the top layer has faded, every part of the
                                            // opening is set GONE so the tiles below are in view.
                                            layout_top.setVisibility(View.GONE);
                                            txt_date.setVisibility(View.GONE);
                                            txt_location.setVisibility(View.GONE);
                                            txt_no_photos.setVisibility(View.GONE);
                                            v.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                }
                            }, 1500);


                            layout_bottom.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Builds one tile: two new KenBurnsView layers are added to layout[index] and the tile's
     * current item is shown. For a photo the tile's first showNextItem is queued; for a video the next
     * step waits for the video to complete. Called once per tile by the 3000 ms start in init.
     */
    public void startTile(final int index) {

        try {
            // Wraps the start index and the preload index to 0, e.g. with 3 items tile 2 shows
            // item 2 and preloads item 0, while tile 3 shows item 0 and preloads item 1.
            if (imageIndex[index] >= imagesData.size()) {
                imageIndex[index] = 0;


            }

            int nextIndex = imageIndex[index] + 1;
            if (nextIndex >= imagesData.size()) {
                nextIndex = 0;

            }
            // Both layers fill the tile with a black background and use matrix scaling so
            // KenBurnsView can pan and zoom the picture.
            kenBurnsView[index] = new KenBurnsView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            kenBurnsView[index].setBackgroundColor(Color.BLACK);

            kenBurnsView[index].setScaleType(ImageView.ScaleType.MATRIX);
            kenBurnsView[index].setLayoutParams(params);

            Random randomGenerator = new Random();
            int i = randomGenerator.nextInt(10);
            int randomnext1value = delayarray[i];

            layout[index].addView(kenBurnsView[index]);


            kenBurnsView1[index] = new KenBurnsView(this);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            kenBurnsView1[index].setBackgroundColor(Color.BLACK);
            kenBurnsView1[index].setLayoutParams(params1);
            kenBurnsView1[index].setScaleType(ImageView.ScaleType.MATRIX);

            int i1 = randomGenerator.nextInt(10);
            int randomvalue = delayarray[i1];
            layout[index].addView(kenBurnsView1[index]);

            // Video items pause both Ken Burns layers and play in the tile's TextureVideoView
            // instead; playback begins from onVideoPrepared.
            if (imagesData.get(imageIndex[index]).getType() == 2) {
                kenBurnsView[index].pause();
                kenBurnsView1[index].pause();
                kenBurnsView1[index].setScaleType(ImageView.ScaleType.CENTER_CROP);
                kenBurnsView[index].setScaleType(ImageView.ScaleType.CENTER_CROP);

                videoViews[index].setVisibility(View.VISIBLE);
                videoViews[index].setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
                videoViews[index].setDataSource(imagesData.get(imageIndex[index]).getPath());
                // Sound goes to one tile at a time. Each visible video view raises count; the view
                // that brings count to 1 gets full volume and records its own tile in
                // videopos, a visible view at videopos keeps full volume, and every other view is
                // muted. E.g. count 0 and tile 2 the only visible one: count becomes 1, tile 2
                // plays aloud and videopos is 2; later, with tile 4 added, tile 2 raises count to
                // 2 and stays loud, and tile 4 raises it to 3 and is muted.
                for (int j = 0; j < videoViews.length; j++) {

                     if (videoViews[j].getVisibility() == View.VISIBLE) {

                    count++;
                    if (count == 1) {
                        videoViews[j].getMediaplayer().setVolume(1f, 1f);
                        videopos = j;
                    } else if (videopos == j)
                        videoViews[j].getMediaplayer().setVolume(1f, 1f);
                    else
                        videoViews[j].getMediaplayer().setVolume(0, 0);
                } else {
                    videoViews[j].getMediaplayer().setVolume(0, 0);

                }
                }
                // On completion the tile that held the sound resets count so the next video can
                // claim it, and the tile's next showNextItem is queued with no delay.
                videoViews[index].getMediaplayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.d("TAG", "onVideoEnd: " + videopos + "   " + index);

                        if (videopos >= 0 && videopos == index)
                            count = 0;
                        loadHandlerData(index);
                    }
                });
                videoViews[index].setListener(new TextureVideoView.MediaPlayerListener() {
                    @Override
                    public void onVideoPrepared() {

                        videoViews[index].play();

                    }

                    @Override
                    public void onVideoEnd() {

                    }
                });

            } else {
                // Photos load the current item into the back layer and the next item into the
                // front layer through Glide, with full disk caching; the isFinishing checks skip
                // loads once the activity is closing.
                videoViews[index].setVisibility(View.GONE);

                if (!isFinishing())
                    Glide.with(this).load(imagesData.get(imageIndex[index]).getPath())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(kenBurnsView[index]);
                if (!isFinishing())
                    Glide.with(this).load(imagesData.get(nextIndex).getPath()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(kenBurnsView1[index]);


                // Both branches queue this tile's showNextItem with no delay; showNextItem clears firsttime
                // on that run.
                if (!firsttime[index])
                    loadHandlerData(index);

                else {
                    if (index == 0) {
                        handler1.postDelayed(runnable1, 0);
                    } else if (index == 1) {
                        handler2.postDelayed(runnable2, 0);
                    } else if (index == 2) {
                        handler3.postDelayed(runnable3, 0);
                    } else if (index == 3) {
                        handler4.postDelayed(runnable4, 0);
                    } else if (index == 4) {
                        handler5.postDelayed(runnable5, 0);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Maps a tile number to its own handler and runnable and posts it with no delay; a number
     * outside 0..4 posts nothing.
     */
    public void loadHandlerData(int index) {
        if (index == 0) {
            handler1.postDelayed(runnable1, 0);
        } else if (index == 1) {
            handler2.postDelayed(runnable2, 0);
        } else if (index == 2) {
            handler3.postDelayed(runnable3, 0);
        } else if (index == 3) {
            handler4.postDelayed(runnable4, 0);
        } else if (index == 4) {
            handler5.postDelayed(runnable5, 0);
        }
    }

    /**
     * Advances one tile to the next item from the shared counter and shows it in one of three
     * ways: as a video, as a Ken Burns pan, or as a still picture held for 5000 ms. Each way
     * arranges the next showNextItem for the same tile, so every tile keeps cycling until its pending
     * steps are removed.
     */
    public void showNextItem(final int index) {


        // E.g. with 7 items and a counter of 7, this tile gets item 0 and the counter restarts at
        // 0.
        imageIndex[index] = nextItemIndex;
        Log.d("TAG", "setdata12: " + index + "   " + imageIndex[index]);
        nextItemIndex++;
        if (imageIndex[index] >= imagesData.size()) {
            imageIndex[index] = 0;
            nextItemIndex = 0;
        }
        // 0 picks a still picture and 1 a Ken Burns pan, with equal odds; a tile's first call
        // always pans.
        int randomvalue =   randomGenerator.nextInt(2);
            if (firsttime[index]) {
            firsttime[index] = false;
            randomvalue = 1;
        }
        Log.d("TAG", "run:==== " + imageIndex[index] + "   " + randomvalue + "    " + imagesData.get(imageIndex[index]).getType());


        // Same volume and completion handling as in startTile; the video's completion queues the
        // tile's next step.
        if (imagesData.get(imageIndex[index]).getType() == 2) {
            kenBurnsView[index].pause();
            kenBurnsView1[index].pause();
            kenBurnsView1[index].setScaleType(ImageView.ScaleType.CENTER_CROP);
            kenBurnsView[index].setScaleType(ImageView.ScaleType.CENTER_CROP);

            videoViews[index].setVisibility(View.VISIBLE);
            videoViews[index].setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
            videoViews[index].setDataSource(imagesData.get(imageIndex[index]).getPath());
            for (int j = 0; j < videoViews.length; j++) {

                if (videoViews[j].getVisibility() == View.VISIBLE) {
                    count++;
                    if (count == 1) {
                        videoViews[j].getMediaplayer().setVolume(1f, 1f);
                        videopos = j;
                    } else if (videopos == j)
                        videoViews[j].getMediaplayer().setVolume(1f, 1f);
                    else
                        videoViews[j].getMediaplayer().setVolume(0, 0);
                } else {
                    videoViews[j].getMediaplayer().setVolume(0, 0);

                }
            }

            videoViews[index].getMediaplayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("TAG", "onVideoEnd: " + videopos + "   " + index);

                    if (videopos >= 0 && videopos == index)
                        count = 0;

                    loadHandlerData(index);
                }
            });
            videoViews[index].setListener(new TextureVideoView.MediaPlayerListener() {
                @Override
                public void onVideoPrepared() {
                       videoViews[index].play();
                }

                @Override
                public void onVideoEnd() {
                    Log.d("TAG", "onVideoEnd12333: "+index);
                }
            });


        } else {
            Log.d("TAG", "animate1:===== " + imagesData.get(imageIndex[index]).getOrientation() + "   " + vertical + "  " + index);
            videoViews[index].setVisibility(View.GONE);
            // istoggle true means kenBurnsView is in front, so the new picture goes into
            // kenBurnsView1 and fades in over it; false does the reverse. The layers swap roles
            // when settoggle's fade ends.
            if (istoggle[index]) {
                // Pan mode: matrix scaling lets the layer move the picture, motion resumes 1500 ms
                // into the 4000 ms fade, and the next step comes from a finished transition rather
                // than a timer.
                if (randomvalue == 1) {

                    kenBurnsView1[index].setScaleType(ImageView.ScaleType.MATRIX);
                    kenBurnsView[index].setScaleType(ImageView.ScaleType.MATRIX);
                    if (!isFinishing())
                        Glide.with(this).load(imagesData.get(imageIndex[index]).getPath())
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(kenBurnsView1[index]);
                    settoggle(kenBurnsView1[index], kenBurnsView[index], index);
                    Random randomGenerator = new Random();
                    int i = randomGenerator.nextInt(7);
                    int randomnext1value = delayarray[i];
                    final Handler resumeHandler = new Handler();
                    resumeHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            kenBurnsView1[index].resume();
                        }
                    }, 1500);


                    // showNextItem runs again for this tile each time this layer reports a finished
                    // transition; the layer behind no longer does, so one chain drives the tile.
                    kenBurnsView[index].setTransitionListener(null);
                    kenBurnsView1[index].setTransitionListener(new KenBurnsView.TransitionListener() {
                        @Override
                        public void onTransitionStart(Transition transition) {

                        }

                        @Override
                        public void onTransitionEnd(Transition transition) {


                                showNextItem(index);


                        }
                    });

                } else {
                    // Still mode: both layers stop moving and show the picture center-cropped, and
                    // the tile's runnable is posted after 5000 ms, which takes in the 4000 ms
                    // fade.
                    kenBurnsView[index].pause();
                    kenBurnsView1[index].pause();
                    kenBurnsView1[index].setScaleType(ImageView.ScaleType.CENTER_CROP);
                    kenBurnsView[index].setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (!isFinishing())
                        Glide.with(this).load(imagesData.get(imageIndex[index]).getPath())
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(kenBurnsView1[index]);
                    settoggle(kenBurnsView1[index], kenBurnsView[index], index);
                    if (index == 0) {
                        handler1.postDelayed(runnable1, 5000);
                    } else if (index == 1) {
                        handler2.postDelayed(runnable2, 5000);
                    } else if (index == 2) {
                        handler3.postDelayed(runnable3, 5000);
                    } else if (index == 3) {
                        handler4.postDelayed(runnable4, 5000);
                    } else if (index == 4) {
                        handler5.postDelayed(runnable5, 5000);
                    }
                }
            } else {
                // Mirror of the branch above with the layers swapped: the picture goes into
                // kenBurnsView and fades in over kenBurnsView1.
                if (randomvalue == 1) {

                    kenBurnsView1[index].setScaleType(ImageView.ScaleType.MATRIX);
                    kenBurnsView[index].setScaleType(ImageView.ScaleType.MATRIX);
                    if (!isFinishing())
                        Glide.with(this).load(imagesData.get(imageIndex[index]).getPath())
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(kenBurnsView[index]);
                    settoggle(kenBurnsView[index], kenBurnsView1[index], index);
                    Random randomGenerator = new Random();
                    int i = randomGenerator.nextInt(7);
                    final int randomnext1value = delayarray[i];
                    final Handler resumeHandler = new Handler();
                    resumeHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            kenBurnsView[index].resume();
                        }
                    }, 1500);


                    // showNextItem runs again for this tile each time kenBurnsView reports a finished
                    // transition, and no longer when kenBurnsView1 does.
                    kenBurnsView1[index].setTransitionListener(null);
                    kenBurnsView[index].setTransitionListener(new KenBurnsView.TransitionListener() {

                        @Override
                        public void onTransitionStart(Transition transition) {

                        }

                        @Override
                        public void onTransitionEnd(Transition transition) {


                                showNextItem(index);


                        }
                    });

                } else {
                    // Still mode for kenBurnsView in front, again waiting 5000 ms on the tile's
                    // own handler.
                    kenBurnsView[index].pause();
                    kenBurnsView1[index].pause();
                    kenBurnsView1[index].setScaleType(ImageView.ScaleType.CENTER_CROP);
                    kenBurnsView[index].setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (!isFinishing())
                        Glide.with(this).load(imagesData.get(imageIndex[index]).getPath())
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(kenBurnsView[index]);
                    settoggle(kenBurnsView[index], kenBurnsView1[index], index);
                    if (index == 0) {
                        handler1.postDelayed(runnable1, 5000);
                    } else if (index == 1) {
                        handler2.postDelayed(runnable2, 5000);
                    } else if (index == 2) {
                        handler3.postDelayed(runnable3, 5000);
                    } else if (index == 3) {
                        handler4.postDelayed(runnable4, 5000);
                    } else if (index == 4) {
                        handler5.postDelayed(runnable5, 5000);
                    }
                }
            }
        }
    }

    private void click() {
    }
}

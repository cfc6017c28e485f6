/*
 * Shows a menu of three rows that open the video list, the favourites screen and the moments
 * screen. init looks up the views and click attaches a handler to each row, so click must run
 * after init. Each row starts its activity with a plain Intent that carries no extras.
 */
package com.elnoto.photography.gallery.photo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elnoto.photography.gallery.photo.R;
import com.elnoto.photography.gallery.photo.activity.AllMomentDataActivity;
import com.elnoto.photography.gallery.photo.activity.FavouriteActivity;
import com.elnoto.photography.gallery.photo.activity.VideoDataActivity;
import com.elnoto.photography.gallery.photo.services.LoadDataService;

public class MoreFragmentMain extends Fragment {

    private View view;
    private LinearLayout layout_fav, layout_video;
    private LinearLayout layout_moment;
    private ImageView menu_moment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more, container, false);
        init();
        click();
        return view;
    }

    private void click() {
        layout_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), VideoDataActivity.class));
            }
        });
        layout_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), FavouriteActivity.class));
            }
        });
        layout_moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The moments screen gets its data through setArrayListData on a separate
                // AllMomentDataActivity object, which is given LoadDataService.images before the
                // Intent starts the real activity; nothing is put in the Intent.
                AllMomentDataActivity allMomentDataActivity = new AllMomentDataActivity();
                allMomentDataActivity.setArrayListData(LoadDataService.images);
                startActivity(new Intent(getActivity(), AllMomentDataActivity.class));
            }
        });
    }

    private void init() {
        layout_fav = view.findViewById(R.id.layout_fav);
        layout_video = view.findViewById(R.id.layout_video);
        layout_moment = view.findViewById(R.id.layout_moment);
        menu_moment = view.findViewById(R.id.menu_moment);
    }
}

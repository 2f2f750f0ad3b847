// Stand-in for SupportMapFragment (Google Play services maps): the served client libraries only talk
// to the Google Play services app, which these machines lack. Works in a layout's
// <fragment class="com.google.android.gms.maps.SupportMapFragment">: its view is a plain light
// FrameLayout (no tiles) and getMapAsync hands the fragment's one GoogleMap on the main thread's next
// turn once the view exists. Host hook: a click on that view is a tap on the map at the camera target.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFE8E4DA);
        if (map == null) {
            map = new GoogleMap(inflater.getContext());
        }
        map.setView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.performClick(map.getCameraPosition().target);
            }
        });
        for (OnMapReadyCallback callback : waiting) {
            hand(callback);
        }
        waiting.clear();
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
        } else {
            hand(callback);
        }
    }

    private void hand(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}

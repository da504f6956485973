/*
 * Stand-in for Google Play services' SupportMapFragment (a map renderer, not served by any registry
 * here): a platform fragment with a plain view in place of the drawn map. A tap on the view is a
 * tap on the map at the camera's target.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFE8F0E0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.mapClickListener != null) {
                    map.mapClickListener.onMapClick(map.getCameraTarget());
                }
            }
        });
        return view;
    }

    public GoogleMap getMap() {
        return map;
    }
}

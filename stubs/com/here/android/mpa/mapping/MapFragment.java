/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): the map fragment (a
 * framework Fragment). A map is a renderer and is not rebuilt: its view is a plain placeholder of one colour; getMap()
 * holds the map's state and getMapGesture() its listeners. init initialises MapEngine and calls back Error.NONE on the
 * main looper (UNKNOWN when the fragment is not attached to an activity).
 */
package com.here.android.mpa.mapping;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.here.android.mpa.common.CopyrightLogoPosition;
import com.here.android.mpa.common.MapEngine;
import com.here.android.mpa.common.OnEngineInitListener;

public class MapFragment extends Fragment {
    private final Map map = new Map();
    private final MapGesture mapGesture = new MapGesture(this);
    private CopyrightLogoPosition copyrightLogoPosition = CopyrightLogoPosition.BOTTOM_CENTER;
    private int copyrightMargin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(inflater.getContext());
        placeholder.setBackgroundColor(0xFFE8E4DA);
        return placeholder;
    }

    public void init(final OnEngineInitListener listener) {
        if (getActivity() == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onEngineInitializationCompleted(OnEngineInitListener.Error.UNKNOWN);
                }
            });
        } else {
            MapEngine.getInstance().init(getActivity(), listener);
        }
    }

    public Map getMap() {
        return map;
    }

    public MapGesture getMapGesture() {
        return mapGesture;
    }

    public CopyrightLogoPosition getCopyrightLogoPosition() {
        return copyrightLogoPosition;
    }

    public void setCopyrightLogoPosition(CopyrightLogoPosition position) {
        copyrightLogoPosition = position;
    }

    public int getCopyrightMargin() {
        return copyrightMargin;
    }

    public void setCopyrightMargin(int margin) {
        copyrightMargin = margin;
    }
}

/*
 * Stand-in for the YouTube player service: the player fragment that provides a player.
 * Written from the callers in this project (BcActivity); it shows a plain placeholder.
 */
package com.google.android.a.a;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * a(key, listener) reports on the main looper, after it returns: failure with the result of
 * the availability check a_2.a(Context) when that is not SUCCESS, else success with a new
 * player (the previous one of this fragment is released). The view is a dark box naming what
 * the player loaded. Destroying the fragment releases its player.
 */
public class d extends Fragment implements c.g {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private c player;
    private String loaded;
    private TextView label;

    public static d a() {
        return new d();
    }

    @Override
    public void a(String developerKey, final c.c_2 listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                b result = a_2.a(getActivity());
                if (result != b.SUCCESS) {
                    listener.a(d.this, result);
                    return;
                }
                if (player != null) {
                    player.release();
                }
                player = new c(d.this);
                loaded = null;
                updateLabel();
                listener.a(d.this, player, false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout box = new FrameLayout(inflater.getContext());
        box.setBackgroundColor(Color.rgb(0x10, 0x10, 0x10));
        label = new TextView(inflater.getContext());
        label.setTextColor(Color.LTGRAY);
        label.setGravity(Gravity.CENTER);
        box.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        updateLabel();
        return box;
    }

    @Override
    public void onDestroyView() {
        label = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /** Called by the player when it loads a video or a playlist. */
    void showLoaded(String id) {
        loaded = id;
        updateLabel();
    }

    private void updateLabel() {
        if (label != null) {
            label.setText(loaded == null ? "Player (stand-in): nothing loaded" : "Player (stand-in): " + loaded);
        }
    }
}

/*
 * Stand-in for the YouTube player service: the player that the player fragment (d) hands to its
 * initialization listener, with the listener types and the error reason its callers use.
 * Written from the callers in this project (BcActivity, PlaybackControl); it plays nothing.
 */
package com.google.android.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The player. It keeps what it was told to load and play, and reports to its listeners the
 * events those calls cause: loading, loaded, video started and playing for a load; playing,
 * paused and stopped for play(), pause() and stop(). Events are delivered on the main looper
 * after the call returns, in the order they were caused, and never after release().
 * <p>
 * What the real service reports on its own while a viewer watches (a video's end, an error, its
 * next and previous buttons, an ad) is reported when a run or a test calls endVideo(),
 * fail(a_2), pressNext(), pressPrevious() or startAd() in place of the viewer.
 * <p>
 * Every method but isReleased() throws IllegalStateException once the player is released.
 */
public class c {

    /** Initialization listener: success with a player, or failure with a result. */
    public interface c_2 {
        void a(g provider, c player, boolean wasRestored);

        void a(g provider, b result);
    }

    /** Player state listener. */
    public interface e {
        /** Loading. */
        void a();

        /** Loaded: the video (or for a playlist, the first playlist) id. */
        void a(String id);

        /** Ad started. */
        void b();

        /** Video started. */
        void c();

        /** Video ended. */
        void d();

        /** Error. */
        void a(a_2 reason);
    }

    /** Playback event listener. */
    public interface d {
        /** Playing. */
        void a();

        /** Paused. */
        void b();

        /** Stopped. */
        void c();

        /** Buffering (true) or no longer buffering (false). */
        void a(boolean isBuffering);

        /** Seek to a time in milliseconds. */
        void a(int newPositionMillis);
    }

    /** Playlist event listener. */
    public interface f {
        /** Previous pressed. */
        void a();

        /** Next pressed. */
        void b();

        /** Playlist ended. */
        void c();
    }

    /** The provider of a player (the player fragment). */
    public interface g {
        void a(String developerKey, c_2 listener);
    }

    /** Why playback failed. */
    public enum a_2 {
        INTERNAL_ERROR,
        NETWORK_ERROR,
        NOT_PLAYABLE
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final com.google.android.a.a.d owner;

    private e stateListener;
    private d playbackListener;
    private f playlistListener;

    private String videoId;
    private List<String> playlistIds;
    private boolean playing;
    private boolean fullscreen;
    private boolean released;

    /** Created by the player fragment, which shows what the player loads. */
    c(com.google.android.a.a.d owner) {
        this.owner = owner;
    }

    public void setPlayerStateChangeListener(e listener) {
        checkNotReleased();
        stateListener = listener;
    }

    public void setPlaybackEventListener(d listener) {
        checkNotReleased();
        playbackListener = listener;
    }

    public void setPlaylistEventListener(f listener) {
        checkNotReleased();
        playlistListener = listener;
    }

    /** Loads one video and plays it: loading, loaded(id), video started, playing. */
    public void loadVideo(String id) {
        checkNotReleased();
        videoId = id;
        playlistIds = null;
        playing = true;
        reportLoaded(id);
    }

    /** Reports a load of id: loading, loaded(id), video started, playing. */
    private void reportLoaded(final String id) {
        showLoaded(id);
        report(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.a();
                    stateListener.a(id);
                    stateListener.c();
                }
                if (playbackListener != null) {
                    playbackListener.a();
                }
            }
        });
    }

    /**
     * Loads playlists and plays them: loading, loaded(first playlist id), video started, playing.
     * An empty or null list does nothing.
     */
    public void loadPlaylists(List<String> ids) {
        checkNotReleased();
        if (ids == null || ids.isEmpty()) {
            return;
        }
        String first = ids.get(0);
        videoId = null;
        playlistIds = new ArrayList<>(ids);
        playing = true;
        reportLoaded(first);
    }

    /** Resumes what is loaded: playing. Does nothing when nothing is loaded or it plays. */
    public void play() {
        checkNotReleased();
        if (!hasContent() || playing) {
            return;
        }
        playing = true;
        reportPlayback(0);
    }

    /** Pauses: paused. Does nothing unless playing. */
    public void pause() {
        checkNotReleased();
        if (!playing) {
            return;
        }
        playing = false;
        reportPlayback(1);
    }

    /** Stops what is loaded (it stays loaded): stopped. Does nothing when nothing is loaded. */
    public void stop() {
        checkNotReleased();
        if (!hasContent()) {
            return;
        }
        playing = false;
        reportPlayback(2);
    }

    public void setFullscreen(boolean fullscreen) {
        checkNotReleased();
        this.fullscreen = fullscreen;
    }

    public boolean isFullscreen() {
        checkNotReleased();
        return fullscreen;
    }

    /** Releases the player: it reports nothing more and every later call throws. */
    public void release() {
        released = true;
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isReleased() {
        return released;
    }

    /** For a run or a test: the last video id loaded, null after a playlist load or none. */
    public String getVideoId() {
        checkNotReleased();
        return videoId;
    }

    /** For a run or a test: the playlist ids last loaded, null after a video load or none. */
    public List<String> getPlaylistIds() {
        checkNotReleased();
        return playlistIds == null ? null : Collections.unmodifiableList(playlistIds);
    }

    /** For a run or a test: whether the player plays (loaded and not paused, stopped or ended). */
    public boolean isPlaying() {
        checkNotReleased();
        return playing;
    }

    // In place of a viewer: what the real service reports on its own.

    /** The video plays to its end (or an ad ends): state "video ended". */
    public void endVideo() {
        checkNotReleased();
        playing = false;
        report(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.d();
                }
            }
        });
    }

    /** Playback fails: state "error" with the reason. */
    public void fail(final a_2 reason) {
        checkNotReleased();
        playing = false;
        report(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.a(reason);
                }
            }
        });
    }

    /** An ad starts: state "ad started". */
    public void startAd() {
        checkNotReleased();
        report(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.b();
                }
            }
        });
    }

    /** The viewer presses the player's next button: playlist "next". */
    public void pressNext() {
        checkNotReleased();
        report(new Runnable() {
            @Override
            public void run() {
                if (playlistListener != null) {
                    playlistListener.b();
                }
            }
        });
    }

    /** The viewer presses the player's previous button: playlist "previous". */
    public void pressPrevious() {
        checkNotReleased();
        report(new Runnable() {
            @Override
            public void run() {
                if (playlistListener != null) {
                    playlistListener.a();
                }
            }
        });
    }

    private boolean hasContent() {
        return videoId != null || playlistIds != null;
    }

    private void showLoaded(String id) {
        if (owner != null) {
            owner.showLoaded(id);
        }
    }

    /** 0 playing, 1 paused, 2 stopped. */
    private void reportPlayback(final int event) {
        report(new Runnable() {
            @Override
            public void run() {
                if (playbackListener != null) {
                    if (event == 0) {
                        playbackListener.a();
                    } else if (event == 1) {
                        playbackListener.b();
                    } else {
                        playbackListener.c();
                    }
                }
            }
        });
    }

    /** Delivers later on the main looper, unless the player is released by then. */
    private void report(final Runnable events) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    events.run();
                }
            }
        });
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("This player has been released");
        }
    }
}

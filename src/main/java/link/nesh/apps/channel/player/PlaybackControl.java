package link.nesh.apps.channel.player;

import com.google.android.a.a.c;

import java.util.List;

import link.nesh.apps.channel.playlist.BcActivity;

/**
 * Wraps the YouTube player that BcActivity gets in its initialization callback. The player's
 * state events pass through this object first, so it knows when an ad plays; the static methods
 * act on the current player, BcActivity.ytPlayer.
 */
public class PlaybackControl {
    private final c player;
    private c.e stateListener = null;

    /**
     * Set from "ad started" until the next "video started", "loading", error, or until the
     * "video ended" that ends the ad has been delivered.
     */
    private boolean adPlaying = false;

    public PlaybackControl(c player) {
        this.player = player;

        if (player != null) {
            player.setPlayerStateChangeListener(new c.e() {
                @Override
                public void a() {
                    adPlaying = false;
                    if (stateListener != null) stateListener.a();
                }

                @Override
                public void a(String id) {
                    if (stateListener != null) stateListener.a(id);
                }

                @Override
                public void b() {
                    adPlaying = true;
                    if (stateListener != null) stateListener.b();
                }

                @Override
                public void c() {
                    adPlaying = false;
                    if (stateListener != null) stateListener.c();
                }

                // The listener still sees the ad as playing when the ad ends.
                @Override
                public void d() {
                    if (stateListener != null) stateListener.d();
                    adPlaying = false;
                }

                @Override
                public void a(c.a_2 reason) {
                    if (stateListener != null) stateListener.a(reason);
                    adPlaying = false;
                }
            });
        }
    }

    /** The wrapped player; a run or a test drives it in place of a viewer. */
    public c getPlayer() {
        return player;
    }

    public void setStateListener(c.e listener) {
        stateListener = listener;
    }

    public void setPlaybackListener(c.d listener) {
        if (isReady()) {
            player.setPlaybackEventListener(listener);
        }
    }

    public void setPlaylistListener(c.f listener) {
        if (isReady()) {
            player.setPlaylistEventListener(listener);
        }
    }

    /** A player is set and not released. */
    public boolean isReady() {
        return player != null && !player.isReleased();
    }

    public boolean isAdPlaying() {
        return adPlaying;
    }

    /** Loads playlists by id into the player, which plays them. */
    public void loadPlaylist(List<String> playlistIds) {
        if (isReady()) {
            player.loadPlaylists(playlistIds);
        }
    }

    /** Loads one video by id into the player, which plays it. */
    public void loadVideo(String videoId) {
        if (isReady()) {
            player.loadVideo(videoId);
        }
    }

    /** Whether the current player is in fullscreen; false without a ready player. */
    public static boolean isFullscreen() {
        PlaybackControl current = BcActivity.ytPlayer;
        return current != null && current.isReady() && current.player.isFullscreen();
    }

    public static void setFullscreen(boolean fullscreen) {
        PlaybackControl current = BcActivity.ytPlayer;
        if (current != null && current.isReady()) {
            current.player.setFullscreen(fullscreen);
        }
    }

    /** Stops what the current player plays; nothing without a ready player. */
    public static void stop() {
        PlaybackControl current = BcActivity.ytPlayer;
        if (current != null && current.isReady()) {
            current.player.stop();
        }
    }
}

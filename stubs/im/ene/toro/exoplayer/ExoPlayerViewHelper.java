/*
 * Stand-in for toro's ExoPlayerViewHelper: an ExoPlayer bound to the player's PlayerView, playing
 * one uri from the given PlaybackInfo.
 */
package im.ene.toro.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import im.ene.toro.ToroPlayer;
import im.ene.toro.helper.ToroPlayerHelper;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

public class ExoPlayerViewHelper extends ToroPlayerHelper {

    private final ToroPlayer player;
    private final Uri uri;
    private SimpleExoPlayer exoPlayer;

    public ExoPlayerViewHelper(ToroPlayer player, Uri uri) {
        this.player = player;
        this.uri = uri;
    }

    @Override
    public void initialize(Container container, PlaybackInfo playbackInfo) {
        PlayerView playerView = (PlayerView) player.getPlayerView();
        if (exoPlayer == null) {
            exoPlayer = new SimpleExoPlayer.Builder(playerView.getContext()).build();
            exoPlayer.setMediaItem(MediaItem.fromUri(uri));
            playerView.setPlayer(exoPlayer);
        }
        exoPlayer.seekTo(playbackInfo.getResumeWindow(), playbackInfo.getResumePosition());
        exoPlayer.prepare();
    }

    @Override
    public void play() {
        if (exoPlayer != null) {
            exoPlayer.play();
        }
    }

    @Override
    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.pause();
        }
    }

    /**
     * True while playback is asked for, also while it is still buffering.
     */
    @Override
    public boolean isPlaying() {
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    @Override
    public PlaybackInfo getLatestPlaybackInfo() {
        if (exoPlayer == null) {
            return new PlaybackInfo();
        }
        return new PlaybackInfo(exoPlayer.getCurrentWindowIndex(), exoPlayer.getCurrentPosition());
    }

    @Override
    public void release() {
        if (exoPlayer != null) {
            ((PlayerView) player.getPlayerView()).setPlayer(null);
            exoPlayer.release();
            exoPlayer = null;
        }
    }
}

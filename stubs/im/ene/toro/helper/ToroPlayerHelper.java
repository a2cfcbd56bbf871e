/*
 * Stand-in for toro's ToroPlayerHelper: the playback behind one ToroPlayer.
 */
package im.ene.toro.helper;

import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

public abstract class ToroPlayerHelper {

    public abstract void initialize(Container container, PlaybackInfo playbackInfo);

    public abstract void play();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract PlaybackInfo getLatestPlaybackInfo();

    public abstract void release();
}

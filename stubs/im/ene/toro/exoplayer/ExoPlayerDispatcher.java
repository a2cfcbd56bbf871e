/*
 * Stand-in for toro's ExoPlayerDispatcher: the PlayerView's play and pause buttons go to the
 * selector, which then has the Container play or pause the player.
 */
package im.ene.toro.exoplayer;

import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;

import im.ene.toro.ToroPlayer;
import im.ene.toro.widget.PressablePlayerSelector;

public class ExoPlayerDispatcher extends DefaultControlDispatcher {

    private final PressablePlayerSelector selector;
    private final ToroPlayer toroPlayer;

    public ExoPlayerDispatcher(PressablePlayerSelector selector, ToroPlayer toroPlayer) {
        this.selector = selector;
        this.toroPlayer = toroPlayer;
    }

    @Override
    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
        if (playWhenReady) {
            return selector.toPlay(toroPlayer.getPlayerOrder());
        }
        return selector.toPause(toroPlayer.getPlayerOrder());
    }
}

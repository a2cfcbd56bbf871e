/*
 * Stand-in for toro's PressablePlayerSelector: picks the player to play among those that want to,
 * minding the user's last play or pause press.
 */
package im.ene.toro.widget;

import im.ene.toro.ToroPlayer;

import java.util.ArrayList;
import java.util.List;

public class PressablePlayerSelector {

    private final Container container;
    private int pressedPlay = -1;
    private int pressedPause = -1;

    public PressablePlayerSelector(Container container) {
        this.container = container;
    }

    /**
     * The one the user pressed play on, if it wants to play; else the first that the user did not
     * pause.
     */
    public List<ToroPlayer> select(List<ToroPlayer> candidates) {
        ArrayList<ToroPlayer> selected = new ArrayList<>();
        for (int i = 0; i < candidates.size(); i++) {
            if (candidates.get(i).getPlayerOrder() == pressedPlay) {
                selected.add(candidates.get(i));
                return selected;
            }
        }
        for (int i = 0; i < candidates.size(); i++) {
            if (candidates.get(i).getPlayerOrder() != pressedPause) {
                selected.add(candidates.get(i));
                break;
            }
        }
        return selected;
    }

    public boolean toPlay(int order) {
        pressedPlay = order;
        pressedPause = -1;
        container.updatePlayback();
        return true;
    }

    public boolean toPause(int order) {
        pressedPause = order;
        if (pressedPlay == order) {
            pressedPlay = -1;
        }
        container.updatePlayback();
        return true;
    }
}

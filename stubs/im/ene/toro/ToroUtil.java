/*
 * Stand-in for toro's ToroUtil: the share of a player's view that is visible inside its parent.
 */
package im.ene.toro;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ToroUtil {

    /**
     * From 0, nothing visible or not laid out, to 1, the whole player view inside the parent.
     */
    public static float visibleAreaOffset(ToroPlayer player, ViewParent parent) {
        View playerView = player.getPlayerView();
        if (!(parent instanceof ViewGroup) || playerView.getWidth() == 0 || playerView.getHeight() == 0) {
            return 0;
        }
        ViewGroup container = (ViewGroup) parent;
        Rect visible = new Rect();
        playerView.getDrawingRect(visible);
        container.offsetDescendantRectToMyCoords(playerView, visible);
        if (!visible.intersect(0, 0, container.getWidth(), container.getHeight())) {
            return 0;
        }
        return visible.width() * (float) visible.height() / (playerView.getWidth() * (float) playerView.getHeight());
    }
}

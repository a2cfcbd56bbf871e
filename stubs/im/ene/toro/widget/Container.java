/*
 * Stand-in for toro's Container: a RecyclerView that, once it has a selector, plays the selected
 * ToroPlayer among its children after layout and when scrolling settles, pauses the rest, and
 * releases a player whose view leaves, keeping where it was.
 */
package im.ene.toro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;

import java.util.ArrayList;
import java.util.List;

public class Container extends RecyclerView {

    private PressablePlayerSelector playerSelector;
    private final ArrayList<ToroPlayer> initialized = new ArrayList<>();
    private final SparseArray<PlaybackInfo> playbackInfos = new SparseArray<>();

    public Container(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                ViewHolder holder = getChildViewHolder(view);
                if (holder instanceof ToroPlayer) {
                    release((ToroPlayer) holder);
                }
            }
        });
    }

    public void setPlayerSelector(PressablePlayerSelector playerSelector) {
        this.playerSelector = playerSelector;
        updatePlayback();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            updatePlayback();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updatePlayback();
    }

    @Override
    protected void onDetachedFromWindow() {
        for (int i = initialized.size() - 1; i >= 0; i--) {
            release(initialized.get(i));
        }
        super.onDetachedFromWindow();
    }

    void updatePlayback() {
        if (playerSelector == null) {
            return;
        }
        ArrayList<ToroPlayer> players = new ArrayList<>();
        ArrayList<ToroPlayer> candidates = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof ToroPlayer) {
                players.add((ToroPlayer) holder);
                if (((ToroPlayer) holder).wantsToPlay()) {
                    candidates.add((ToroPlayer) holder);
                }
            }
        }

        List<ToroPlayer> selected = playerSelector.select(candidates);
        for (int i = 0; i < players.size(); i++) {
            ToroPlayer player = players.get(i);
            if (selected.contains(player)) {
                if (!initialized.contains(player)) {
                    PlaybackInfo playbackInfo = playbackInfos.get(player.getPlayerOrder(), new PlaybackInfo());
                    player.initialize(this, playbackInfo);
                    initialized.add(player);
                }
                if (!player.isPlaying()) {
                    player.play();
                }
            } else if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    private void release(ToroPlayer player) {
        if (initialized.remove(player)) {
            playbackInfos.put(player.getPlayerOrder(), player.getCurrentPlaybackInfo());
            player.release();
        }
    }
}

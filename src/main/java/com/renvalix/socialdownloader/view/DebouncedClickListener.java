/*
 * Drops any click that comes within 600 ms of the previous click and passes the others to
 * onDebouncedClick.
 */
package com.renvalix.socialdownloader.view;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime;
    @Override
    public final void onClick(View v) {
        final long uptimeMillis = SystemClock.uptimeMillis();
        final long elapsed = uptimeMillis - lastClickTime;
        // The time is stored even for dropped clicks, so taps 500 ms apart pass only the first
        // one.
        lastClickTime = uptimeMillis;
        if (elapsed <= 600) return;
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);


}

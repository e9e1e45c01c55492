/*
 * Keeps one overlay TextView alive while three things hold: the shown flag, the enabled setting
 * and, on API 23 and above, the overlay permission. The conditions are re-checked on every
 * setShown or setEnabled call. While the view exists, run polls the player on the main thread
 * every 300 ms, reloads lyrics when the track or its lyric file changes, and shows the line at the
 * current progress. Listeners hear about setting changes and about the window appearing or
 * disappearing.
 */
package com.prisario.music.model.lrc.desk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.lb.library.AppContextHolder;
import com.prisario.music.entity.LyricInfo;
import com.prisario.music.entity.Music;
import com.prisario.music.model.player.module.PlayerManager;

import java.util.ArrayList;
import java.util.List;

import app.core.music.util.AppSettings;
import app.model.lrc.LrcListener;
import app.model.lrc.LrcLoader;
import app.model.lrc.LrcRequest;

/**
 * The desktop lyric: the playing line in an overlay window, shown while enabled and shown, and only
 * with the overlay permission. It follows the player a few times a second.
 */
public class DeskLrcManager implements Runnable, LrcListener {

    public interface DeskLrcListener {
        void onDeskLrcChanged(boolean enabled);

        void onDeskLrcVisibilityChanged(boolean visible);
    }

    private static DeskLrcManager instance;
    private final List<DeskLrcListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so run and every view update happen on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts true, so enabling the setting alone shows the window until setShown(false) is called.
     */
    private boolean shown = true;
    private TextView view;
    private Music music;
    private LyricInfo lyricInfo;
    private String lrcPath;

    public static DeskLrcManager getInstance() {
        if (instance == null) {
            instance = new DeskLrcManager();
        }
        return instance;
    }

    public void addListener(DeskLrcListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeskLrcListener listener) {
        listeners.remove(listener);
    }

    public void setEnabled(boolean enabled) {
        AppSettings.getInstance().setDeskLrcEnabled(enabled);
        // Iterates a copy so a listener can add or remove listeners from inside its callback;
        // listeners are told of the setting even when the window does not change.
        for (DeskLrcListener l : new ArrayList<>(listeners)) {
            l.onDeskLrcChanged(enabled);
        }
        update();
    }

    public void setShown(boolean shown) {
        this.shown = shown;
        update();
    }

    private void update() {
        Context context = AppContextHolder.getContext();
        boolean show = shown && AppSettings.getInstance().isDeskLrcEnabled()
                && (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context));
        // Returns when the window already matches the wanted state, so repeated calls never add a
        // second view or remove a missing one.
        if (show == (view != null)) {
            return;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (show) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            view.setShadowLayer(4, 0, 0, 0xFF000000);
            view.setPadding(24, 12, 24, 12);
            // Not focusable and not touchable, so keys and touches reach the apps underneath; API
            // 26 and above need TYPE_APPLICATION_OVERLAY, older versions use TYPE_PHONE.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP;
            // Sits a fifth of the screen height below the top: a 2000 px tall screen gives an
            // offset of 400.
            lp.y = context.getResources().getDisplayMetrics().heightPixels / 5;
            wm.addView(view, lp);
            // Clearing music makes the first run see a track change and load lyrics afresh.
            music = null;
            handler.post(this);
        } else {
            // Pending runs are removed before the view goes, and run also exits on a null view, so
            // no tick touches the removed window.
            handler.removeCallbacks(this);
            wm.removeView(view);
            view = null;
        }
        for (DeskLrcListener l : new ArrayList<>(listeners)) {
            l.onDeskLrcVisibilityChanged(show);
        }
    }

    @Override
    public void run() {
        if (view == null) {
            return;
        }
        Music current = PlayerManager.getInstance().getCurrentMusic();
        // Tracks are compared by reference, not equals, and a changed lyric path on the same track
        // also triggers a reload.
        if (current != music || (current != null && !java.util.Objects.equals(current.getLrcPath(), lrcPath))) {
            music = current;
            lrcPath = current == null ? null : current.getLrcPath();
            // Old lyrics are cleared first, so the title shows until the new ones arrive.
            lyricInfo = null;
            LrcLoader.load(new LrcRequest(current), this);
        }
        int index = lyricInfo == null ? -1 : lyricInfo.getLineIndex(PlayerManager.getInstance().getProgress());
        // Shows the track title before the first timed line or when there are no lyrics, and empty
        // text when nothing is playing.
        view.setText(index >= 0 ? lyricInfo.getLines().get(index).text : current == null ? "" : current.getTitle());
        view.setTextColor(AppSettings.getInstance().getLyricColor());
        // Reschedules itself, so the line and the colour setting are re-read about three times a
        // second until update removes the callback.
        handler.postDelayed(this, 300);
    }

    @Override
    public boolean isLrcRequestActive(LrcRequest request) {
        // A request counts as active only while its track is the same object this manager last
        // loaded for.
        return request.getMusic() == music;
    }

    @Override
    public void onLrcLoadStart(LrcRequest request) {
    }

    @Override
    public void onLrcLoaded(LrcRequest request, LyricInfo info) {
        lyricInfo = info;
    }
}

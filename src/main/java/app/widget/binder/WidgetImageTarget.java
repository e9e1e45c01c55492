/*
 * Glide target that receives a loaded PaletteImage sized to a binder's square edge and redraws
 * that binder's widget. Each callback first checks that the track it was created for still equals
 * the player's current track, so a late result for a skipped track is dropped. A failed or cleared
 * load rebinds with PaletteImage.empty(), which makes the binder fall back to its default cover.
 */
package app.widget.binder;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.prisario.music.entity.Music;
import com.prisario.music.model.image.palette.PaletteImage;
import com.prisario.music.model.player.module.PlayerManager;
import com.lb.library.DebugConfig;

public class WidgetImageTarget extends com.bumptech.glide.request.target.CustomTarget<PaletteImage> {

    private WidgetBinder binder;
    private Music music;

    public WidgetImageTarget(WidgetBinder binder, Music music) {
        // The super call must come first, so the size is read from the binder parameter before the
        // fields are set.
        super(binder.getWidth(), binder.getHeight());
        this.binder = binder;
        this.music = music;
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        // equals against the current track filters out stale loads, and nothing is drawn if
        // playback has moved on.
        if (music.equals(PlayerManager.getInstance().getCurrentMusic())) {
            binder.bind(music, PaletteImage.empty());
        }
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        if (music.equals(PlayerManager.getInstance().getCurrentMusic())) {
            // A cleared resource is replaced with an empty image so the widget stops showing the
            // released bitmap.
            binder.bind(music, PaletteImage.empty());
        }
    }

    @Override
    public void onResourceReady(PaletteImage resource, com.bumptech.glide.request.transition.Transition<? super PaletteImage> transition) {
        if (DebugConfig.DEBUG) {
            Log.e("WidgetImageTarget", "onResourceReady");
        }
        if (music.equals(PlayerManager.getInstance().getCurrentMusic())) {
            // Only here does a real cover reach bind.
            binder.bind(music, resource);
        }
    }
}

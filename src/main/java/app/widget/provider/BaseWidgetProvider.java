/*
 * Shared update path for the app's widget providers; each subclass only builds its WidgetBinder
 * for a set of widget ids. Both a system update and updateAll draw the current track at once with
 * an empty cover. Glide then loads the track's cover and passes it to the binder through
 * WidgetImageTarget.
 */
package app.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.palette.CoverPaths;
import com.prisario.music.model.image.palette.PaletteImage;
import com.prisario.music.model.player.module.PlayerManager;

import app.widget.binder.WidgetBinder;
import app.widget.binder.WidgetImageTarget;

/** A home-screen widget that shows the current track through its WidgetBinder. */
public abstract class BaseWidgetProvider extends AppWidgetProvider {

    /**
     * There is one instance per subclass, used only by updateAll to find each provider's class and
     * build its binder. A widget kind missing from this array is never refreshed by updateAll.
     */
    private static final BaseWidgetProvider[] PROVIDERS = {
            new WidgetProvider4x2(), new WidgetProvider4x2Large(), new WidgetProvider4x4(), new WidgetProviderList()};

    protected abstract WidgetBinder createBinder(Context context, int[] appWidgetIds);

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        bind(context, createBinder(context, appWidgetIds));
    }

    /** Binds the current track at once with the default cover, then again when its cover has loaded. */
    private static void bind(Context context, WidgetBinder binder) {
        Music music = PlayerManager.getInstance().getCurrentMusic();
        // Binding first with an empty image shows the current track at once, even if its cover
        // never loads.
        binder.bind(music, PaletteImage.empty());
        Glide.with(context.getApplicationContext()).as(PaletteImage.class)
                .load(CoverPaths.getMusicCoverPath(music)).into(new WidgetImageTarget(binder, music));
    }

    /** Rebinds every placed widget of the app. */
    public static void updateAll(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (BaseWidgetProvider provider : PROVIDERS) {
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, provider.getClass()));
            // Providers with no placed widgets are skipped, so no cover load starts for them.
            if (ids.length > 0) bind(context, provider.createBinder(context, ids));
        }
    }
}

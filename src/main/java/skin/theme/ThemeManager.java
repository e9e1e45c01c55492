/*
 * Holds one process-wide current skin, saves it as JSON in the "skin" SharedPreferences, and
 * repaints registered screens and views whenever it changes. The constructor reloads the saved
 * skin, or falls back to a blank one made by the factory. saveSkin stores the new skin, then
 * dispatch, run on the main thread, calls applyTheme on every owner and repaints every registered
 * view tree. Painting walks a tree recursively: for each String tag it asks the tree's owner first
 * and otherwise hands the tag to ThemeViewTinter. Registered views and list dividers sit in
 * WeakHashMaps, whose keys are held weakly.
 */
package skin.theme;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppContextHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.core.music.model.skin.TintColors;
import app.skin.ViewThemer;
import app.theme.tint.BaseColorTheme;
import app.theme.tint.ThemeViewTinter;
import common.app.music.model.skin.TintThemeFactory;

/**
 * Holds the current skin, saves it across restarts and paints views with it. A view is painted by
 * its String tag: its owner (screen, page or dialog) gets the first say through
 * {@link ThemeOwner#applyThemeToView}, and ThemeViewTinter handles the tags the owner leaves.
 */
public class ThemeManager {

    /** A screen, page or dialog that is painted with the skin. */
    public interface ThemeOwner {

        /** The skin changed (or the owner's views were just made): repaint. */
        void applyTheme(AppTheme theme);

        /** Paints one tagged view; false leaves it to ThemeViewTinter. */
        boolean applyThemeToView(AppTheme theme, Object tag, View view);
    }

    private static final String KEY = "current_skin";
    /**
     * Created lazily under the class lock in getInstance, so the saved skin is read on first use,
     * and the application context must already be available at that point.
     */
    private static ThemeManager instance;

    private final ThemeViewTinter tinter = new ThemeViewTinter();
    private final TintThemeFactory factory = new TintThemeFactory();
    /**
     * Owners are held strongly until removeOwner is called, so every addOwner needs a matching
     * removeOwner.
     */
    private final List<ThemeOwner> owners = new ArrayList<>();
    /**
     * Maps each registered view to its owner through a WeakReference. The referent is null for
     * views registered without an owner, or once the owner has been collected.
     */
    private final Map<View, WeakReference<Object>> views = new WeakHashMap<>();
    /**
     * Remembers the divider added to each list so the next setViewAttrs call can take it off
     * again.
     */
    private final Map<RecyclerView, RecyclerView.ItemDecoration> dividers = new WeakHashMap<>();
    private BaseColorTheme theme;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    private ThemeManager() {
        // When nothing has been saved yet, the string passed is null. Any null result falls back
        // to the blank skin, so theme is never null after construction.
        theme = BaseColorTheme.fromJson(prefs().getString(KEY, null));
        if (theme == null) {
            theme = factory.createBlankSkin();
        }
    }

    private static SharedPreferences prefs() {
        // Mode 0 is private to the app.
        return AppContextHolder.getContext().getSharedPreferences("skin", 0);
    }

    public BaseColorTheme getCurrentTheme() {
        return theme;
    }

    public TintThemeFactory getThemeFactory() {
        return factory;
    }

    public ViewThemer getViewThemer() {
        return tinter;
    }

    /**
     * Makes the skin current, saves it for the next start and repaints every open screen (on the
     * main thread, whatever thread this is called on).
     */
    public void saveSkin(BaseColorTheme skin) {
        // The field is set before the dispatch is posted. A posted dispatch therefore paints with
        // whatever skin is current when it runs, so two quick calls both paint the later skin.
        theme = skin;
        prefs().edit().putString(KEY, skin.toJson()).apply();
        // Views may only be touched on the main thread, so a call from any other thread posts the
        // repaint to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch();
        } else {
            new Handler(Looper.getMainLooper()).post(this::dispatch);
        }
    }

    private void dispatch() {
        // Both loops walk copies, so an owner or view that registers or unregisters during a
        // repaint does not break the iteration.
        for (ThemeOwner owner : new ArrayList<>(owners)) {
            owner.applyTheme(theme);
        }
        for (View view : new ArrayList<>(views.keySet())) {
            // The keys were copied into a strong list, so the entry stays present here. The owner
            // it yields may be null, and the view is then painted by the tinter alone.
            applyTheme(view, views.get(view).get());
        }
    }

    /** An open screen, repainted on every skin change until removed. */
    public void addOwner(ThemeOwner owner) {
        owners.add(owner);
    }

    public void removeOwner(ThemeOwner owner) {
        owners.remove(owner);
    }

    /** Paints the view and is kept (weakly) to be repainted on skin changes. */
    public void register(View view, Object owner) {
        // Registering the same view again replaces its owner, and the view is painted at once with
        // the current skin.
        views.put(view, new WeakReference<>(owner));
        applyTheme(view, owner);
    }

    public void register(View view) {
        register(view, null);
    }

    public void applyTheme(View view) {
        applyTheme(view, null);
    }

    /** Paints the tagged views of the tree; the owner, if a {@link ThemeOwner}, gets the first say. */
    public void applyTheme(View view, Object owner) {
        Object tag = view.getTag();
        // Only String tags are painted. A ThemeOwner that returns true keeps the tinter away from
        // that view, and a false result or a non-owner lets the tinter apply the tag.
        if (tag instanceof String && !(owner instanceof ThemeOwner && ((ThemeOwner) owner).applyThemeToView(theme, tag, view))) {
            tinter.applyThemeAttribute(theme, tag, view);
        }
        // Children are always visited, even under an untagged parent, and they share the parent's
        // owner.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), owner);
            }
        }
    }

    /** Passes the skin to the fragments and dialogs of the manager that have their views. */
    public void applyToFragments(FragmentManager manager, AppTheme theme) {
        // Fragments without a view are skipped. Those with a view receive the theme argument, not
        // necessarily the manager's current skin.
        for (Fragment fragment : new ArrayList<>(manager.getFragments())) {
            if (fragment instanceof ThemeOwner && fragment.getView() != null) {
                ((ThemeOwner) fragment).applyTheme(theme);
            }
        }
    }

    /**
     * Sets a skin attribute on a list: {@link TintColors#DIVIDER} draws a divider in the skin's
     * divider colour, replacing the one set before. The key names the attribute for the caller.
     */
    public void setViewAttrs(RecyclerView view, Object attr, String key) {
        // The previous divider is always removed first, so any attribute other than DIVIDER only
        // clears the list's divider.
        RecyclerView.ItemDecoration old = dividers.remove(view);
        if (old != null) {
            view.removeItemDecoration(old);
        }
        if (TintColors.DIVIDER.equals(attr)) {
            // A 1x1 shape in the divider colour; with VERTICAL orientation, DividerItemDecoration
            // draws it as a line of that height between rows.
            GradientDrawable line = new GradientDrawable();
            // The colour is read once, at this call; dispatch does not refresh dividers, so
            // setViewAttrs has to be called again after a skin change.
            line.setColor(theme.getDividerColor());
            line.setSize(1, 1);
            DividerItemDecoration divider = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
            divider.setDrawable(line);
            view.addItemDecoration(divider);
            dividers.put(view, divider);
        }
    }
}

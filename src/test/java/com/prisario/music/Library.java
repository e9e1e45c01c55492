/*
 * Static helpers shared by the tests, in two groups. The library helpers write small files,
 * register their durations with Robolectric's media player and store the tracks through
 * MusicDatabase as a scan would, then read the library back through MusicSet(-1). The screen and
 * dialog helpers start activities, run the main looper, lay out lists and find views, fragments
 * and popup items.
 */
package com.prisario.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;

import static org.robolectric.Shadows.shadowOf;

/** Test aids: tracks put in the library as a scan does (real small files the player can open), and screen helpers. */
public final class Library {

    /** Three tracks in folders rock and jazz: by Ann on album North (Pop 10 s, Jazz 20 s), by Bob on South (Jazz 30 s). */
    public static final String[] SAMPLE = {"rock/Alpha/Ann/North/Pop/10", "rock/Beta/Ann/North/Jazz/20", "jazz/Gamma/Bob/South/Jazz/30"};

    private Library() {
    }

    /**
     * Scans tracks. A spec is "folder/title/artist/album/genre/seconds" for the file files/folder/title.mp3; from the artist on
     * a part may be left out or empty: artist "Artist title", album the folder's name, no genre, 60 s. A bare "title" is in
     * folder Music; a full path names the file itself. Returns all tracks as the library holds them (by title).
     */
    public static List<Music> scan(String... specs) {
        List<Music> musics = new ArrayList<>();
        for (String spec : specs) {
            boolean path = spec.startsWith("/");
            // Pads the spec to six parts with nulls so missing parts fall to defaults in part:
            // "Song" becomes "Music/Song" with the parts Music and Song, and an absolute path
            // leaves only one empty part, so the title comes from the file name.
            String[] p = Arrays.copyOf((path ? "" : spec.contains("/") ? spec : "Music/" + spec).split("/"), 6);
            // e.g. "rock/Alpha/..." writes filesDir/rock/Alpha.mp3.
            File file = path ? new File(spec) : new File(RuntimeEnvironment.getApplication().getFilesDir(), p[0] + "/" + p[1] + ".mp3");
            // The folders are made first so that writing the file does not fail on a missing
            // parent.
            file.getParentFile().mkdirs();
            try {
                // Sixteen zero bytes: the file only has to exist, because the shadow media player
                // is given its duration below.
                Files.write(file.toPath(), new byte[16]);
            } catch (IOException e) {
                // Turns the checked IOException into a test failure.
                throw new AssertionError(e);
            }
            // replace drops every ".mp3" in the name, not only the one at the end.
            String title = file.getName().replace(".mp3", "");
            // Seconds become ms: "10" gives 10000, and a missing part gives 60000.
            int duration = Integer.parseInt(part(p[5], "60")) * 1000;
            // Registers the duration with ShadowMediaPlayer so the player can open this path.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
            Music m = new Music();
            m.setPath(file.getPath());
            m.setTitle(title);
            m.setArtist(part(p[2], "Artist " + title));
            // The default album is the folder's name, e.g. Music for a bare title.
            m.setAlbum(part(p[3], file.getParentFile().getName()));
            m.setGenre(part(p[4], null));
            m.setDuration(duration);
            // Dates of 0, 1000 and 2000 ms follow the spec order, so later specs count as added
            // later.
            m.setDateModified(musics.size() * 1000L);
            musics.add(m);
        }
        // All tracks go in as one scan, and the library is read again so callers get its own
        // objects, with ids and in title order.
        MusicDatabase.getInstance().addScannedMusics(musics);
        return all();
    }

    private static String part(String value, String otherwise) {
        // An empty part counts as missing, so "a/b//Album" keeps the default artist.
        return value == null || value.isEmpty() ? otherwise : value;
    }

    /** Scans the tracks and plays the first one of the whole library. */
    public static List<Music> play(String... specs) {
        List<Music> all = scan(specs);
        // Plays the first track in library order, with the all-songs set as its source.
        PlayerManager.getInstance().playMusic(new MusicSet(-1), all, all.get(0), 0);
        return all;
    }

    /** The title of the track the player holds. */
    public static String current() {
        return PlayerManager.getInstance().getCurrentMusic().getTitle();
    }

    public static ArrayList<Music> all() {
        // MusicSet(-1) is the all-songs set; hidden-folder and binned tracks are left out, as the
        // database tests show.
        return MusicDatabase.getInstance().getMusics(new MusicSet(-1));
    }

    public static MusicSet set(int id, String name) {
        // Names an existing set by id and name without querying for it, e.g. set(-5, "North").
        MusicSet set = new MusicSet(id);
        set.setName(name);
        return set;
    }

    public static List<String> titles(List<Music> musics) {
        List<String> titles = new ArrayList<>();
        for (Music m : musics) titles.add(m.getTitle());
        return titles;
    }

    public static List<String> titles(MusicSet set) {
        return titles(MusicDatabase.getInstance().getMusics(set));
    }

    /** A real picture (a PNG) at the file. */
    public static File picture(File file) throws IOException {
        // Copies from a path relative to the working directory; Files.copy throws if the target
        // already exists.
        Files.copy(new File("stubs/coversearch/images/blue_sky_cover.png").toPath(), file.toPath());
        return file;
    }

    /** The first track of the library gets a picture as its cover, as the artwork dialog saves it. */
    public static void coverFirstTrack() throws IOException {
        File cover = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.png"));
        // Stores the picture's path as the artwork of the first track by title.
        MusicDatabase.getInstance().setMusicArtwork(all().get(0).getId(), cover.getPath());
    }

    // ---- screens ----

    public static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void idle() {
        // Runs the tasks due now without moving the clock; idleFor moves the clock and runs
        // delayed tasks as well.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the drawer slide: Robolectric does not draw, and the drawer slides as it is drawn. */
    public static void slideDrawer(MainActivity activity) {
        // Sixty steps of 20 ms, 1.2 s in all, each followed by computeScroll to move the drawer.
        for (int i = 0; i < 60; i++) {
            idleFor(20);
            activity.getDrawerLayout().computeScroll();
        }
    }

    /** The class of the screen the activity started last. */
    public static String started(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so a second call sees the next
        // one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The title in the screen's toolbar. */
    public static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The list under root once it holds this many rows. */
    public static RecyclerView list(View root, int rows) {
        RecyclerView list = root.findViewById(R.id.recyclerview);
        // Waits until the adapter has that count and at least one row is attached.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    /** The row at the position, once the list holds it, after laying the list out as a 1080x1920 window would. */
    public static View row(RecyclerView list, int position) {
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > position);
        // Layout binds holders for the rows that fit in 1920 px, so
        // findViewHolderForAdapterPosition can return one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The item at the position, once the list has scrolled to it. */
    public static View item(RecyclerView list, int position) {
        // Scrolls first so the holder is bound even when the row lies beyond the first screen.
        list.scrollToPosition(position);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The items of the popup menu shown last. */
    public static ListView popupList() {
        return findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    private static ListView findList(View view) {
        // Depth-first, with children searched before the view itself, so the first ListView found
        // deepest in the tree wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    /** Picks the item with this title from the popup menu shown last. */
    public static void clickPopupItem(String title) {
        ListView list = popupList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by their string form.
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // No row view is passed; the adapter position serves as both the position and the
                // id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    /** The page the mini player's pager shows. */
    public static View miniPlayerPage(Activity activity) {
        ViewGroup pager = activity.findViewById(R.id.main_control_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager shows the child whose left edge equals its scroll offset; null comes back
            // when no child lines up.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return null;
    }

    /** The title on the page the mini player's pager shows. */
    public static String miniPlayerTitle(Activity activity) {
        View page = miniPlayerPage(activity);
        return page == null ? null : text(page, R.id.item_main_control_title);
    }

    // ---- dialogs ----

    /** Shows the dialog over the screen. */
    public static <T extends DialogFragment> T show(FragmentActivity activity, T dialog) {
        dialog.show(activity.getSupportFragmentManager(), null);
        // Lets the fragment transaction commit so the dialog's view exists on return.
        idle();
        return dialog;
    }

    /** Clicks the view, past the click throttle, and returns the fragment of the type it showed. */
    public static <T extends Fragment> T open(FragmentActivity activity, int id, Class<T> type) {
        activity.findViewById(id).performClick();
        // One second of looper time clears the click throttle and runs the transaction that shows
        // the fragment.
        idleFor(1000);
        return find(activity.getSupportFragmentManager(), type);
    }

    /** The shown fragment of the type, searched through child managers. */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            // A fragment being removed does not count, so a dialog that was just dismissed is not
            // returned.
            if (type.isInstance(f) && f.isAdded() && !f.isRemoving()) return type.cast(f);
            // Only added fragments are searched into.
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** Clicks the clickable view holding the text (a menu row, a button). */
    public static void click(View root, CharSequence text) {
        View view = findText(root, text.toString());
        // Fails when no view shows the text; otherwise it climbs from the label to the nearest
        // clickable ancestor, such as its row.
        if (view == null) throw new AssertionError("no view shows " + text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    public static View findText(View view, String text) {
        // Matches the whole text exactly, and the first match found depth-first is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

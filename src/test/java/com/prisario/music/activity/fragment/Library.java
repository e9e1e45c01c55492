package com.prisario.music.activity.fragment;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.TestSupport;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;

import static org.robolectric.Shadows.shadowOf;

/** Test data (tracks as a scan adds them: real empty files the player can open) and screen helpers. */
final class Library {

    private Library() {
    }

    /** Scans tracks named "Title" or "Title/Artist/Album" in folder Music; returns all tracks as the library holds them. */
    static List<Music> scan(String... specs) {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music");
        dir.mkdirs();
        List<Music> list = new ArrayList<>();
        for (String spec : specs) {
            String[] p = (spec + "/Artist " + spec + "/Album").split("/");
            File file = new File(dir, p[0] + ".mp3");
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
            Music m = new Music();
            m.setPath(file.getPath());
            m.setTitle(p[0]);
            m.setArtist(p[1]);
            m.setAlbum(p[2]);
            m.setDuration(180000);
            m.setDateModified(list.size());
            list.add(m);
        }
        MusicDatabase.getInstance().addScannedMusics(list);
        return MusicDatabase.getInstance().getMusics(new MusicSet(-1));
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class of the screen the activity started last. */
    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The list under root once it holds this many rows. */
    static RecyclerView list(View root, int rows) {
        RecyclerView list = root.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    /** Picks the item with this title from the popup menu shown last. */
    static void clickPopupItem(String title) {
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static ListView findList(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    /** The title on the page the mini player's pager shows. */
    static String miniPlayerTitle(Activity activity) {
        ViewGroup pager = activity.findViewById(R.id.main_control_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return text(pager.getChildAt(i), R.id.item_main_control_title);
        }
        return null;
    }
}

package com.prisario.music.activity.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;

import static org.robolectric.Shadows.shadowOf;

/** Test data: tracks as a scan adds them (real empty files the player can open), and what the mini player shows. */
final class Library {

    private Library() {
    }

    /** Scans tracks named "Title" or "Title/Artist/Album" in folder Music; returns them as the library holds them. */
    static List<Music> scan(String... specs) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music");
        dir.mkdirs();
        List<Music> list = new ArrayList<>();
        for (String spec : specs) {
            String[] p = (spec + "/Artist " + spec + "/Album").split("/");
            File file = new File(dir, p[0] + ".mp3");
            file.createNewFile();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
            Music m = new Music();
            m.setPath(file.getPath());
            m.setTitle(p[0]);
            m.setArtist(p[1]);
            m.setAlbum(p[2]);
            m.setGenre("Pop");
            m.setDuration(180000);
            m.setDateModified(list.size());
            list.add(m);
        }
        MusicDatabase.getInstance().addScannedMusics(list);
        return MusicDatabase.getInstance().getMusics(new MusicSet(-1));
    }

    /** Picks the item with this title from the popup menu shown last. */
    static void clickPopupItem(String title) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(android.R.id.list);
        if (list == null) list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /** The title on the page the mini player's pager shows. */
    static String miniPlayerTitle(Activity activity) {
        ViewGroup pager = activity.findViewById(R.id.main_control_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.item_main_control_title)).getText().toString();
            }
        }
        return null;
    }
}

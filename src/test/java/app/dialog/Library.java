package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.model.data.MusicDatabase;

/** Test aids: tracks put in the library as a scan does (real files), and finding/clicking in dialogs. */
public final class Library {

    /** "Folder/Title" specs (or full .mp3 paths): files under files/Folder, whose name is the album. Returns all tracks by title. */
    public static List<Music> scan(Context context, String... specs) {
        List<Music> musics = new ArrayList<>();
        for (String spec : specs) {
            File file = spec.startsWith("/") ? new File(spec) : new File(context.getFilesDir(), spec + ".mp3");
            file.getParentFile().mkdirs();
            try {
                Files.write(file.toPath(), new byte[64]);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
            Music m = new Music();
            m.setPath(file.getPath());
            m.setTitle(file.getName().replace(".mp3", ""));
            m.setAlbum(file.getParentFile().getName());
            m.setArtist("Artist");
            m.setDuration(60000);
            musics.add(m);
        }
        MusicDatabase.getInstance().addScannedMusics(musics);
        return MusicDatabase.getInstance().getMusics(new MusicSet(-1));
    }

    public static List<String> titles(MusicSet set) {
        List<String> titles = new ArrayList<>();
        for (Music m : MusicDatabase.getInstance().getMusics(set)) titles.add(m.getTitle());
        return titles;
    }

    /** The shown fragment of the type, searched through child managers. */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isRemoving()) return type.cast(f);
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** Clicks the clickable view holding the text (a menu row, a button). */
    public static void click(View root, CharSequence text) {
        View view = findText(root, text.toString());
        if (view == null) throw new AssertionError("no view shows " + text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row at the position, after laying the list out as a 1000x2000 window would. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

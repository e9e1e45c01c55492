/*
 * Scans the device's music into the library, either everywhere or only under folders chosen in
 * ScanSettingActivity. scan() asks for the read permission if it is missing and is run again from
 * onPermissionsGranted. It queries the media store in the background, hands the tracks to
 * MusicDatabase, then on the main thread shows the counts and tells PlayerManager to reload its
 * list and queue and to post a MusicSetEvent. The scanning flag keeps a second scan from starting
 * while one runs.
 */
package com.prisario.music.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.player.module.PlayerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.event.MusicSetEvent;
import app.model.data.BackgroundExecutor;
import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;

/**
 * Fills the library from the device's audio in the media store, or from the folders chosen in
 * ScanSettingActivity, and shows how many tracks were found.
 */
public class ScanMusicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These request codes tell the folder pick and the permission request apart when their results
     * come back.
     */
    private static final int REQUEST_FOLDERS = 1;
    private static final int REQUEST_PERMISSION = 2;
    private static final String PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * The last chosen folders, also passed to ScanSettingActivity; an empty list means the whole
     * media store.
     */
    private final ArrayList<String> folders = new ArrayList<>();
    private TextView statusView;
    private boolean scanning;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_music;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.scan_music_title);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        statusView = rootView.findViewById(R.id.scan_music_status);
        rootView.findViewById(R.id.scan_music_all).setOnClickListener(this);
        rootView.findViewById(R.id.scan_music_folders).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_music_folders) {
            ScanSettingActivity.startForResult(this, folders, REQUEST_FOLDERS);
        } else {
            // "Scan all" forgets any folder choice, so the query has no path filter.
            folders.clear();
            scan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the pick or getting no data keeps the earlier folder choice.
        if (requestCode == REQUEST_FOLDERS && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("selectPaths");
            folders.clear();
            if (paths != null) folders.addAll(paths);
            // An empty selection clears the choice but does not start a scan.
            if (!folders.isEmpty()) scan();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the permission asked for by scan() restarts the scan; a denial does nothing.
        if (requestCode == REQUEST_PERMISSION) scan();
    }

    private void scan() {
        if (scanning) return;
        // Without the permission the scan stops here; the grant callback starts it again.
        if (ContextCompat.checkSelfPermission(this, PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{PERMISSION}, REQUEST_PERMISSION);
            return;
        }
        scanning = true;
        statusView.setText(R.string.scan_music_scanning);
        // A copy, so a later click that changes the folders cannot change the list the background
        // query reads.
        final List<String> paths = new ArrayList<>(folders);
        BackgroundExecutor.execute(() -> {
            List<Music> musics = queryAudio(paths);
            // result[0] is the number of tracks found and result[1] is whatever addScannedMusics
            // returns; both fill the status text.
            return new int[]{musics.size(), MusicDatabase.getInstance().addScannedMusics(musics)};
        }, result -> {
            // Runs on the main thread, which clears the guard so another scan can start.
            scanning = false;
            statusView.setText(getString(R.string.scan_music_result, result[0], result[1]));
            PlayerManager.getInstance().refreshMusicList();
            PlayerManager.getInstance().notifyQueueChanged();
            PlayerManager.getInstance().postEvent(new MusicSetEvent());
        });
    }

    /** The music files in the media store, only those under the folders when any are given. */
    private List<Music> queryAudio(List<String> paths) {
        // With folders "/a" and "/b" the filter becomes "is_music!=0 AND (_data LIKE ? OR _data
        // LIKE ?)", with the arguments "/a/%" and "/b/%". Those arguments match files at any depth
        // under each folder.
        StringBuilder where = new StringBuilder(MediaStore.Audio.Media.IS_MUSIC + "!=0");
        String[] args = new String[paths.size()];
        for (int i = 0; i < args.length; i++) {
            where.append(i == 0 ? " AND (" : " OR ").append(MediaStore.MediaColumns.DATA).append(" LIKE ?");
            args[i] = paths.get(i) + "/%";
        }
        if (args.length > 0) where.append(')');
        List<String> columns = new ArrayList<>(Arrays.asList(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE,
                MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.DURATION, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED));
        // The genre column is asked for only from API 30. That is why the genre is read only when
        // the cursor has more than eight columns.
        if (Build.VERSION.SDK_INT >= 30) columns.add(MediaStore.Audio.AudioColumns.GENRE);
        List<Music> musics = new ArrayList<>();
        // The cursor is closed by try-with-resources; a null cursor leaves the list empty.
        try (Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns.toArray(new String[0]), where.toString(), args, null)) {
            while (c != null && c.moveToNext()) {
                // Rows without a path are skipped, since the path also gives the fallback title.
                if (c.getString(0) == null) continue;
                Music music = new Music();
                music.setPath(c.getString(0));
                // A missing title falls back to the file name, for example "song.mp3".
                music.setTitle(c.getString(1) != null ? c.getString(1) : new File(c.getString(0)).getName());
                music.setArtist(c.getString(2) != null ? c.getString(2) : "<unknown>");
                music.setAlbum(c.getString(3) != null ? c.getString(3) : "<unknown>");
                music.setAlbumId(c.getLong(4));
                music.setDuration(c.getInt(5));
                music.setSize(c.getLong(6));
                // The media store gives seconds; multiplying by 1000 gives milliseconds, so 60
                // becomes 60000.
                music.setDateModified(c.getLong(7) * 1000);
                music.setGenre(c.getColumnCount() > 8 && c.getString(8) != null ? c.getString(8) : "");
                musics.add(music);
            }
        }
        return musics;
    }
}

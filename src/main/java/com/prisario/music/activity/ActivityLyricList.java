/*
 * Scans external storage for .lrc files on the background executor, shows them sorted by name, and
 * links the tapped file to the passed track through LrcWriter. find walks the folders recursively
 * into a list, and the sorted list is handed to show on the callback. show builds both the rows
 * and the click handler from that same list, so a row position always indexes the matching file.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.ActivityHolder;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.data.BackgroundExecutor;
import app.model.lrc.LrcWriter;
import free.download.mp3.audio.music.R;

/** Lists the .lrc files on the device; the one tapped becomes the track's lyrics. */
public class ActivityLyricList extends BaseActivity {
    private Music music;

    public static void start(ActivityHolder holder, Music music) {
        Context context = (Context) holder;
        context.startActivity(new Intent(context, ActivityLyricList.class).putExtra("music", music));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lyric_list;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra("music");
        Toolbar toolbar = findViewById(R.id.lyric_list_toolbar);
        toolbar.setTitle(R.string.lyric_list_title);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        final ListView list = findViewById(R.id.lyric_list);
        final View empty = findViewById(R.id.lyric_list_empty);
        BackgroundExecutor.execute(() -> {
            List<LyricFile> files = new ArrayList<>();
            find(Environment.getExternalStorageDirectory(), 0, files);
            // Sorted by file name ignoring case, so "a.lrc" comes before "B.lrc".
            Collections.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            return files;
        }, files -> show(list, empty, files));
    }

    private void show(ListView list, View empty, final List<LyricFile> files) {
        // The empty message shows only when no file was found.
        empty.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        list.setAdapter(new ArrayAdapter<LyricFile>(this, android.R.layout.simple_list_item_2, android.R.id.text1, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows use a two-line layout, with the file name on top and the full path below.
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(files.get(position).getName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(files.get(position).getPath());
                return view;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Stores the chosen path as the track's lyrics and returns to the caller.
            LrcWriter.setLrcPath(music, files.get(position).getPath());
            finish();
        });
    }

    private static void find(File dir, int depth, List<LyricFile> out) {
        File[] children = dir.listFiles();
        // Unreadable folders give null and are skipped. Past depth 8 the walk stops, so files up
        // to nine levels below the storage root are found.
        if (children == null || depth > 8) {
            return;
        }
        for (File f : children) {
            // Hidden names are skipped, for files and folders alike.
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                find(f, depth + 1, out);
            } else if (f.getName().toLowerCase().endsWith(".lrc")) {
                out.add(new LyricFile(f, depth + 1));
            }
        }
    }
}

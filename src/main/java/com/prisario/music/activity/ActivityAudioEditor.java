/*
 * Lets the user pick a start and an end time on two seek bars and a name, then cuts that part out
 * of the passed track in the background. onClick reads the bars and hands off to save, which tries
 * each target folder in turn through trim. On success save builds a Music entry, stores it in
 * MusicDatabase and asks the media scanner to index the file. trim reads the first audio track
 * with MediaExtractor and copies its compressed frames unchanged, so nothing is decoded or
 * re-encoded. The callback then closes the screen, or re-enables the button after a failure.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.player.module.PlayerManager;
import com.lb.library.TimeUtil;
import com.lb.library.ToastUtil;

import app.data.event.MusicSetEvent;
import app.model.data.BackgroundExecutor;
import app.model.data.MusicDatabase;

import free.download.mp3.audio.music.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Collections;

/**
 * Trims a track: the part between a start and an end time is saved as a new file (beside the
 * track, or in the app's music folder when that folder cannot be written) and added to the
 * library. The audio frames are copied as they are, so only MP3 and AAC tracks can be trimmed.
 */
public class ActivityAudioEditor extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /** The seek bars move in steps of 100 ms. */
    private static final int STEP = 100;
    private Music music;
    /**
     * Both bars count steps of STEP ms from 0 to the duration, and onProgressChanged keeps
     * startBar below endBar.
     */
    private SeekBar startBar;
    private SeekBar endBar;
    private TextView startText;
    private TextView endText;
    private EditText nameText;

    public static void start(Context context, Music music) {
        context.startActivity(new Intent(context, ActivityAudioEditor.class).putExtra("music", music));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_editor;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra("music");
        Toolbar toolbar = initToolbar(view);
        toolbar.setTitle(R.string.audio_editor_title);
        toolbar.setSubtitle(music.getTitle());
        startText = view.findViewById(R.id.editor_start_time);
        endText = view.findViewById(R.id.editor_end_time);
        startBar = view.findViewById(R.id.editor_start);
        endBar = view.findViewById(R.id.editor_end);
        nameText = view.findViewById(R.id.editor_name);
        // Bar maximum in steps, with integer division dropping the remainder: a 245,050 ms track
        // gives 2450.
        int max = music.getDuration() / STEP;
        startBar.setMax(max);
        endBar.setMax(max);
        endBar.setProgress(max);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        // Only on first creation, so a restored name is not overwritten.
        if (savedInstanceState == null) nameText.setText(getString(R.string.scr_cut_name, music.getTitle()));
        view.findViewById(R.id.editor_save).setOnClickListener(this);
        // Labels are set here because the setProgress call above runs before the listeners are
        // attached.
        updateTimes();
    }

    private void updateTimes() {
        // Progress times STEP gives milliseconds: progress 25 shows 2,500 ms, formatted by
        // TimeUtil.
        startText.setText(getString(R.string.scr_start_time, TimeUtil.formatDuration((long) startBar.getProgress() * STEP)));
        endText.setText(getString(R.string.scr_end_time, TimeUtil.formatDuration((long) endBar.getProgress() * STEP)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The start stays at least one step before the end.
        if (seekBar == startBar && progress >= endBar.getProgress()) {
            // setProgress fires this listener again for the corrected bar, which then passes the
            // check: with the end at 50, dragging the start to 50 puts it back at 49.
            startBar.setProgress(endBar.getProgress() - 1);
        } else if (seekBar == endBar && progress <= startBar.getProgress()) {
            endBar.setProgress(startBar.getProgress() + 1);
        }
        updateTimes();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        // Backslash, slash, colon, star, question mark, quote, angle brackets and bar become
        // underscores, so "a/b?" turns into "a_b_".
        final String name = nameText.getText().toString().trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        if (name.isEmpty()) {
            ToastUtil.show(this, R.string.scr_name_empty);
            return;
        }
        // Steps are converted to microseconds for MediaExtractor: progress 25 is 25 × 100 × 1000 =
        // 2,500,000 µs.
        final long startUs = startBar.getProgress() * STEP * 1000L;
        final long endUs = endBar.getProgress() * STEP * 1000L;
        final Context context = getApplicationContext();
        // The button stays disabled while the background save runs, so a second tap cannot start
        // another copy; it is enabled again only on failure.
        v.setEnabled(false);
        BackgroundExecutor.execute(() -> save(context, name, startUs, endUs), saved -> {
            ToastUtil.show(this, saved ? R.string.audio_editor_succeed : R.string.scr_trim_failed);
            if (saved) {
                PlayerManager.getInstance().postEvent(new MusicSetEvent());
                PlayerManager.getInstance().notifyQueueChanged();
                finish();
            } else {
                v.setEnabled(true);
            }
        });
    }

    /** Writes the part and adds it to the library; false when the format cannot be trimmed or writing failed. */
    private boolean save(Context context, String name, long startUs, long endUs) {
        File src = new File(music.getPath());
        File out = null;
        for (File dir : new File[]{src.getParentFile(), context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)}) {
            try {
                // Only an exception moves on to the next folder. A null from trim (format not MP3
                // or AAC, or nothing copied) still breaks out, so out stays null and save fails.
                out = trim(dir, name, startUs, endUs);
                break;
            } catch (IOException | RuntimeException e) {
                out = null;
            }
        }
        if (out == null) return false;
        Music part = new Music();
        part.setPath(out.getPath());
        part.setTitle(name);
        part.setArtist(music.getArtist());
        part.setAlbum(music.getAlbum());
        part.setAlbumId(music.getAlbumId());
        part.setGenre(music.getGenre());
        // Duration comes from the bar times, not from the copied frames: 2,500,000 to 10,000,000
        // µs gives 7,500 ms.
        part.setDuration((int) ((endUs - startUs) / 1000));
        part.setSize(out.length());
        part.setDateModified(System.currentTimeMillis());
        // The entry goes straight into the library database, and scanFile then indexes the file in
        // the system media store.
        MusicDatabase.getInstance().addScannedMusics(Collections.singletonList(part));
        MediaScannerConnection.scanFile(context, new String[]{out.getPath()}, null, null);
        return true;
    }

    /**
     * Copies the audio frames from startUs to endUs: MP3 frames one after another into an .mp3
     * file, AAC frames through MediaMuxer into an .m4a file. Returns null for other formats.
     */
    private File trim(File dir, String name, long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(music.getPath());
            int track = -1;
            for (int i = 0; i < extractor.getTrackCount() && track < 0; i++) {
                if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) track = i;
            }
            if (track < 0) return null;
            MediaFormat format = extractor.getTrackFormat(track);
            String mime = format.getString(MediaFormat.KEY_MIME);
            boolean mp3 = MediaFormat.MIMETYPE_AUDIO_MPEG.equals(mime);
            // Frames are copied unchanged, so only MPEG audio (written raw to .mp3) and AAC (muxed
            // into MPEG-4 as .m4a) are accepted.
            if (!mp3 && !MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime)) return null;
            String ext = mp3 ? ".mp3" : ".m4a";
            File out = new File(dir, name + ext);
            // Existing files are never overwritten: if "Song.mp3" exists, the next names tried are
            // "Song (2).mp3", "Song (3).mp3" and so on.
            for (int n = 2; out.exists(); n++) out = new File(dir, name + " (" + n + ")" + ext);
            extractor.selectTrack(track);
            // Seeking to the previous sync frame means the first copied frame starts at or before
            // startUs.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // A heap buffer, so array() and arrayOffset() work for the MP3 writes; each frame is
            // read into it from offset 0.
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            OutputStream stream = mp3 ? new FileOutputStream(out) : null;
            MediaMuxer muxer = mp3 ? null : new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The muxer needs its track added and start called before any sample is written; for
            // MP3 the track index is not used.
            int muxerTrack = mp3 ? 0 : muxer.addTrack(format);
            if (!mp3) muxer.start();
            // Time of the first copied frame, -1 until one is copied; it also tells whether the
            // file got any audio.
            long first = -1;
            boolean done = false;
            try {
                while (true) {
                    int size = extractor.readSampleData(buffer, 0);
                    long time = extractor.getSampleTime();
                    // Stops at the end of the data or at the first frame later than endUs; a frame
                    // exactly at endUs is still copied.
                    if (size < 0 || time > endUs) break;
                    if (first < 0) first = time;
                    if (mp3) {
                        stream.write(buffer.array(), buffer.arrayOffset(), size);
                    } else {
                        // Times are shifted so the part starts at 0: frames at 2,480,000 µs and
                        // 2,506,000 µs get 0 and 26,000.
                        info.set(0, size, time - first, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                        muxer.writeSampleData(muxerTrack, buffer, info);
                    }
                    extractor.advance();
                }
                // stop finalizes the MPEG-4 file and must come before release; it is skipped when
                // a write threw.
                if (!mp3) muxer.stop();
                // True only when the loop ended normally and at least one frame was written.
                done = first >= 0;
            } finally {
                if (mp3) {
                    stream.close();
                } else {
                    muxer.release();
                }
                // An empty or partly written file is deleted before the exception or null result
                // leaves trim.
                if (!done) out.delete();
            }
            return done ? out : null;
        } finally {
            extractor.release();
        }
    }
}

/*
 * Offers the ways to change the artwork of the AlbumData passed in: fetch it online, pick it from
 * the gallery, reuse a stored album artwork, or reset it. newInstance puts the AlbumData into the
 * arguments. createContentView reads it back and decides which rows appear. onClick stores the
 * data in DataHolder before leaving the dialog. A gallery pick starts on the hosting activity with
 * request code 10, and applyPickedArtwork later takes that result on a background thread, copies
 * the image, applies it, and deletes the old artwork file once the database no longer uses it.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.model.data.BackgroundExecutor;
import app.model.data.MusicDatabase;

import com.prisario.music.activity.ActivityAlbumGetter;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.model.image.palette.CoverPaths;
import com.lb.library.AndroidUtil;
import com.lb.library.ColorStateUtil;
import com.lb.library.DataHolder;
import com.lb.library.DebugConfig;
import com.lb.library.FileUtil;
import com.lb.library.ToastUtil;

import free.download.mp3.audio.music.R;

import java.io.File;

import skin.theme.AppTheme;

public class AlbumArtworkDialog extends BaseDialog implements OnClickListener {
    /**
     * Bound only when the apply-all row is shown, so only that row's click touches it; its
     * selected state mirrors albumData.applyAll.
     */
    private ImageView applyAllCheckbox;
    private AlbumData albumData;
    /**
     * Artwork path found for the album in createContentView; it stays null when the album artwork
     * row is hidden, and only that row's click reads it.
     */
    private String artworkPath;

    public static AlbumArtworkDialog newInstance(AlbumData albumData) {
        AlbumArtworkDialog dialog = new AlbumArtworkDialog();
        Bundle arg = new Bundle();
        arg.putParcelable("AlbumData", albumData);
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            albumData = getArguments().getParcelable("AlbumData");
        }
        View view = inflater.inflate(R.layout.dialog_manager_artwork, null);
        view.findViewById(R.id.album_from_net).setOnClickListener(this);
        view.findViewById(R.id.album_from_gallery).setOnClickListener(this);
        view.findViewById(R.id.album_from_reset).setOnClickListener(this);
        // Because || short-circuits, the lookup and assignment run only when type is not 1; a null
        // lookup also hides the album artwork row.
        if (albumData.type == 1 || (artworkPath = MusicDatabase.getInstance().getArtwork(-5, albumData.album)) == null) {
            view.findViewById(R.id.album_from_album_artwork).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.album_from_album_artwork).setOnClickListener(this);
        }
        // The apply-all row appears only for type 1 with applyType -5, -4 or -8, each choosing its
        // own label: -5 the album text, -4 the artist text, -8 the genre text.
        if (albumData.type == 1 && (albumData.applyType == -5 || albumData.applyType == -4 || albumData.applyType == -8)) {
            TextView allTypeText = view.findViewById(R.id.album_apply_all_type);
            if (albumData.applyType == -5) {
                allTypeText.setText(R.string.album_apply_all_album);
            } else if (albumData.applyType == -4) {
                allTypeText.setText(R.string.album_apply_all_artist);
            } else if (albumData.applyType == -8) {
                allTypeText.setText(R.string.album_apply_all_genre);
            }
            view.findViewById(R.id.album_apply_all).setVisibility(View.VISIBLE);
            view.findViewById(R.id.album_apply_all).setOnClickListener(this);
            applyAllCheckbox = view.findViewById(R.id.apply_all_checkbox);
            // Starts unselected whatever applyAll the data carries, so the first tap sets applyAll
            // to true.
            applyAllCheckbox.setSelected(false);
        } else {
            view.findViewById(R.id.album_apply_all).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Toggling apply-all only updates albumData and keeps the dialog open; every other row
        // dismisses it.
        if (v.getId() == R.id.album_apply_all) {
            applyAllCheckbox.setSelected(!applyAllCheckbox.isSelected());
            albumData.applyAll = applyAllCheckbox.isSelected();
            return;
        }
        dismiss();
        // Stored before any branch, so code that runs after this dialog is gone, such as
        // applyPickedArtwork, can read the same object.
        DataHolder.put("AlbumData", albumData);
        if (v.getId() == R.id.album_from_net) {
            AndroidUtil.start(activity, ActivityAlbumGetter.class);
        } else if (v.getId() == R.id.album_from_album_artwork) {
            CoverPaths.applyArtwork(albumData, artworkPath);
        } else if (v.getId() == R.id.album_from_reset) {
            // Reset applies a null path instead of a file.
            CoverPaths.applyArtwork(albumData, null);
        } else if (v.getId() == R.id.album_from_gallery) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Request code 10 must match the check in applyPickedArtwork, or the picked image is
            // ignored.
            activity.startActivityForResult(intent, 10);
        }
    }

    /**
     * Does nothing unless the result is for request code 10, succeeded, and carries data. The copy
     * and file deletion run on BackgroundExecutor instead of the caller's thread.
     */
    public static void applyPickedArtwork(final Context context, int requestCode, int resultCode, final Intent data) {
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Reads the AlbumData that onClick stored; if none is held, the picked image
                    // is dropped.
                    AlbumData albumData = (AlbumData) DataHolder.get("AlbumData", true);
                    if (albumData != null) {
                        String newPath = CoverPaths.copyArtwork(context, data.getData());
                        // A failed copy shows a toast and leaves the current artwork as it was.
                        if (newPath == null) {
                            ToastUtil.show(context, R.string.skin_result_null);
                            return;
                        }
                        CoverPaths.applyArtwork(albumData, newPath);
                        if (DebugConfig.DEBUG) {
                            Log.e("DialogManageArtwork", "run newPath:" + newPath);
                            Log.e("DialogManageArtwork", "run oldPath:" + albumData.path);
                        }
                        // albumData.path is the previous artwork. Its file is deleted only after
                        // the new path has been applied, and only when MusicDatabase reports that
                        // path as unused.
                        if (albumData.path != null && !MusicDatabase.getInstance().isPathUsed(albumData.path)) {
                            if (DebugConfig.DEBUG) {
                                Log.e("DialogManageArtwork", "run delete:" + albumData.path);
                            }
                            FileUtil.delete(new File(albumData.path));
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean applyThemeToView(AppTheme theme, Object tag, View v) {
        if ("dialogSelectBox".equals(tag)) {
            // The select box tint switches by selected state between the surface colour at alpha
            // 0x80 of 255 (about half transparent) and the accent colour.
            int tintColor = androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getSurfaceColor(), 0x80);
            ImageViewCompat.setImageTintList((ImageView) v, ColorStateUtil.createSelectedStateList(tintColor, theme.getAccentColor()));
            return true;
        }
        return super.applyThemeToView(theme, tag, v);
    }
}

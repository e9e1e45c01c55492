/*
 * Lets the user set the lyric text size and colour and turn desktop lyrics on or off. Size and
 * colour changes are written to AppSettings and announced with a PlayerUpdateEvent through
 * PlayerManager. The desktop lyrics button never flips its own state on click: it asks
 * DeskLrcManager to enable or disable, and onDeskLrcChanged then updates it. That listener is
 * registered in createContentView and removed in onDestroy. Enabling needs a permission, which is
 * requested with code 15 and checked again in onResume.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import app.module.music.model.event.PlayerUpdateEvent;
import app.core.music.module.permission.PermissionCallback;
import app.core.music.module.permission.PermissionHelper;
import app.core.music.util.AppSettings;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.model.lrc.desk.DeskLrcManager;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.SeekBar;
import com.lb.library.ColorStateUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.ViewUtil;

import free.download.mp3.audio.music.R;

import skin.theme.AppTheme;

public class LyricSettingsDialog extends BaseDialog implements ColorSelectView.ColorChangedListener, SeekBar.SeekBarListener, OnClickListener, DeskLrcManager.DeskLrcListener {
    /**
     * Kept so the DeskLrcManager callback can show the enabled state; it is null until the content
     * view is created.
     */
    private View deskButton;

    public static LyricSettingsDialog newInstance() {
        return new LyricSettingsDialog();
    }

    @Override
    public boolean applyThemeToView(AppTheme theme, Object tag, View view) {
        if ("lyricSettingsSeek".equals(tag)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(theme.getPrimaryColor(), theme.getAccentColor(), 8));
            seekBar.setThumbColor(theme.getAccentColor());
            return true;
        }
        if ("lyricToggleBackground".equals(tag)) {
            // The tint switches by selected state between the accent colour and a translucent
            // backdrop: black on dark themes, white otherwise.
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateUtil.createSelectedStateList(theme.isDark() ? 0x66000000 : 0x80ffffff, theme.getAccentColor()));
            return true;
        }
        return super.applyThemeToView(theme, tag, view);
    }

    @Override
    protected int getDialogHeight(Configuration config) {
        return super.getDialogHeight(config);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_lyric_setting, null);
        SeekBar seekBar = v.findViewById(R.id.lyric_seek_bar);
        int textSize = AppSettings.getInstance().getLyricTextSize();
        // The bar maps progress 0..8 onto text sizes 14..22, so a stored size of 18 shows as
        // progress 4.
        seekBar.setMax(8);
        seekBar.setProgress(textSize - 14);
        seekBar.setOnSeekBarChangeListener(this);
        ColorSelectView colorSelect = v.findViewById(R.id.lyric_color_select);
        colorSelect.setColor(AppSettings.getInstance().getLyricColor());
        colorSelect.setOnColorChangedListener(this);
        deskButton = v.findViewById(R.id.lyric_desk_select);
        deskButton.setOnClickListener(this);
        ViewUtil.setSelected(deskButton, AppSettings.getInstance().isDeskLrcEnabled());
        DeskLrcManager.getInstance().addListener(this);
        return v;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags count, and an unchanged size posts no event; for example, progress 3
            // gives size 17.
            int textSize = progress + 14;
            if (textSize != AppSettings.getInstance().getLyricTextSize()) {
                AppSettings.getInstance().setLyricTextSize(textSize);
                PlayerManager.getInstance().postEvent(new PlayerUpdateEvent());
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onColorChanged(int color) {
        AppSettings.getInstance().setLyricColor(color);
        PlayerManager.getInstance().postEvent(new PlayerUpdateEvent());
    }

    @Override
    public void onClick(View v) {
        // The button's current selected state sets the direction: unselected enables, selected
        // disables.
        if (!v.isSelected()) {
            if (PermissionHelper.hasPermission(getContext())) {
                DeskLrcManager.getInstance().setEnabled(true);
            } else {
                // Without the permission, only a request is made; its code 15 matches the check in
                // onResume.
                PermissionHelper.requestPermission(activity, activity.getString(R.string.float_window_permission_tip),
                        15);
            }
        } else {
            DeskLrcManager.getInstance().setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops manager callbacks from reaching this dialog after it is
        // destroyed.
        DeskLrcManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume with request code 15; desktop lyrics are enabled only when the
        // callback reports ok, and a false result changes nothing.
        PermissionHelper.checkPermission(activity, 15, new PermissionCallback() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    DeskLrcManager.getInstance().setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onDeskLrcVisibilityChanged(boolean visibility) {

    }

    @Override
    public void onDeskLrcChanged(boolean visibility) {
        // Guarded because deskButton is assigned only in createContentView.
        if (deskButton != null) {
            ViewUtil.setSelected(deskButton, visibility);
        }
    }
}

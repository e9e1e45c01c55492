/*
 * Screen for browsing sound effects in a swipeable pager and turning the chosen one on or off. The
 * enabled flag and the chosen index live in AppSettings. updateViews reads both and syncs the
 * toolbar switch and the use button with the pager's current page. Turning an effect on needs the
 * record-audio permission. Without it, a click starts a permission request, and the result comes
 * back through onPermissionsGranted or onActivityResult, both of which end in applyEffect. While
 * resumed, the activity receives audio bytes from EffectManager and feeds them only to the visible
 * page's EffectView.
 */
package com.prisario.music.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.image.palette.CoverPaths;
import com.prisario.music.view.JYRotationalImageView;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.effect.EffectView;
import com.prisario.music.view.square.SquareFrameLayout;
import com.prisario.music.view.square.SquareMeasure;
import com.prisario.music.view.viewpager.ViewHolderPagerAdapter;
import com.prisario.music.view.viewpager.ViewPager;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.SelectorUtil;
import com.lb.library.StatusBarUtil;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.CommonDialog;
import com.lb.library.permission.PermissionHelper;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.SettingsDialog;

import app.core.music.model.effect.EffectItem;
import app.common.music.model.effect.EffectManager;
import app.core.music.model.transformer.EffectPageTransformer;
import app.core.music.model.visualizer.AudioVisualizer;
import app.core.music.util.AppSettings;
import app.core.music.util.DialogBuilder;
import app.core.music.util.EffectData;
import skin.theme.AppTheme;

import free.download.mp3.audio.music.R;

import java.util.ArrayList;
import java.util.List;

public class JYEffectActivity extends BaseActivity
        implements View.OnClickListener, ViewPager.OnPageSelectedChangedListener,
        EffectManager.OnAudioDataListener {
    private ViewPager viewPager;
    private SelectBox soundEffectBox;
    private EffectPagerAdapter pagerAdapter;
    private TextView useEffectText;
    /**
     * Set by requestRecordPermission and read in applyEffect once the permission arrives. True
     * (from the use button) also saves the current page as the chosen effect; false (from the
     * toolbar switch) only turns effects on and keeps the saved index.
     */
    private boolean applyOnPermissionGrant;

    /**
     * The only permission checked before any effect is enabled; it also decides whether
     * AudioVisualizer is enabled.
     */
    private static final String[] RECORD_AUDIO_PERMISSION =
            {Manifest.permission.RECORD_AUDIO};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jyeffect;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View customView = getLayoutInflater().inflate(R.layout.layout_on_off, null);
        toolbar.addView(customView,
                new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        TextView titleView = customView.findViewById(R.id.title);
        titleView.setText(getString(R.string.equalizer_sound_effect));
        soundEffectBox = customView.findViewById(R.id.sound_effect_box);
        soundEffectBox.setOnClickListener(this);
        useEffectText = rootView.findViewById(R.id.use_effect);
        useEffectText.setOnClickListener(this);
        pagerAdapter = new EffectPagerAdapter(getLayoutInflater());
        pagerAdapter.setEffects(EffectData.getEffects());
        viewPager = rootView.findViewById(R.id.viewpager);
        viewPager.addOnPageSelectedChangedListener(this);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(false, new EffectPageTransformer());
        viewPager.setAdapter(pagerAdapter);
        // Lets swipes on the surrounding area drive the pager.
        rootView.findViewById(R.id.viewpager_parent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false while the pager field is still null, so the touch is not consumed.
                return viewPager != null && viewPager.onTouchEvent(event);
            }
        });
        // force=true jumps the pager to the saved effect index before the button state is
        // computed.
        updateViews(true);
        // Recomputed at each creation, so a permission revoked in system settings switches the
        // visualizer off here.
        AudioVisualizer.setEnabled(PermissionHelper.hasPermissions(this, RECORD_AUDIO_PERMISSION));
    }

    /**
     * The button shows the "not use" state only when effects are on and the visible page equals
     * the saved index. For example, with effects enabled, saved index 2 and page 3 showing, it
     * reads "use effect", and a click would select page 3. With force=false the pager stays where
     * the user swiped.
     */
    private void updateViews(boolean force) {
        boolean sound = AppSettings.getInstance().isSoundEffectEnabled();
        int current = AppSettings.getInstance().getSoundEffectIndex();
        if (force) {
            viewPager.setCurrentItem(current);
        }
        soundEffectBox.setSelected(sound);
        useEffectText.setSelected(sound && viewPager.getCurrentItem() == current);
        useEffectText
                .setText(useEffectText.isSelected() ? R.string.not_use_effect : R.string.use_effect);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12307 is the request code also given to PermissionRequest and SettingsDialog, so the
        // return from either lands here and re-checks the permission.
        if (requestCode == 12307) {
            if (PermissionHelper.hasPermissions(this, RECORD_AUDIO_PERMISSION)) {
                AudioVisualizer.setEnabled(true);
                applyEffect();
            } else {
                AudioVisualizer.setEnabled(false);
            }
        }
    }

    /**
     * The toolbar switch is handled first; every other click comes from the use button. Turning
     * the switch off never needs the permission. Turning it on without the permission asks first
     * with apply=false, so the saved index is kept.
     */
    @Override
    public void onClick(View v) {
        if (v == soundEffectBox) {
            boolean enable = AppSettings.getInstance().isSoundEffectEnabled();
            if (enable || PermissionHelper.hasPermissions(this, RECORD_AUDIO_PERMISSION)) {
                AppSettings.getInstance().setSoundEffectEnabled(!enable);
                updateViews(false);
            } else {
                requestRecordPermission(false);
            }
        } else {
            // On the saved page the button toggles the flag. On any other page it enables effects
            // and saves that page as the index. Each enabling path checks the permission first and
            // returns early to request it with apply=true.
            if (viewPager.getCurrentItem() == AppSettings.getInstance().getSoundEffectIndex()) {
                if (AppSettings.getInstance().isSoundEffectEnabled()) {
                    AppSettings.getInstance().setSoundEffectEnabled(false);
                } else {
                    if (!PermissionHelper.hasPermissions(this, RECORD_AUDIO_PERMISSION)) {
                        requestRecordPermission(true);
                        return;
                    }
                    AppSettings.getInstance().setSoundEffectEnabled(true);
                }
            } else {
                if (!PermissionHelper.hasPermissions(this, RECORD_AUDIO_PERMISSION)) {
                    requestRecordPermission(true);
                    return;
                }
                AppSettings.getInstance().setSoundEffectEnabled(true);
                AppSettings.getInstance().setSoundEffectIndex(viewPager.getCurrentItem());
            }
            updateViews(false);
        }
    }

    /**
     * The flag must be stored before the request because the answer arrives later, in
     * onPermissionsGranted or onActivityResult.
     */
    private void requestRecordPermission(boolean apply) {
        applyOnPermissionGrant = apply;
        CommonDialog.Params params = DialogBuilder.createParams(this);
        params.title = getString(R.string.permission_title);
        params.message = getString(R.string.permission_record_ask);
        PermissionRequest.Builder permissionRequest = new PermissionRequest.Builder(
                this, 12307, RECORD_AUDIO_PERMISSION);
        permissionRequest.setDialogParams(params);
        PermissionHelper.request(permissionRequest.build());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelectedChanged(int position, boolean selected) {
        // On a newly selected page, the button state is refreshed and only the current page's
        // album keeps rotating; every other existing holder stops.
        if (selected) {
            updateViews(false);
            for (ViewHolderPagerAdapter.ViewHolder holder : pagerAdapter
                    .getViewHolders()) {
                EffectHolder effectHolder = (EffectHolder) holder;
                if (effectHolder.getPosition() == viewPager.getCurrentItem()) {
                    effectHolder.albumView.setRotateEnabled(true);
                } else {
                    effectHolder.albumView.setRotateEnabled(false);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAudioData(byte[] audioData) {
        for (ViewHolderPagerAdapter.ViewHolder holder : pagerAdapter
                .getViewHolders()) {
            EffectHolder effectHolder = (EffectHolder) holder;
            if (effectHolder.getPosition() == viewPager.getCurrentItem()) {
                effectHolder.effectView.setPlayState(true);
                effectHolder.effectView.setAudioData(audioData);
            } else {
                effectHolder.effectView.setPlayState(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here means no audio data reaches the views while the activity is not in
        // the foreground.
        EffectManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EffectManager.getInstance().addListener(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The permission is re-checked instead of trusting the granted list; if it is still
        // missing, the denial path shows the settings dialog.
        if (PermissionHelper.hasPermissions(this, RECORD_AUDIO_PERMISSION)) {
            AudioVisualizer.setEnabled(true);
            applyEffect();
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }

    /**
     * Final step once the permission is held: enables the visualizer and effects. The current page
     * becomes the saved index only when the request came from the use button.
     */
    private void applyEffect() {
        AudioVisualizer.setEnabled(true);
        AppSettings.getInstance().setSoundEffectEnabled(true);
        if (applyOnPermissionGrant) {
            AppSettings.getInstance().setSoundEffectIndex(viewPager.getCurrentItem());
        }
        updateViews(false);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        CommonDialog.Params params = DialogBuilder.createParams(this);
        params.title = getString(R.string.permission_title);
        params.message = getString(R.string.permission_record_ask);
        SettingsDialog.Builder dialogPermission = new SettingsDialog.Builder(this);
        dialogPermission.setDialogParams(params);
        dialogPermission.setRequestCode(12307);
        dialogPermission.build().show();
    }

    @Override
    public boolean applyThemeToView(AppTheme theme, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            int normalColor, pressedColor;
            if (theme.getPrimaryColor() == theme.getAccentColor()) {
                normalColor = theme.getTextColor();
                pressedColor = theme.getSelectedTextColor();
            } else {
                normalColor = theme.getIconColor();
                pressedColor = theme.getAccentColor();
            }
            ColorStateList colorStateList = SelectorUtil.createColorStateList(normalColor, pressedColor);
            ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
            return true;
        } else if ("applyButton".equals(tag)) {
            // Builds a state drawable from a filled rounded shape and a 1dp outlined shape, both
            // with a 20dp radius in the accent color, plus a matching white/accent text color
            // list.
            int radius = DensityUtil.dp2px(this, 20f);
            int stroke = DensityUtil.dp2px(this, 1.0f);
            ViewUtil
                    .setBackground(view,
                            SelectorUtil.createStateListDrawable(
                                    DrawableUtil.createRoundDrawable(theme.getAccentColor(), 0x1AFFFFFF,
                                            radius),
                                    DrawableUtil.createStrokeDrawable(radius,
                                            stroke, theme.getAccentColor(),
                                            theme.getBackgroundColor()),
                                    null));
            ((TextView) view).setTextColor(SelectorUtil.createColorStateList(Color.WHITE, theme.getAccentColor()));
            return true;
        }
        return super.applyThemeToView(theme, tag, view);
    }

    /**
     * Pager adapter over its own copy of the effect list; holders are inflated from the item
     * layout and bound by page position.
     */
    private class EffectPagerAdapter extends ViewHolderPagerAdapter {

        private List<EffectItem> effects = new ArrayList<>();
        LayoutInflater inflater;

        public EffectPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return effects.size();
        }

        @Override
        public boolean isSameItem(ViewHolderPagerAdapter.ViewHolder holder) {
            EffectHolder effectHolder = (EffectHolder) holder;
            return effects.get(holder.getPosition()).equals(effectHolder.effect);
        }

        @Override
        public void bindViewHolder(ViewHolderPagerAdapter.ViewHolder holder) {
            ((EffectHolder) holder).bind(effects.get(holder.getPosition()));
        }

        @Override
        public ViewHolderPagerAdapter.ViewHolder createViewHolder(int viewType) {
            return new EffectHolder(inflater.inflate(R.layout.activity_jyeffect_item, null));
        }

        /**
         * Copies the caller's list, so later changes to that list reach the pager only through
         * another call, which also notifies the adapter.
         */
        public void setEffects(List<EffectItem> effects) {
            this.effects.clear();
            this.effects.addAll(effects);
            notifyDataSetChanged();
        }
    }

    // Sizes the square to a fraction of the smaller measured side.
    private static final class SquareSizer implements SquareMeasure.Measurer {
        private final float ratio;

        public SquareSizer(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public int[] measure(int width, int height) {
            // Example: width 1080, height 1500, ratio 0.68 gives 1080 × 0.68 = 734.4, truncated to
            // 734, so both specs are EXACTLY 734 and the square is 734×734.
            int min = (int) (Math.min(width, height) * ratio);
            return new int[]{View.MeasureSpec.makeMeasureSpec(min, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(min, View.MeasureSpec.EXACTLY)};
        }
    }

    /**
     * Views of one effect page, plus the EffectItem last bound, which isSameItem compares against.
     */
    private class EffectHolder extends ViewHolderPagerAdapter.ViewHolder {

        EffectView effectView;
        ImageView backgroundView;
        JYRotationalImageView albumView;
        TextView titleView;
        EffectItem effect;

        public EffectHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            backgroundView = itemView.findViewById(R.id.effect_bg);
            effectView = itemView.findViewById(R.id.effectView);
            albumView = itemView.findViewById(R.id.album);
            ((SquareFrameLayout) itemView.findViewById(R.id.square_layout))
                    .setSquare(new SquareSizer(0.68f));
        }

        public void bind(EffectItem effectItem) {
            // The rotation state is set here from the current page, because onPageSelectedChanged
            // only updates holders that exist when the selection changes.
            this.effect = effectItem;
            CoverPaths
                    .loadRoundImage(backgroundView, effectItem.background, DensityUtil.dp2px(JYEffectActivity.this, 8.0f));
            CoverPaths.loadImage(albumView, effectItem.album);
            albumView.setRotateEnabled(getPosition() == viewPager.getCurrentItem());
            titleView.setText(effectItem.title);
            // The effect drawable is chosen by page position, not by the item; the color is a
            // resource id resolved through the activity's resources.
            effectView.setEffectDrawable(getPosition());
            effectView.setColor(JYEffectActivity.this.getResources().getColor(effectItem.color));
        }
    }
}

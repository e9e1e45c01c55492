/*
 * Lists the home-screen widgets from WidgetList in a grid of two columns in portrait and three in
 * landscape. Tapping an item asks the launcher to pin that widget when the device manufacturer is
 * not blocked and pinning is supported. If the manufacturer is blocked or the request returns
 * false, an add-widget dialog is shown instead. A pin request carries a broadcast with the action
 * "action_widget_add_success"; AddSuccessReceiver, registered in initViews and unregistered in
 * onDestroy, turns it into a success toast.
 */
package com.prisario.music.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.WidgetInfo;
import com.prisario.music.view.SpaceItemDecoration;
import app.core.music.util.ActionGuard;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.ScreenUtils;
import com.lb.library.StatusBarUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;

import common.app.music.dialog.AddWidgetDialog;
import common.app.music.model.widget.WidgetList;
import common.app.music.util.ToolbarStyler;
import skin.theme.AppTheme;
import skin.theme.ThemeManager;

import free.download.mp3.audio.music.R;

import java.util.List;

public class ActivityWidget extends BaseActivity {

    private RecyclerView recyclerView;
    private AddSuccessReceiver addSuccessReceiver;

    /**
     * Pinning needs API 26 or higher and a launcher that supports it. The method returns the
     * result of requestPinAppWidget, and false on older or unsupported devices, which lets the
     * caller fall back to the dialog. The PendingIntent broadcasts the action that
     * AddSuccessReceiver listens for.
     */
    private boolean requestPinWidget(Context context, Class componentClass) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && appWidgetManager.isRequestPinAppWidgetSupported()) {
            ComponentName componentName = new ComponentName(context, componentClass);
            return appWidgetManager.requestPinAppWidget(componentName, null, PendingIntent.getBroadcast(context, 0,
                    new Intent("action_widget_add_success"), PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return false;
    }

    // Manufacturers on which pinning is not requested; the add-widget dialog is shown instead
    private final String[] blockedManufacturers = new String[]{
            "xiaomi", "Meizu", "vivo",
    };

    /**
     * An empty or missing manufacturer counts as blocked. Both sides are lowercased before
     * comparing, so "Xiaomi" matches "xiaomi" and "MEIZU" matches "Meizu".
     */
    private boolean isManufacturerBlocked() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return true;
        }
        for (String blockedManufacturer : blockedManufacturers) {
            if (blockedManufacturer.toLowerCase().equals(manufacturer.toLowerCase()))
                return true;
        }
        return false;
    }


    /**
     * The class is static, so it holds no reference to the activity. It shows a short toast only
     * for a non-null intent whose action is the widget-added action.
     */
    private static class AddSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("action_widget_add_success")) {
                    ToastUtil.showWithDuration(context, R.string.dlg_add_widget_success, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Passing true creates and registers a new receiver. Passing false unregisters only if a
     * receiver was created.
     */
    private void registerAddReceiver(boolean register) {
        if (register) {
            addSuccessReceiver = new AddSuccessReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_widget_add_success");
            registerReceiver(addSuccessReceiver, intentFilter);
        } else if (addSuccessReceiver != null) {
            unregisterReceiver(addSuccessReceiver);
        }
    }

    /**
     * Replaces the layout manager on each call, so the span count follows the orientation passed
     * in.
     */
    private void updateGridSpan(boolean landscape) {
        recyclerView.setLayoutManager(new GridLayoutManager(this, landscape ? 3 : 2));
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(contentView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.widget);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_setting);
        ToolbarStyler.style(toolbar);

        recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 8.0F)));
        // The initial span comes from the current screen orientation; later changes arrive through
        // onConfigurationChanged.
        updateGridSpan(ScreenUtils.isLandscape(this));
        WidgetAdapter adapter = new WidgetAdapter(getLayoutInflater());
        // Stable ids are the item positions, which holds because the list is set once here and not
        // changed.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.setItems(WidgetList.getAll());
        // Registered after the list is set up, so a success broadcast from a pin request made on
        // this screen produces a toast.
        registerAddReceiver(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridSpan(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerAddReceiver(false);
    }

    private class WidgetAdapter extends RecyclerView.Adapter<WidgetViewHolder> {

        private final LayoutInflater inflater;
        private List<WidgetInfo> items;

        WidgetAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onBindViewHolder(WidgetViewHolder holder, int position) {
            // ThemeManager is asked to apply its theme to the item view on every bind, before the
            // widget data is bound.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            holder.bind(items.get(position));
        }

        @Override
        public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WidgetViewHolder(inflater.inflate(R.layout.activity_widget_item, parent, false));
        }

        public void setItems(List<WidgetInfo> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // items stays null until setItems runs; initViews calls setItems right after
            // setAdapter.
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private class WidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView titleView;
        WidgetInfo widgetInfo;

        WidgetViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.widget_image);
            titleView = itemView.findViewById(R.id.widget_title);
            itemView.setOnClickListener(this);
            // The item background is built once per holder from the theme current at creation. It
            // uses a translucent light fill on light themes and a translucent dark one otherwise,
            // the secondary colour when pressed, and 6 dp corners.
            AppTheme appTheme = ThemeManager.getInstance().getCurrentTheme();
            int itemColor = appTheme.isLight() ? 0x1AFFFFFF : 0x1A000000;
            int pressedColor = appTheme.getSecondaryColor();
            int radius = DensityUtil.dp2px(ActivityWidget.this, 6.0F);
            ViewUtil.setBackground(itemView.findViewById(R.id.widget_item), DrawableUtil.createRoundSelector(itemColor, pressedColor, radius));
        }

        public void bind(WidgetInfo widgetInfo) {
            this.widgetInfo = widgetInfo;
            imageView.setImageResource(this.widgetInfo.getImageRes());
            titleView.setText(this.widgetInfo.getTitle());
        }

        @Override
        public void onClick(View v) {
            // Clicks pass through ActionGuard first. The dialog is shown when the manufacturer is
            // blocked or when the pin request returns false.
            if (ActionGuard.isClickAllowed()) {
                if (!isManufacturerBlocked()) {
                    if (requestPinWidget(ActivityWidget.this, widgetInfo.getComponentClass())) return;
                }
                new AddWidgetDialog().show(getSupportFragmentManager(), null);
            }
        }
    }
}

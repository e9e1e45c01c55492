// Stand-in for the maker's cross-promotion (gift wall) ad SDK com.prisario.appwall (not available from any registry): serves no gifts and loads nothing remote.
package com.prisario.appwall;

import android.content.Context;

import com.prisario.appwall.data.GiftDataSource;

import java.util.ArrayList;
import java.util.List;

public class AppWallManager {

    private static final AppWallManager INSTANCE = new AppWallManager();
    private final List<GiftDataSource.GiftUpdateListener> listeners = new ArrayList<>();

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    public void addListener(GiftDataSource.GiftUpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GiftDataSource.GiftUpdateListener listener) {
        listeners.remove(listener);
    }

    /** No gift is ever available. */
    public GiftEntity getGiftEntity() {
        return null;
    }

    public void markShown(GiftEntity gift) {
    }

    public void onGiftClicked(GiftEntity gift) {
    }

    /** There is no wall to show. */
    public void showAppWall(Context context) {
    }
}

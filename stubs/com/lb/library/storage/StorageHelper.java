// Stand-in for the maker's utility library com.lb.library (not available from any registry): storage mount and removal broadcasts.
package com.lb.library.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lb.library.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/** Tells the registered listeners, on the main thread, when storage is mounted or removed. */
public class StorageHelper {

    private static final List<StorageChangedListener> LISTENERS = new ArrayList<>();
    private static final BroadcastReceiver RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (StorageChangedListener l : new ArrayList<>(LISTENERS)) l.onStorageChanged();
        }
    };

    public static void register(StorageChangedListener listener) {
        if (LISTENERS.isEmpty()) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addDataScheme("file");
            AppContextHolder.getContext().registerReceiver(RECEIVER, filter);
        }
        if (!LISTENERS.contains(listener)) LISTENERS.add(listener);
    }

    public static void unregister(StorageChangedListener listener) {
        if (LISTENERS.remove(listener) && LISTENERS.isEmpty()) {
            AppContextHolder.getContext().unregisterReceiver(RECEIVER);
        }
    }
}

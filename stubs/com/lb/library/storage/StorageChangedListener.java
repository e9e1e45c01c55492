// Stand-in for the maker's utility library com.lb.library (not available from any registry): storage-change callback.
package com.lb.library.storage;

public interface StorageChangedListener {

    /** A storage volume was mounted, unmounted or removed. */
    void onStorageChanged();
}

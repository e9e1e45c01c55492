// Stand-in for the maker's cross-promotion (gift wall) ad SDK com.prisario.appwall (not available from any registry): the gift list source.
package com.prisario.appwall.data;

public class GiftDataSource {

    public interface GiftUpdateListener {
        /** The current gift changed. */
        void onGiftUpdated();
    }
}

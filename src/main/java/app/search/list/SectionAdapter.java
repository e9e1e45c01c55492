/*
 * Flattens sections into RecyclerView positions: each section takes one header position followed
 * by the item count the subclass reports. Lookups are memoized in a SparseArray. Whenever a
 * section's count or expanded state changes, the subclass must call clearCache or refresh before
 * the list asks for positions again, or stale mappings come back. View type 1 is a header and 2 is
 * an item; binding and view creation dispatch on it.
 */
package app.search.list;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class SectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    // Maps a position to {section, index in section}, where index -1 is the section header;
    // the key -10 holds the total item count.
    private final SparseArray<int[]> cache = new SparseArray<>();

    protected void clearCache() {
        cache.clear();
    }

    /**
     * Walks the sections, keeping each header position in start. Counts [2,0,3] give header 0,
     * items 1-2, header 3, header 4 and items 5-7. For position 4, the loop skips section 0 (start
     * becomes 3), skips section 1 (start becomes 4) and stops on section 2's header.
     */
    protected int[] locateItem(int position) {
        int[] location = cache.get(position);
        if (location == null) {
            location = new int[2];
            int start = 0;
            int sectionCount = getSectionCount();
            for (int section = 0; section < sectionCount; section++) {
                if (position == start) {
                    location[0] = section;
                    location[1] = -1;
                    break;
                } else {
                    int count = getSectionItemCount(section);
                    if (position - start - 1 < count) {
                        location[0] = section;
                        location[1] = position - start - 1;
                        break;
                    }
                    start += count + 1;
                }
            }
            cache.put(position, location);
        }
        return location;
    }

    /**
     * Adds up one header plus the item count for each earlier section. With counts [2,0,3],
     * section 2 starts at 4.
     */
    protected int getSectionStart(int section) {
        int sectionCount = getSectionCount();
        int sectionStart = 0;
        for (int s = 0; s < sectionCount; s++) {
            if (s < section) {
                sectionStart += (getSectionItemCount(s) + 1);
            } else {
                break;
            }
        }
        return sectionStart;
    }

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract void bindSectionHeader(VH viewHolder, int section, List<Object> payloads);

    public abstract void bindItem(VH viewHolder, int section, int position, List<Object> payloads);

    public abstract VH createHeaderViewHolder(ViewGroup parent);

    public abstract VH createItemViewHolder(ViewGroup parent);

    @Override
    public int getItemCount() {
        // The key -10 can't clash with a real position, since positions are never negative.
        int[] itemPair = cache.get(-10);
        if (itemPair == null) {
            int count = 0;
            int sectionCount = getSectionCount();
            for (int i = 0; i < sectionCount; i++) {
                count += getSectionItemCount(i);
            }
            itemPair = new int[2];
            // One header per section is added to the item total, so counts [2,0,3] give 8.
            itemPair[0] = count + sectionCount;
            cache.put(-10, itemPair);
        }
        return itemPair[0];
    }

    @Override
    public int getItemViewType(int position) {
        return locateItem(position)[1] == -1 ? 1 : 2;
    }

    public void refresh() {
        clearCache();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] itemPair = locateItem(position);
        if (holder.getItemViewType() == 1) {
            bindSectionHeader(holder, itemPair[0], null);
        } else {
            bindItem(holder, itemPair[0], itemPair[1], null);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        int[] itemPair = locateItem(position);
        if (holder.getItemViewType() == 1) {
            bindSectionHeader(holder, itemPair[0], payloads);
        } else {
            bindItem(holder, itemPair[0], itemPair[1], payloads);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ? createHeaderViewHolder(parent) : createItemViewHolder(parent);
    }
}

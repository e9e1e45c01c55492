/*
 * Shows search results as collapsible sections in a RecyclerView, where each SearchSection gives a
 * header row plus, when expanded, its visible items. filter() pushes the query into every section,
 * keeps the sections with at least one match and refreshes the SectionAdapter position cache. A
 * header click expands or collapses one section with a range insert or remove. Item rows highlight
 * the query, show the play state of tracks and send clicks to an OnItemClickListener.
 */
package app.search.list;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.ImageLoader;
import com.prisario.music.model.image.ListIcons;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.SelectBox;
import com.lb.library.CollectionUtils;
import com.lb.library.TimeUtil;

import skin.theme.ThemeManager;
import free.download.mp3.audio.music.R;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends SectionAdapter<RecyclerView.ViewHolder> {

    /**
     * This is the full list from setSections. While it is null, filter shows nothing.
     */
    private List<SearchSection> sections;
    /**
     * Holds only the sections with matches. Every section index used in binding and toggling
     * refers to this list, not to sections.
     */
    private final List<SearchSection> visibleSections;
    private LayoutInflater inflater;
    private String filterText;
    private OnItemClickListener listener;

    public SearchListAdapter(Activity activity) {
        inflater = activity.getLayoutInflater();
        visibleSections = new ArrayList<>();
    }

    /**
     * The cache is cleared first so the counts reflect the new expanded state. Only earlier
     * sections decide this section's start. Example: the first section is expanded with 3 items
     * and the second has 2 visible, so the second header sits at position 4 and expanding it
     * inserts positions 5 and 6.
     */
    private void toggleSection(int section, boolean expanded) {
        clearCache();
        SearchSection searchSection = visibleSections.get(section);
        int visibleCount = searchSection.getVisibleCount();
        if (visibleCount > 0) {
            int start = getSectionStart(section) + 1;
            if (expanded) {
                notifyItemRangeInserted(start, visibleCount);
            } else {
                notifyItemRangeRemoved(start, visibleCount);
            }
        }
    }

    @Override
    public int getSectionItemCount(int section) {
        // A collapsed section still shows its header but gives no item rows.
        return visibleSections.get(section).isExpanded() ? visibleSections.get(section).getVisibleCount() : 0;
    }

    @Override
    public int getSectionCount() {
        return CollectionUtils.size(visibleSections);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int section, int position, List<Object> payloads) {
        ThemeManager.getInstance().applyTheme(viewHolder.itemView);
        SongViewHolder songViewHolder = (SongViewHolder) viewHolder;
        SearchSection searchSection = visibleSections.get(section);
        // A non-empty payload means only the play state changed. The row then refreshes its
        // indicator and duration without reloading its text and cover.
        boolean hasPayload = CollectionUtils.size(payloads) > 0;
        if (hasPayload) {
            songViewHolder.updateState();
        } else {
            songViewHolder.bind(searchSection, searchSection.getItem(position), section, position);
        }
    }

    @Override
    public void bindSectionHeader(RecyclerView.ViewHolder viewHolder, int section, List<Object> payloads) {
        ThemeManager.getInstance().applyTheme(viewHolder.itemView);
        HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        boolean hasPayload = CollectionUtils.size(payloads) > 0;
        // Headers have no partial update, so a payload bind leaves them as they are.
        if (!hasPayload) {
            holder.bind(visibleSections.get(section), section);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new SongViewHolder(inflater.inflate(R.layout.fragment_music_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.fragment_search_header_item, parent, false));
    }

    public List<SearchSection> getSections() {
        return sections;
    }

    /**
     * Colors only the first occurrence of filterText. The search runs on a lower-cased copy, so
     * filterText must be lower case, and the indices found are applied to the original text. For
     * "Hello World" and "wor", idx is 6 and the span covers "Wor".
     */
    public CharSequence highlight(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(filterText)) {
            return text;
        }
        String lowerCaseText = text.toLowerCase();
        int idx = lowerCaseText.indexOf(filterText);
        if (idx == -1) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int color = ThemeManager.getInstance().getCurrentTheme().getHighlightColor();
        builder.setSpan(new ForegroundColorSpan(color), idx, idx + (filterText.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    public void setSections(List<SearchSection> sections) {
        this.sections = sections;
        // Reapplies the current query so new data arrives already filtered. This also rebuilds
        // visibleSections and refreshes the whole list.
        filter(filterText);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every section's visible items are recomputed. A section with no match drops out entirely,
     * header included, not just its items.
     */
    public void filter(String newText) {
        filterText = newText;
        visibleSections.clear();
        if (sections != null) {
            for (SearchSection searchSection : sections) {
                searchSection.filter(filterText);
                if (searchSection.getVisibleCount() > 0) {
                    visibleSections.add(searchSection);
                }
            }
        }
        refresh();
    }

    /**
     * Header row for one section. Its SelectBox both shows and drives the expanded state.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder implements SelectBox.OnSelectChangedListener {

        private SearchSection section;
        private int sectionIndex;
        private SelectBox selectBox;
        private TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            selectBox = itemView.findViewById(R.id.music_item_expanded);
            titleView = itemView.findViewById(R.id.music_item_title);
            selectBox.setOnSelectChangedListener(this);
            // A tap anywhere on the header acts like a tap on the box, so both paths end in
            // onSelectChanged.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBox.onClick(selectBox);
                }
            });
        }

        public void bind(SearchSection section, int sectionIndex) {
            this.section = section;
            this.sectionIndex = sectionIndex;

            int visibleCount = section.getVisibleCount();
            boolean enabled = visibleCount > 0;
            // The box shows as selected only if the section has items and is expanded.
            selectBox.setSelected(enabled && section.isExpanded());
            // getType returns an int, so this uses the TextView overload that takes a string
            // resource id.
            titleView.setText(section.getType());
            selectBox.setEnabled(enabled);
        }

        @Override
        public void onSelectChanged(SelectBox box, boolean fromUser, boolean selected) {
            // Only changes reported with fromUser set update the section and animate its rows. All
            // other changes are ignored.
            if (fromUser) {
                section.setExpanded(selected);
                toggleSection(sectionIndex, section.isExpanded());
            }
        }
    }

    /**
     * Row for one track or music set. It keeps its current item so that clicks and payload updates
     * act on it.
     */
    private class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView coverView;
        private TextView titleView;
        private TextView durationView;
        private TextView extraView;
        private ImageView menuView;
        private PlayStateView stateView;
        private SearchItem item;

        public SongViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.music_item_image);
            titleView = itemView.findViewById(R.id.music_item_title);
            extraView = itemView.findViewById(R.id.music_item_extra);
            durationView = itemView.findViewById(R.id.music_item_duration);
            menuView = itemView.findViewById(R.id.music_item_menu);
            stateView = itemView.findViewById(R.id.music_item_state);
            stateView.setVisibility(View.GONE);
            // Row clicks and menu clicks share one handler. The listener receives the clicked view
            // so it can tell them apart.
            itemView.setOnClickListener(this);
            menuView.setOnClickListener(this);
        }

        public void bind(SearchSection section, SearchItem item, int sectionIndex, int position) {
            this.item = item;
            titleView.setText(highlight(item.getTitle()));
            extraView.setText(highlight(item.getDescription()));

            // isMusic decides the cast: true must mean a MusicSearchItem and false a
            // MusicSetSearchItem, or the cast fails.
            if (item.isMusic()) {
                Music music = ((MusicSearchItem) item).getMusic();
                ImageLoader.loadTrackCoverRounded(coverView, music);
            } else {
                MusicSet musicSet = ((MusicSetSearchItem) item).getMusicSet();
                ImageLoader.loadMusicSetCoverRounded(coverView,musicSet, ListIcons.getListIcon(musicSet.getType()));
            }

            updateState();
        }

        /**
         * A track equal to the player's current music shows the play-state view and hides its
         * duration. Any other track shows its formatted duration. Music sets show neither.
         */
        public void updateState() {
            if (item.isMusic()) {
                Music music = ((MusicSearchItem) item).getMusic();
                boolean playing = music.equals(PlayerManager.getInstance().getCurrentMusic());
                stateView.setVisibility(playing ? View.VISIBLE : View.GONE);
                if (!playing) {
                    durationView.setVisibility(View.VISIBLE);
                    durationView.setText(TimeUtil.formatDuration(music.getDuration()));
                    // Returning here keeps the duration visible. Every other path falls through
                    // and hides it.
                    return;
                }
            } else {
                stateView.setVisibility(View.GONE);
            }
            durationView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, item);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, SearchItem item);
    }
}

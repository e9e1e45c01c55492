/*
 * Singleton player built around a queue, the index of the current track in it, and a shuffle order
 * stored in the play mode. open releases the old MediaPlayer, prepares a new one synchronously,
 * starts it, tells holders and widgets, and then prepareNext chains a follower for gapless
 * playback. onCompletion adopts that follower, repeats the track, or steps to the next position,
 * or stops at the end. Every queue edit must keep the order a permutation of queue positions and
 * index on the same track. Holders hear changes through dispatch, which runs on the main thread.
 */
package com.prisario.music.model.player.module;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.lb.library.AppContextHolder;
import com.prisario.music.activity.base.ActivityHolder;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import app.common.music.model.effect.EffectManager;
import app.core.music.util.AppSettings;
import app.module.music.model.event.MusicChangedEvent;
import app.module.music.model.player.event.MusicSetEvent;
import app.model.data.BackgroundExecutor;
import app.model.data.MusicDatabase;
import app.widget.provider.BaseWidgetProvider;

/**
 * The player: the play queue (play order plus a shuffle order), the MediaPlayer that plays it,
 * the play mode, and the screens, dialogs and widgets that follow it. Holders are called on the
 * main thread.
 */
public class PlayerManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * One notification for a holder; dispatch runs it for every registered holder.
     */
    private interface Call {
        void on(ActivityHolder holder);
    }

    /**
     * Returns true for a queue entry that removeWhere must drop.
     */
    private interface Filter {
        boolean drop(Music music);
    }

    private static PlayerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final List<ActivityHolder> holders = new ArrayList<>();
    private final List<Music> queue = new ArrayList<>();
    /**
     * The set the queue came from; replaced by every setQueue.
     */
    private MusicSet musicSet = new MusicSet(-9);
    /**
     * Play-order position of the current track; every queue edit keeps it on the same track.
     */
    private int index;
    private PlayMode playMode = new PlayMode(PlayMode.LOOP_ALL, false);
    /**
     * Null before the first open, after release or an error, and when the track could not be
     * prepared.
     */
    private MediaPlayer player;
    /**
     * Follower chained with setNextMediaPlayer for gapless playback, and its queue position below;
     * set only by prepareNext.
     */
    private MediaPlayer nextPlayer;
    private int nextIndex;
    /** One audio session for every MediaPlayer, so effects stay attached across tracks. */
    private final int audioSessionId;
    private boolean volumeFade;
    private boolean gapless;
    /**
     * Fade level 0..1 that fader applies to both channels.
     */
    private float fade = 1f;

    /** Tells the holders the play position twice a second while playing. */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Removing first keeps a single tick chain when start or onCompletion posts it while
            // one is pending.
            handler.removeCallbacks(this);
            if (isPlaying()) {
                final int progress = getProgress();
                dispatch(h -> h.updateProgress(progress));
                // Stops rescheduling once playback stops; start posts it again.
                handler.postDelayed(this, 500);
            }
        }
    };

    /** Raises the volume from silence in ten steps after a start, when volume fade is on. */
    private final Runnable fader = new Runnable() {
        @Override
        public void run() {
            // A release ends the fade; the next start resets the level to 0.
            if (player != null) {
                // Steps of 0.1 every 50 ms take about ten runs, roughly half a second, from
                // silence to full volume.
                fade = Math.min(1f, fade + 0.1f);
                player.setVolume(fade, fade);
                if (fade < 1f) handler.postDelayed(this, 50);
            }
        }
    };

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
            // the saved sound effects go on the new session before anything plays
            EffectManager.getInstance().apply();
        }
        return instance;
    }

    private PlayerManager() {
        audioSessionId = ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
        // The flags come from saved settings here; the setters below change only the in-memory
        // values.
        volumeFade = AppSettings.getInstance().getBoolean("volume_fade", false);
        gapless = AppSettings.getInstance().getBoolean("gapless_playback", false);
        // Creating ShakeManager registers the accelerometer listener when the shake setting is on.
        ShakeManager.getInstance();
    }

    static Context context() {
        return AppContextHolder.getContext();
    }

    // ---- holders ----

    public void addListener(ActivityHolder holder) {
        // A holder added twice would get every call twice, so duplicates are ignored.
        if (!holders.contains(holder)) holders.add(holder);
    }

    public void removeListener(ActivityHolder holder) {
        holders.remove(holder);
    }

    /** The registered holders that are activities. */
    @SuppressWarnings("unchecked")
    public <T extends ActivityHolder> List<T> getActivities() {
        List<T> list = new ArrayList<>();
        for (ActivityHolder holder : holders) {
            // Holders that are not activities are skipped; the unchecked cast relies on the
            // caller's T.
            if (holder instanceof Activity) list.add((T) holder);
        }
        return list;
    }

    public void postEvent(Object event) {
        dispatch(h -> h.onEventReceived(event));
    }

    private void dispatch(Call call) {
        runOnMain(() -> {
            // Iterating a copy lets a holder add or remove listeners inside its callback.
            for (ActivityHolder holder : new ArrayList<>(holders)) call.on(holder);
        });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the callback runs before the caller returns; from other threads it is
        // queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else handler.post(runnable);
    }

    private void notifyMusic() {
        Music music = getCurrentMusic();
        dispatch(h -> h.onMusicChanged(music));
        BaseWidgetProvider.updateAll(context());
    }

    private void notifyState() {
        // The state is read now, not when the dispatch runs, so a later change does not alter what
        // this call reports.
        boolean playing = isPlaying();
        dispatch(h -> h.setPlayingState(playing));
        BaseWidgetProvider.updateAll(context());
    }

    /** Tells the holders that the queue changed. */
    public void notifyQueueChanged() {
        dispatch(ActivityHolder::onMusicListChanged);
        BaseWidgetProvider.updateAll(context());
    }

    /** Called after drag reordering ends: the next track for gapless playback follows the new order. */
    public void commitQueueChanges() {
        // prepareNext rebuilds the follower from the order as it now stands.
        prepareNext();
        BaseWidgetProvider.updateAll(context());
    }

    // ---- state ----

    public Music getCurrentMusic() {
        // An empty queue yields Music.empty() rather than null, so callers need no null check.
        return queue.isEmpty() ? Music.empty() : queue.get(index);
    }

    public int getCurrentIndex() {
        return index;
    }

    public int getMusicCount() {
        return queue.size();
    }

    /** The queue in play order: the live list when live is true, otherwise a copy. */
    public List<Music> getMusicList(boolean live) {
        // The live view rejects changes from callers but follows the queue; take the copy when the
        // queue may change while iterating.
        return live ? Collections.unmodifiableList(queue) : new ArrayList<>(queue);
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** The play position in milliseconds. */
    public int getProgress() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    // ---- playing ----

    /** Plays list (the current queue when null) from position. */
    public void play(List<Music> list, int position) {
        // A null list keeps the current queue and set; a position outside the queue plays nothing.
        if (list != null) setQueue(musicSet, list, position);
        if (position >= 0 && position < queue.size()) open(position, true);
    }

    /** Makes list of set the queue and plays music; a track missing from the list goes first. */
    public void playMusic(MusicSet set, List<Music> list, Music music, int from) {
        // Copying keeps the caller's list unchanged. Example: list [A, B] and music C give queue
        // [C, A, B] at position 0.
        List<Music> musics = new ArrayList<>(list);
        int position = musics.indexOf(music);
        if (position < 0) {
            musics.add(0, music);
            position = 0;
        }
        setQueue(set, musics, position);
        open(position, true);
    }

    public void playMusics(ArrayList<Music> musics, int position, int from) {
        // position must lie inside musics, since the track to play is taken from it.
        playMusic(new MusicSet(-9), musics, musics.get(position), from);
    }

    /** Plays set in shuffle mode from a random track; a null list is loaded from the database first. */
    public void playMusicSet(MusicSet set, List<Music> list) {
        if (list == null) {
            // Loads on a background thread and calls itself again with the loaded list in the
            // callback.
            BackgroundExecutor.execute(() -> MusicDatabase.getInstance().getMusics(set), musics -> playMusicSet(set, musics));
            return;
        }
        if (list.isEmpty()) return;
        // Turning shuffle on reshuffles the old queue; setQueue below builds the order again for
        // the new queue, starting at the random track.
        if (!playMode.isShuffle()) setPlayMode(new PlayMode(playMode.getLoop(), true));
        // Example: a list of 10 tracks starts at a position from 0 to 9.
        int position = random.nextInt(list.size());
        setQueue(set, new ArrayList<>(list), position);
        open(position, true);
    }

    public void playPause() {
        if (isPlaying()) pause();
        else play();
    }

    public void play() {
        if (queue.isEmpty()) return;
        // With no player, after release, an error or a clear, the current index is opened again
        // from its start.
        if (player == null) open(index, true);
        else if (!isPlaying()) start();
    }

    public void pause() {
        // The ticker is removed and holders are told the state even when nothing was playing.
        if (isPlaying()) player.pause();
        handler.removeCallbacks(ticker);
        notifyState();
    }

    public void next() {
        // Manual steps wrap at both ends even in LOOP_OFF, because step gets auto false.
        if (!queue.isEmpty()) open(step(1, false), true);
    }

    public void previous() {
        if (!queue.isEmpty()) open(step(-1, false), true);
    }

    /** Seeks to position (ms); with play true playback also starts. */
    public void seekTo(int position, boolean play) {
        if (player == null) return;
        // Holders get the requested position rather than a fresh read, since MediaPlayer seeks
        // asynchronously.
        player.seekTo(position);
        dispatch(h -> h.updateProgress(position));
        if (play) play();
    }

    public void seekBy(int delta, boolean play) {
        if (player == null) return;
        // Clamped to 0..duration. Example: at 5000 ms a delta of -10000 seeks to 0.
        seekTo(Math.max(0, Math.min(player.getDuration(), getProgress() + delta)), play);
    }

    public void setPlayMode(PlayMode mode) {
        // Only switching shuffle from off to on reshuffles; other changes keep the old order,
        // which goes unused while shuffle is off.
        boolean reshuffle = mode.isShuffle() && !playMode.isShuffle();
        // The order belongs to the queue, not the mode object, so it moves over before playMode is
        // replaced.
        mode.order = playMode.order;
        playMode = mode;
        if (reshuffle) reshuffle();
        // The follower depends on loop and shuffle, so it is rebuilt.
        prepareNext();
        dispatch(ActivityHolder::onPlayModeChanged);
        BaseWidgetProvider.updateAll(context());
    }

    public void setSpeed(float speed, boolean notify) {
        // New players and getPlaybackParams read the value from TempoHelper.
        TempoHelper.speed = speed;
        onTempoChanged(true, false, notify);
    }

    public void setPitch(float pitch, boolean notify) {
        TempoHelper.pitch = pitch;
        onTempoChanged(false, true, notify);
    }

    private void onTempoChanged(boolean speed, boolean pitch, boolean notify) {
        // A paused player gets the tempo at its next start, which calls PlaybackUtil.apply.
        if (isPlaying()) PlaybackUtil.apply(player);
        if (notify) postEvent(new TempoHelper.TempoState(speed, pitch));
    }

    public void setVolumeFadeEnabled(boolean enabled) {
        volumeFade = enabled;
    }

    public void setGaplessPlaybackEnabled(boolean enabled) {
        gapless = enabled;
        prepareNext();
    }

    private void open(int position, boolean start) {
        // Releasing first also drops the follower, so at most two MediaPlayers exist at once.
        release();
        index = position;
        Music music = queue.get(position);
        player = create(music);
        // A track that failed to prepare leaves player null; holders hear the stopped state while
        // index stays on that track.
        if (player != null && start) {
            start();
            // The play is recorded only when playback really starts, on a background thread.
            BackgroundExecutor.execute(() -> MusicDatabase.getInstance().recordPlay(music));
        } else {
            notifyState();
        }
        notifyMusic();
        postEvent(new MusicChangedEvent(music));
        // Runs last because it steps from the new index and chains onto the new player.
        prepareNext();
    }

    private MediaPlayer create(Music music) {
        MediaPlayer mp = new MediaPlayer();
        // Joining the shared session keeps the effects on every new track.
        mp.setAudioSessionId(audioSessionId);
        try {
            mp.setDataSource(music.getPath());
            // prepare is synchronous, so open blocks the calling thread until the file is ready.
            mp.prepare();
        } catch (IOException | RuntimeException e) {
            // Any failure releases the half-built player; callers treat null as an unplayable
            // track.
            mp.release();
            return null;
        }
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
        return mp;
    }

    private void start() {
        // Silencing before start keeps the first audible sound quiet.
        if (volumeFade) {
            fade = 0f;
            player.setVolume(0f, 0f);
            handler.removeCallbacks(fader);
            handler.postDelayed(fader, 50);
        }
        player.start();
        // Tempo is set after start, because apply works on a started player.
        PlaybackUtil.apply(player);
        handler.post(ticker);
        // Every start asks for the play service; PlayerServiceManager ignores the call while the
        // service is set.
        PlayerServiceManager.getInstance().start();
        notifyState();
    }

    private void release() {
        releaseNext();
        if (player != null) {
            player.release();
            player = null;
        }
        handler.removeCallbacks(ticker);
    }

    /** With gapless playback on, prepares the track that follows and hands it to MediaPlayer. */
    void prepareNext() {
        releaseNext();
        // No follower when gapless is off, nothing is open, the track repeats, or the sleep timer
        // waits for the track end; in that last case onCompletion must see the end instead of a
        // silent switch.
        if (!gapless || player == null || playMode.getLoop() == PlayMode.LOOP_ONE
                || SleepTimerManager.getInstance().getType() == SleepTimerManager.TYPE_TRACK_END) return;
        // auto true: in LOOP_OFF the last track gets no follower.
        int position = step(1, true);
        if (position < 0) return;
        nextPlayer = create(queue.get(position));
        if (nextPlayer != null) {
            nextIndex = position;
            // MediaPlayer moves the audio to nextPlayer when player completes; onCompletion then
            // adopts it.
            player.setNextMediaPlayer(nextPlayer);
        }
    }

    private void releaseNext() {
        if (nextPlayer != null) {
            // Unchains first so the current player never points at a released follower.
            if (player != null) player.setNextMediaPlayer(null);
            nextPlayer.release();
            nextPlayer = null;
        }
    }

    /**
     * The queue position dir steps away in play order or shuffle order. An automatic step past
     * either end gives -1 when the loop mode is LOOP_OFF.
     */
    private int step(int dir, boolean auto) {
        int n = queue.size();
        int p = index;
        if (playMode.isShuffle()) {
            // While shuffling, p becomes the current track's slot in the order, and the step moves
            // through slots rather than queue positions.
            for (int k = 0; k < n; k++) if (playMode.order[k] == index) p = k;
        }
        p += dir;
        if (auto && playMode.getLoop() == PlayMode.LOOP_OFF && (p < 0 || p >= n)) return -1;
        // Wraps around. Example: with 5 tracks, p = 5 gives 0 and p = -1 gives 4.
        p = (p + n) % n;
        // Example: order [2, 0, 1] with index 0 finds slot 1, steps to slot 2 and returns queue
        // position 1.
        return playMode.isShuffle() ? playMode.order[p] : p;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A finished follower or old player is ignored; only the current one moves the queue on.
        if (mp != player) return;
        // The track-end sleep timer takes over and nothing more plays.
        if (SleepTimerManager.getInstance().onTrackEnd()) return;
        // The audio has already switched to nextPlayer; this side makes it the current player and
        // moves index.
        if (nextPlayer != null) {
            player.release();
            player = nextPlayer;
            nextPlayer = null;
            index = nextIndex;
            // This path skips start(), so there is no volume fade and no service start call on a
            // gapless switch.
            player.start();
            PlaybackUtil.apply(player);
            handler.post(ticker);
            Music music = getCurrentMusic();
            BackgroundExecutor.execute(() -> MusicDatabase.getInstance().recordPlay(music));
            notifyMusic();
            postEvent(new MusicChangedEvent(music));
            prepareNext();
        } else if (playMode.getLoop() == PlayMode.LOOP_ONE) {
            // LOOP_ONE rewinds the same player; start applies the fade and tempo again.
            player.seekTo(0);
            start();
        } else {
            int position = step(1, true);
            // At the end in LOOP_OFF the finished player stays and holders are told it is not
            // playing.
            if (position < 0) notifyState();
            else open(position, true);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Errors from a follower or an old player are ignored; the current one is released,
        // leaving player null until play opens it again.
        if (mp == player) {
            release();
            notifyState();
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    // ---- queue ----

    private void setQueue(MusicSet set, List<Music> list, int position) {
        // position must lie inside list; reshuffle puts that track first in the new order. The
        // player is left alone: callers open the position themselves.
        musicSet = set;
        queue.clear();
        queue.addAll(list);
        index = position;
        reshuffle();
        dispatch(ActivityHolder::onMusicListChanged);
        postEvent(new MusicSetEvent(set));
    }

    /** A new shuffle order that starts with the current track. */
    private void reshuffle() {
        List<Integer> order = new ArrayList<>();
        // Example: 4 tracks with index 2 shuffle [0, 1, 3], say into [3, 0, 1], giving order [2,
        // 3, 0, 1].
        for (int i = 0; i < queue.size(); i++) if (i != index) order.add(i);
        Collections.shuffle(order, random);
        // An empty queue keeps an empty order.
        if (!queue.isEmpty()) order.add(0, index);
        setOrder(order);
    }

    private void setOrder(List<Integer> order) {
        // Replaces the array rather than filling the old one.
        playMode.order = new int[order.size()];
        for (int k = 0; k < order.size(); k++) playMode.order[k] = order.get(k);
    }

    /**
     * Inserts musics at position. Shuffle order keeps the tracks before the current one; the new
     * tracks follow the current one (next) or take random places after it.
     */
    private void insert(int position, List<Music> musics, boolean next) {
        if (musics.isEmpty()) return;
        boolean wasEmpty = queue.isEmpty();
        queue.addAll(position, musics);
        // The first tracks into an empty queue make the first one current, without starting
        // playback.
        if (wasEmpty) {
            index = 0;
            reshuffle();
            notifyMusic();
        } else {
            // Example: with index 5, inserting 2 tracks at 3 moves the current track to 7.
            if (position <= index) index += musics.size();
            List<Integer> order = new ArrayList<>();
            // Old entries at or after position move up by the number of inserted tracks.
            for (int v : playMode.order) order.add(v >= position ? v + musics.size() : v);
            // p is the slot right after the current track in the shuffle order.
            int p = order.indexOf(index) + 1;
            for (int k = 0; k < musics.size(); k++) {
                // next keeps the new tracks in one block right after the current slot; otherwise
                // each takes a random slot from p through the end. Example: with next, 2 tracks
                // inserted at queue position 4 take slots p and p+1.
                order.add(next ? p + k : p + random.nextInt(order.size() - p + 1), position + k);
            }
            setOrder(order);
        }
        notifyQueueChanged();
        // The next track may now be a new one, so the follower is rebuilt.
        prepareNext();
    }

    public void addToQueue(Music music) {
        addToQueue(Collections.singletonList(music));
    }

    public void addToQueue(List<Music> musics) {
        insert(queue.size(), musics, false);
    }

    /** Queues music to play right after the current track. */
    public void playNext(Music music) {
        playNext(Collections.singletonList(music));
    }

    public void playNext(List<Music> musics) {
        // An empty queue takes the tracks at 0; otherwise they go right after the current track in
        // play order too.
        insert(queue.isEmpty() ? 0 : index + 1, musics, true);
    }

    public void swapQueueItems(int from, int to) {
        // from and to must both be valid queue positions.
        Collections.swap(queue, from, to);
        if (index == from) index = to;
        else if (index == to) index = from;
        // The order holds queue positions, so the two values swap there as well while every slot
        // keeps its place.
        int[] order = playMode.order;
        for (int k = 0; k < order.length; k++) {
            if (order[k] == from) order[k] = to;
            else if (order[k] == to) order[k] = from;
        }
        // the track prepared for gapless playback must still be the one that follows
        if (nextIndex == from) nextIndex = to;
        else if (nextIndex == to) nextIndex = from;
        // When the prepared follower is no longer the next step it is prepared again.
        if (nextPlayer != null && step(1, true) != nextIndex) prepareNext();
    }

    public void removeFromQueue(Music music) {
        removeWhere(m -> m.equals(music));
    }

    /** Drops the tracks under a folder that was hidden. May be called off the main thread. */
    public void removeFolder(String path) {
        // Compares the parent directory exactly, so tracks in subfolders of path stay.
        runOnMain(() -> removeWhere(m -> path.equals(new File(m.getPath()).getParent())));
    }

    /** The library changed: drops from the queue the tracks it no longer holds, and tells every holder. */
    public void refreshMusicList() {
        // The whole library goes into a HashSet off the main thread so each queue entry is a cheap
        // lookup; the removal runs in the callback.
        BackgroundExecutor.execute(() -> new HashSet<>(MusicDatabase.getInstance().getMusics(new MusicSet(-1))), all -> {
            int size = queue.size();
            removeWhere(m -> !all.contains(m));
            if (queue.size() == size) dispatch(ActivityHolder::onMusicListChanged); // else removeWhere told them
        });
    }

    public void clearQueue() {
        // Releases the player and follower before emptying, so nothing plays without a queue
        // entry.
        release();
        queue.clear();
        index = 0;
        playMode.order = new int[0];
        notifyMusic();
        notifyState();
        notifyQueueChanged();
    }

    /** Removes the tracks the filter drops; the track after a removed current one takes its place. */
    private void removeWhere(Filter filter) {
        // Read before removal, since open below replaces the player.
        boolean playing = isPlaying();
        boolean current = false;
        boolean changed = false;
        // Walking backward keeps the positions still to visit valid while entries are removed.
        for (int i = queue.size() - 1; i >= 0; i--) {
            if (!filter.drop(queue.get(i))) continue;
            changed = true;
            queue.remove(i);
            int[] order = new int[queue.size()];
            int k = 0;
            // Drops i from the order and shifts higher positions down. Example: order [3, 1, 0, 2]
            // without 1 becomes [2, 0, 1].
            for (int v : playMode.order) if (v != i) order[k++] = v > i ? v - 1 : v;
            playMode.order = order;
            // Example: removing position 1 with index 3 gives index 2; removing the current track
            // leaves index on the track after it.
            if (i < index) index--;
            else if (i == index) current = true;
        }
        if (!changed) return;
        // When the removed current track was last, the first track becomes current.
        if (index >= queue.size()) index = 0;
        if (queue.isEmpty()) {
            clearQueue();
            return;
        }
        // The new current track is opened, playing only if playback was running before.
        if (current) open(index, playing);
        notifyQueueChanged();
        prepareNext();
    }

    // ---- tracks ----

    /** Flips the favourite flag of music, in the queue and the database. */
    public void toggleFavorite(Music music) {
        // music may be a different object from the queue entries, so every equal entry gets the
        // flag too.
        boolean favourite = !music.isFavourite();
        music.setFavourite(favourite);
        for (Music m : queue) if (m.equals(music)) m.setFavourite(favourite);
        BackgroundExecutor.execute(() -> {
            MusicDatabase.getInstance().setFavourite(music, favourite);
            return music;
        }, written -> notifyQueueChanged()); // the lists that count favourites reload
        // Holders hear at once, before the database write finishes.
        notifyMusic();
    }

    /** Puts the edited music in place of its copies in the queue. May be called off the main thread. */
    public void updateMusic(Music music) {
        runOnMain(() -> {
            // Equal entries are replaced in place, so positions and the shuffle order stay valid.
            for (int i = 0; i < queue.size(); i++) if (queue.get(i).equals(music)) queue.set(i, music);
        });
    }

    /**
     * Tells every holder and widget the queue and then the current track again, so that pages
     * rebound for the track read the rebuilt queue. May be called off the main thread.
     */
    public void reload() {
        runOnMain(() -> {
            notifyQueueChanged();
            notifyMusic();
        });
    }
}

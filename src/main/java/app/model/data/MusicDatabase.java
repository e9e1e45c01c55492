/*
 * Keeps the music library in one SQLite database behind a lazily created singleton. Tracks carry
 * tags, paths, play statistics and a delete state; playlists and their ordered membership live in
 * two tables; covers, hidden folders and set history are keyed by set kind and name. A set's id
 * chooses every query: positive ids are playlists (1 is the favourites, inserted in onCreate), and
 * negative ids pick built-in lists or the group kinds artist (-4), album (-5), folder (-6) and
 * genre (-8). Reads map rows into Music and MusicSet objects. Several writes also change the
 * passed objects or post events through PlayerManager so that views reload.
 */
package app.model.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lb.library.AppContextHolder;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.palette.CoverPaths;
import com.prisario.music.model.player.module.PlayerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.music.util.MusicSetUtils;
import app.data.event.MusicSetEvent;

/**
 * The music library: tracks, playlists (favourites are playlist 1) and their order, play counts,
 * covers, hidden folders and the bin. Artists, albums, folders and genres are groups of tracks.
 */
public class MusicDatabase extends SQLiteOpenHelper {
    /** Tracks the library shows: not in the bin, file not deleted, folder not hidden. */
    private static final String LIVE = "t.delete_state IN (0,1) AND t.folder NOT IN (SELECT path FROM hidden_folders)";
    /**
     * The column order must match the indexes read in query(); the last column is 1 when the track
     * is in playlist 1.
     */
    private static final String COLUMNS = "t._id,t.title,t.artist,t.album,t.album_id,t.album_path,t.genre,t.path,t.lrc_path,"
            + "t.duration,t.size,t.date_modified,t.delete_state,t.delete_time,t.bitrate,t.sample_rate,"
            + "EXISTS(SELECT 1 FROM playlist_tracks f WHERE f.playlist_id=1 AND f.track_id=t._id)";
    /**
     * NOCASE makes "abba" and "ABBA" sort together.
     */
    private static final String BY_TITLE = "t.title COLLATE NOCASE";
    private static MusicDatabase instance;
    private MusicSet currentMusicSet;
    private int pendingSetId;

    private MusicDatabase(Context context) {
        super(context, "music.db", null, 1);
    }

    public static synchronized MusicDatabase getInstance() {
        // Created on first use; the synchronized method keeps two threads from each building a
        // helper.
        if (instance == null) instance = new MusicDatabase(AppContextHolder.getContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE path lets addScannedMusics skip files it already knows. Bitrate and sample
        // rate default to -1, the "unknown" value AudioAnalyzer also returns.
        db.execSQL("CREATE TABLE tracks(_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE, folder TEXT, title TEXT,"
                + " artist TEXT, album TEXT, album_id INTEGER, album_path TEXT, genre TEXT, lrc_path TEXT, duration INTEGER,"
                + " size INTEGER, date_added INTEGER, date_modified INTEGER, play_count INTEGER DEFAULT 0,"
                + " last_played INTEGER DEFAULT 0, delete_state INTEGER DEFAULT 0, delete_time INTEGER DEFAULT 0,"
                + " bitrate INTEGER DEFAULT -1, sample_rate INTEGER DEFAULT -1)");
        db.execSQL("CREATE TABLE playlists(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, position INTEGER DEFAULT 0)");
        // The composite key allows a track at most once per playlist, which the INSERT OR IGNORE
        // in addMusics depends on.
        db.execSQL("CREATE TABLE playlist_tracks(playlist_id INTEGER, track_id INTEGER, position INTEGER,"
                + " PRIMARY KEY(playlist_id, track_id))");
        // Covers are keyed by set kind (or playlist id) and key; playlists use the empty key.
        db.execSQL("CREATE TABLE covers(kind INTEGER, name TEXT, path TEXT, PRIMARY KEY(kind, name))");
        db.execSQL("CREATE TABLE hidden_folders(path TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE set_history(kind INTEGER, name TEXT, time INTEGER, PRIMARY KEY(kind, name))");
        // Reserves id 1, with an empty name, for the favourites; AUTOINCREMENT then numbers user
        // playlists from 2, which is why playlist listing filters on _id>1.
        db.execSQL("INSERT INTO playlists(_id, name) VALUES(1, '')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- tracks ----

    private ArrayList<Music> query(String where, String order, String... args) {
        ArrayList<Music> list = new ArrayList<>();
        // The where and order strings are spliced into the SQL, so the order string can also carry
        // a LIMIT, as in "t.last_played DESC LIMIT 100"; caller values go through args.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM tracks t " + where + " ORDER BY " + order, args)) {
            while (c.moveToNext()) {
                Music m = new Music();
                // Each index matches the position of its column in COLUMNS.
                m.setId(c.getInt(0));
                m.setTitle(c.getString(1));
                m.setArtist(c.getString(2));
                m.setAlbum(c.getString(3));
                m.setAlbumId(c.getLong(4));
                m.setAlbumPath(c.getString(5));
                m.setGenre(c.getString(6));
                m.setPath(c.getString(7));
                m.setLrcPath(c.getString(8));
                m.setDuration(c.getInt(9));
                m.setSize(c.getLong(10));
                m.setDateModified(c.getLong(11));
                m.setDeleteState(c.getInt(12));
                m.setDeleteTime(c.getLong(13));
                m.setBitrate(c.getInt(14));
                m.setSampleRate(c.getInt(15));
                m.setFavourite(c.getInt(16) != 0);
                list.add(m);
            }
        }
        return list;
    }

    private static String groupColumn(int kind) {
        // Every kind other than -4, -5 or -6 maps to genre; for example groupColumn(-5) is
        // "album".
        return kind == -4 ? "artist" : kind == -5 ? "album" : kind == -6 ? "folder" : "genre";
    }

    /** What tells apart sets of one kind: the key of a group set, nothing for the others. */
    private static String key(MusicSet set) {
        // Null becomes "" so that covers and set_history rows can match with "=", which never
        // matches NULL in SQL.
        return set.getPath() == null ? "" : set.getPath();
    }

    private static boolean isGroup(int kind) {
        return kind == -4 || kind == -5 || kind == -6 || kind == -8;
    }

    /** The tracks of a set, in the set's order. */
    public ArrayList<Music> getMusics(MusicSet set) {
        int id = set.getId();
        switch (id) {
            case -1:
                // All live tracks.
                return query("WHERE " + LIVE, BY_TITLE);
            case -2:
                // Zero means never played or forgotten by forgetPlays, so those tracks drop out;
                // at most 100 rows.
                return query("WHERE t.last_played>0 AND " + LIVE, "t.last_played DESC LIMIT 100");
            case -3:
                // Newest first by date_added, which the scan fills from the file's modified time.
                return query("WHERE " + LIVE, "t.date_added DESC LIMIT 100");
            case -11:
                // Tracks played at least once, most played first.
                return query("WHERE t.play_count>0 AND " + LIVE, "t.play_count DESC LIMIT 100");
            case -14:
                // The inverse of the folder test in LIVE: live tracks whose folder is hidden.
                return query("WHERE t.delete_state IN (0,1) AND t.folder IN (SELECT path FROM hidden_folders)", BY_TITLE);
            case -15:
                // Only tracks in the bin, whether or not their folder is hidden, newest deletion
                // first.
                return query("WHERE t.delete_state=-15", "t.delete_time DESC");
            default:
                // A group set matches on its name, e.g. an album set named "Blue" returns the live
                // tracks whose album is "Blue".
                if (isGroup(id)) return query("WHERE t." + groupColumn(id) + "=? AND " + LIVE, BY_TITLE, set.getName());
                if (id > 0) {
                    // Any playlist, favourites included, in stored position order.
                    return query("JOIN playlist_tracks p ON p.track_id=t._id WHERE p.playlist_id=? AND " + LIVE,
                            "p.position", String.valueOf(id));
                }
                // Id 0 and any negative id not handled above give an empty list.
                return new ArrayList<>();
        }
    }

    /** Number of tracks (-1) or of artists, albums, folders or genres in the library. */
    public int getCount(int kind) {
        // For a group kind, distinct non-null tag values are counted; for -1 or any other kind,
        // every live track is counted.
        String what = isGroup(kind) ? "COUNT(DISTINCT t." + groupColumn(kind) + ")" : "COUNT(*)";
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + what + " FROM tracks t WHERE " + LIVE, null)) {
            // An aggregate query always returns one row; the 0 is only a fallback.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Saves tag edits, the delete state and time, the lyric path and the audio info of a track. */
    public void updateMusic(Music music) {
        ContentValues values = new ContentValues();
        values.put("title", music.getTitle());
        values.put("artist", music.getArtist());
        values.put("album", music.getAlbum());
        values.put("genre", music.getGenre());
        values.put("lrc_path", music.getLrcPath());
        values.put("delete_state", music.getDeleteState());
        values.put("delete_time", music.getDeleteTime());
        values.put("bitrate", music.getBitrate());
        values.put("sample_rate", music.getSampleRate());
        // Path, folder, cover and play statistics are not written here.
        getWritableDatabase().update("tracks", values, "_id=?", new String[]{String.valueOf(music.getId())});
    }

    public void updateMusics(List<Music> musics) {
        SQLiteDatabase db = getWritableDatabase();
        // updateMusic opens the same helper database, so its writes join this transaction and
        // either all commit or none do.
        db.beginTransaction();
        try {
            for (Music music : musics) updateMusic(music);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Moves tracks to the bin (set -15). */
    public void moveToBin(List<Music> musics) {
        for (Music music : musics) {
            music.setDeleteState(-15);
            // Each track gets its own timestamp. State -15 takes the track out of LIVE and puts it
            // in the bin list.
            music.setDeleteTime(System.currentTimeMillis());
        }
        updateMusics(musics);
    }

    /** Counts a play of the track for "recently played" and "most played". */
    public void recordPlay(Music music) {
        // last_played feeds "recently played" (-2) and play_count feeds "most played" (-11).
        getWritableDatabase().execSQL("UPDATE tracks SET play_count=play_count+1, last_played=? WHERE _id=?",
                new Object[]{System.currentTimeMillis(), music.getId()});
    }

    /**
     * Adds scanned tracks; tracks already in the library keep their data. Tracks whose file is
     * gone are removed. Returns the number of new tracks.
     */
    public int addScannedMusics(List<Music> musics) {
        SQLiteDatabase db = getWritableDatabase();
        int added = 0;
        db.beginTransaction();
        try {
            for (Music m : musics) {
                ContentValues values = new ContentValues();
                values.put("path", m.getPath());
                // The parent directory is what hidden_folders is matched against.
                values.put("folder", new File(m.getPath()).getParent());
                values.put("title", m.getTitle());
                values.put("artist", m.getArtist());
                values.put("album", m.getAlbum());
                values.put("album_id", m.getAlbumId());
                values.put("genre", m.getGenre());
                values.put("duration", m.getDuration());
                values.put("size", m.getSize());
                // date_added takes the file's modified time, not the scan time.
                values.put("date_added", m.getDateModified());
                values.put("date_modified", m.getDateModified());
                // When the path already exists the insert returns -1, leaving that row's edits
                // untouched and the count unchanged.
                if (db.insertWithOnConflict("tracks", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) added++;
            }
            List<String> gone = new ArrayList<>();
            // Every row, bin included, is checked on disk; paths are collected first and deleted
            // after the cursor closes.
            try (Cursor c = db.rawQuery("SELECT path FROM tracks", null)) {
                while (c.moveToNext()) if (!new File(c.getString(0)).exists()) gone.add(c.getString(0));
            }
            for (String path : gone) db.delete("tracks", "path=?", new String[]{path});
            // Removes playlist entries left pointing at deleted tracks.
            db.execSQL("DELETE FROM playlist_tracks WHERE track_id NOT IN (SELECT _id FROM tracks)");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return added;
    }

    // ---- sets ----

    /** Sets of one kind: artists, albums, folders or genres (grouped from the tracks), or hidden folders (-14). */
    public ArrayList<MusicSet> getMusicSets(int kind) {
        if (kind == -14) {
            // Hidden folders are listed as folder sets (-6) with the inverse folder condition.
            return groupSets(-6, "t.delete_state IN (0,1) AND t.folder IN (SELECT path FROM hidden_folders)");
        }
        // Kinds that are not groups give an empty list.
        return isGroup(kind) ? groupSets(kind, LIVE) : new ArrayList<>();
    }

    /** The albums of an artist. */
    public ArrayList<MusicSet> queryMusicSets(String artist) {
        return groupSets(-5, "t.artist=? AND " + LIVE, artist);
    }

    private ArrayList<MusicSet> groupSets(int kind, String where, String... args) {
        String col = "t." + groupColumn(kind);
        // The kind is always bound first, for the covers subquery; the caller's args follow, so
        // queryMusicSets("A") binds {"-5", "A"}.
        String[] all = new String[args.length + 1];
        all[0] = String.valueOf(kind);
        System.arraycopy(args, 0, all, 1, args.length);
        ArrayList<MusicSet> sets = new ArrayList<>();
        // MAX picks one representative artist, album_path and album_id from each group.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + col + ", COUNT(*), MAX(t.artist),"
                + " (SELECT path FROM covers WHERE kind=? AND name=" + col + "), MAX(t.album_path), MAX(t.album_id)"
                + " FROM tracks t WHERE " + where + " GROUP BY " + col + " ORDER BY " + col + " COLLATE NOCASE", all)) {
            while (c.moveToNext()) {
                MusicSet set = new MusicSet(kind);
                set.setName(c.getString(0));
                set.setMusicCount(c.getInt(1));
                set.setArtist(c.getString(2));
                // A cover chosen in the covers table wins. Otherwise a track's album_path is used,
                // and failing that the album art URI built from album_id.
                String cover = c.isNull(3) ? c.getString(4) : c.getString(3);
                set.setCoverPath(cover != null ? cover : CoverPaths.getAlbumArtUri(c.getLong(5)));
                sets.add(set);
            }
        }
        return sets;
    }

    /** The user playlists in their saved order, led by the favourites when asked. */
    public List<MusicSet> getMusicSets(boolean withFavourite) {
        ArrayList<MusicSet> sets = new ArrayList<>();
        // Favourites lead only when asked.
        if (withFavourite) sets.add(MusicSetUtils.getFavouriteSet(AppContextHolder.getContext()));
        // _id>1 leaves out the favourites row; equal positions fall back to creation order.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, name, position FROM playlists WHERE _id>1 ORDER BY position, _id", null)) {
            while (c.moveToNext()) {
                MusicSet set = new MusicSet(c.getInt(0));
                set.setName(c.getString(1));
                set.setPosition(c.getInt(2));
                sets.add(set);
            }
        }
        // Fills in the count and cover of every listed set, favourites included.
        for (MusicSet set : sets) updateMusicSet(set);
        return sets;
    }

    /** Reads the count and the cover of a set from the library. */
    public void updateMusicSet(MusicSet set) {
        List<Music> musics = getMusics(set);
        set.setMusicCount(musics.size());
        String cover = getArtwork(set.getId(), key(set));
        // A chosen cover wins, then the first track's cover; an empty set with no chosen cover
        // gets null.
        set.setCoverPath(cover != null || musics.isEmpty() ? cover : CoverPaths.getMusicCoverPath(musics.get(0)));
    }

    /** Creates a user playlist at the end of the list. */
    public MusicSet createPlaylist(String name) {
        SQLiteDatabase db = getWritableDatabase();
        // The new playlist goes one past the highest position: with positions 0, 1 and 2 it gets
        // 3. The favourites row's 0 keeps MAX from being null.
        db.execSQL("INSERT INTO playlists(name, position) SELECT ?, IFNULL(MAX(position), 0) + 1 FROM playlists", new Object[]{name});
        MusicSet set;
        // Reads the id back as the largest id, which with AUTOINCREMENT is the row just inserted.
        try (Cursor c = db.rawQuery("SELECT MAX(_id) FROM playlists", null)) {
            c.moveToFirst();
            set = new MusicSet(c.getInt(0));
        }
        set.setName(name);
        return set;
    }

    /** Renames a playlist, or an artist, album or genre (the tag of its tracks). */
    public void renameMusicSet(MusicSet set, String name) {
        // Only user playlists change in the playlists table; id 1 and other non-group ids change
        // only the object's name below.
        if (set.getId() > 1) {
            getWritableDatabase().execSQL("UPDATE playlists SET name=? WHERE _id=?", new Object[]{name, set.getId()});
        } else if (isGroup(set.getId())) {
            // Renaming a group rewrites the tag on every track that had the old name, e.g. every
            // track with album "Old" gets "New".
            getWritableDatabase().execSQL("UPDATE tracks SET " + groupColumn(set.getId()) + "=? WHERE "
                    + groupColumn(set.getId()) + "=?", new Object[]{name, set.getName()});
        }
        // The passed object always gets the new name; RenameDialog snapshots the old one before
        // calling.
        set.setName(name);
    }

    public void deleteMusicSet(MusicSet set) {
        SQLiteDatabase db = getWritableDatabase();
        String[] id = {String.valueOf(set.getId())};
        // Removes the row, its memberships and every cover stored under this id as kind.
        db.delete("playlists", "_id=?", id);
        db.delete("playlist_tracks", "playlist_id=?", id);
        db.delete("covers", "kind=?", id);
    }

    /** Saves the order of the playlists from their positions. */
    public void saveMusicSetOrder(List<MusicSet> sets) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (MusicSet set : sets) {
                // Positions come from the objects, so the caller sets them before saving.
                db.execSQL("UPDATE playlists SET position=? WHERE _id=?", new Object[]{set.getPosition(), set.getId()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Adds tracks to the end of a playlist (or the favourites); returns how many were new. */
    public int addMusics(MusicSet set, List<Music> musics) {
        SQLiteDatabase db = getWritableDatabase();
        // ?1 and ?2 are reused by number. Each track is placed one past the playlist's current
        // highest position, so an empty playlist starts at 1. The primary key makes a track that
        // is already present get skipped, keeping its old position.
        SQLiteStatement insert = db.compileStatement("INSERT OR IGNORE INTO playlist_tracks(playlist_id, track_id, position)"
                + " SELECT ?1, ?2, IFNULL(MAX(position), 0) + 1 FROM playlist_tracks WHERE playlist_id=?1");
        int added = 0;
        db.beginTransaction();
        try {
            for (Music music : musics) {
                insert.bindLong(1, set.getId());
                insert.bindLong(2, music.getId());
                if (insert.executeInsert() != -1) added++;
                // The favourite flag is set on the object even when the track was already a
                // favourite.
                if (set.getId() == 1) music.setFavourite(true);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return added;
    }

    public void removeMusics(MusicSet set, List<Music> musics) {
        for (Music music : musics) {
            getWritableDatabase().delete("playlist_tracks", "playlist_id=? AND track_id=?",
                    new String[]{String.valueOf(set.getId()), String.valueOf(music.getId())});
            // Only removal from set 1 clears the flag; each delete runs on its own, outside any
            // transaction.
            if (set.getId() == 1) music.setFavourite(false);
        }
    }

    /** Takes tracks out of "recently played" (-2) or "most played" (-11). */
    public void forgetPlays(MusicSet set, List<Music> musics) {
        // Every id other than -2 resets play_count; either way the track leaves its list, since
        // both lists require a value above 0.
        String column = set.getId() == -2 ? "last_played" : "play_count";
        for (Music music : musics) {
            getWritableDatabase().execSQL("UPDATE tracks SET " + column + "=0 WHERE _id=?", new Object[]{music.getId()});
        }
    }

    /** Adds the track to the favourites (set 1) or removes it. */
    public void setFavourite(Music music, boolean favourite) {
        List<Music> list = new ArrayList<>();
        list.add(music);
        // Favourites are playlist 1, and the EXISTS column in COLUMNS reads the flag back from it.
        if (favourite) addMusics(new MusicSet(1), list);
        else removeMusics(new MusicSet(1), list);
    }

    /** Saves the track order of a playlist. */
    public void savePlaylistOrder(int setId, List<Music> musics) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The list index becomes the position, so [a, b, c] gets 0, 1 and 2; ordering by
            // position still holds next to addMusics' max+1 scheme.
            for (int i = 0; i < musics.size(); i++) {
                db.execSQL("UPDATE playlist_tracks SET position=? WHERE playlist_id=? AND track_id=?",
                        new Object[]{i, setId, musics.get(i).getId()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Hides a folder (and its tracks) from the library, or shows it again; set lists reload. */
    public void setFolderHidden(MusicSet folder, boolean hidden) {
        if (hidden) {
            // A folder set's name is the folder path (see groupSets for -6). OR IGNORE keeps a
            // single row when a folder is hidden twice.
            getWritableDatabase().execSQL("INSERT OR IGNORE INTO hidden_folders(path) VALUES(?)", new Object[]{folder.getName()});
        } else {
            getWritableDatabase().delete("hidden_folders", "path=?", new String[]{folder.getName()});
        }
        // Posted both when hiding and when showing again, so set lists reload.
        PlayerManager.getInstance().postEvent(new MusicSetEvent());
    }

    /** Records that the set was opened now. */
    public void recordRecent(MusicSet set) {
        // REPLACE keeps one row per kind and key, holding the latest time.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO set_history(kind, name, time) VALUES(?, ?, ?)",
                new Object[]{set.getId(), key(set), System.currentTimeMillis()});
    }

    public void setCurrentMusicSet(MusicSet set) {
        currentMusicSet = set;
    }

    public void setPendingSetId(int setId) {
        pendingSetId = setId;
    }

    // ---- covers ----

    /** The cover chosen for a set (kind and key; a playlist has no key), or null. */
    public String getArtwork(int kind, String name) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT path FROM covers WHERE kind=? AND name=?",
                new String[]{String.valueOf(kind), name == null ? "" : name})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Sets (or with a null path, resets) the cover of a set, and with toTracks also the cover of
     * each of its tracks. Returns the cover it replaced.
     */
    public String setArtwork(MusicSet set, String path, boolean toTracks) {
        String key = key(set);
        // Read before the write so the caller gets the path that was replaced.
        String old = getArtwork(set.getId(), key);
        SQLiteDatabase db = getWritableDatabase();
        if (path == null) {
            db.delete("covers", "kind=? AND name=?", new String[]{String.valueOf(set.getId()), key});
        } else {
            db.execSQL("INSERT OR REPLACE INTO covers(kind, name, path) VALUES(?, ?, ?)", new Object[]{set.getId(), key, path});
        }
        if (toTracks) {
            // Only the set's current tracks (via getMusics) are touched; a null path clears their
            // album_path too.
            for (Music music : getMusics(set)) setMusicArtwork(music.getId(), path);
        }
        return old;
    }

    /** Sets (or with a null path, resets) the cover of one track; returns the cover it replaced. */
    public String setMusicArtwork(int musicId, String path) {
        String[] id = {String.valueOf(musicId)};
        String old;
        // The previous cover is kept to return.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT album_path FROM tracks WHERE _id=?", id)) {
            old = c.moveToFirst() ? c.getString(0) : null;
        }
        ContentValues values = new ContentValues();
        values.put("album_path", path);
        getWritableDatabase().update("tracks", values, "_id=?", id);
        for (Music music : PlayerManager.getInstance().getMusicList(false)) {
            if (music.getId() == musicId) music.setAlbumPath(path); // the player's copies show the new cover
        }
        return old;
    }

    /** Whether a track or a set still uses the cover file. */
    public boolean isPathUsed(String path) {
        // True as soon as any track or cover row refers to the path.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM tracks WHERE album_path=? UNION SELECT 1 FROM covers WHERE path=?",
                new String[]{path, path})) {
            return c.moveToFirst();
        }
    }
}

/*
 * Describes one list of tracks (its kind, key name, artist, cover, count and a saved position) and
 * can also hold the loaded tracks themselves. The kind is the id. For artist, album, folder and
 * genre sets the name doubles as the key, and getPath, getTitle, equals and hashCode all rely on
 * that. Only the descriptive fields are parcelled, so a set rebuilt from a Parcel has no track
 * list until one is set again.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * A list of tracks. The id is the kind of set: 1 favourites, -1 all tracks, -2 recently played,
 * -3 recently added, -4 an artist, -5 an album, -6 a folder, -8 a genre, -9 the play queue,
 * -11 most played, -14 hidden folders, -15 deleted tracks, above 1 a user playlist. For an artist,
 * album, folder or genre the name is the key (a folder's name is its path).
 */
public class MusicSet implements Parcelable {
    /**
     * Final because it is both the kind of the set and part of its identity; getId and getType
     * return the same value.
     */
    private final int id;
    private String name;
    private String artist;
    private String coverPath;
    private int musicCount;
    private int position;
    private List<Music> musicList;

    public MusicSet(int id) {
        this.id = id;
    }

    /** A set of the whole library. */
    public static MusicSet createEmpty() {
        return new MusicSet(-1);
    }

    public int getId() { return id; }
    public int getType() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    /** Cover found by the database (custom cover or the cover of a track), or null. */
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
    public int getMusicCount() { return musicCount; }
    public void setMusicCount(int musicCount) { this.musicCount = musicCount; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }

    /** The loaded tracks, if any; not parcelled. */
    public List<Music> getMusicList() { return musicList; }

    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
        // Keeps the count in step with the list: a null list gives 0, a list of 12 tracks gives
        // 12.
        musicCount = musicList == null ? 0 : musicList.size();
    }

    /** The folder path for a folder set, the key of an artist, album or genre set, else null. */
    public String getPath() {
        // Only the keyed kinds return their name; favourites or a playlist return null even when
        // named.
        return id == -4 || id == -5 || id == -6 || id == -8 ? name : null;
    }

    /** The name to show: a folder shows its last path segment. */
    public String getTitle() {
        // A folder set named "/sdcard/Music/Rock" shows "Rock"; every other kind shows its name
        // unchanged.
        return id == -6 && name != null ? new File(name).getName() : name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MusicSet)) return false;
        MusicSet set = (MusicSet) o;
        // User playlists (id above 0) are equal by id alone, so a renamed playlist still matches;
        // every other kind also needs the same name, so two album sets for different albums
        // differ.
        return id == set.id && (id > 0 || TextUtils.equals(name, set.name));
    }

    @Override
    public int hashCode() {
        // Follows equals: playlists hash by id only, while keyed kinds mix in the name, e.g. an
        // album set combines 31 * -5 with the name's hash.
        return id > 0 || name == null ? id : 31 * id + name.hashCode();
    }

    /**
     * Reads in writeToParcel's order; musicList is not parcelled, so it stays null here while
     * musicCount keeps the sender's value.
     */
    protected MusicSet(Parcel in) {
        id = in.readInt();
        name = in.readString();
        artist = in.readString();
        coverPath = in.readString();
        musicCount = in.readInt();
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeString(coverPath);
        dest.writeInt(musicCount);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MusicSet> CREATOR = new Creator<MusicSet>() {
        @Override
        public MusicSet createFromParcel(Parcel in) {
            return new MusicSet(in);
        }

        @Override
        public MusicSet[] newArray(int size) {
            return new MusicSet[size];
        }
    };
}

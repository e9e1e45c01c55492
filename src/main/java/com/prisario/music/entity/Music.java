/*
 * Holds one track's library record (tags, file locations, size and timing, favourite and bin
 * state, audio details) and carries it between components as a Parcelable. Identity is the
 * database id together with the file path. Whether a track is stored at all is read from the id:
 * the default -1 and any id up to 0 count as not stored. The parcel constructor and writeToParcel
 * must list the same fields in the same order, since a Parcel holds no field names.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One track of the library. Delete states: 0 in the library, 1 restored from the bin (in the
 * library), 2 source file deleted, -15 in the bin (set -15). Bitrate and sample rate are -1 until
 * they are read from the file.
 */
public class Music implements Parcelable {
    /**
     * Starts at -1, so a freshly built or placeholder track reports status -1 until an id is set.
     */
    private int id = -1;
    private String title;
    private String artist;
    private String album;
    private long albumId;
    private String albumPath;
    private String genre;
    private String path;
    private String lrcPath;
    private int duration;
    private long size;
    private long dateModified;
    private boolean favourite;
    private int deleteState;
    private long deleteTime;
    /**
     * Both start at -1 as the not-read marker, and parcelling carries that marker along, so the
     * receiving side can still tell an unread value from a real one.
     */
    private int bitrate = -1;
    private int sampleRate = -1;
    private int position = -1;

    public Music() {
    }

    /** The placeholder shown when there is nothing to play. */
    public static Music empty() {
        // Title, artist and album become empty strings rather than null, so views can show them
        // directly; id stays -1, so getStatus reports -1.
        Music music = new Music();
        music.title = "";
        music.artist = "";
        music.album = "";
        return music;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    public String getAlbum() { return album; }
    public void setAlbum(String album) { this.album = album; }
    public long getAlbumId() { return albumId; }
    public void setAlbumId(long albumId) { this.albumId = albumId; }
    /** The cover the user chose for this track (file path or URL), or null. */
    public String getAlbumPath() { return albumPath; }
    public void setAlbumPath(String albumPath) { this.albumPath = albumPath; }
    public String getGenre() { return genre; }
    public void setGenre(String genre) { this.genre = genre; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getLrcPath() { return lrcPath; }
    public void setLrcPath(String lrcPath) { this.lrcPath = lrcPath; }
    /** Length in milliseconds. */
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getDateModified() { return dateModified; }
    public void setDateModified(long dateModified) { this.dateModified = dateModified; }
    public boolean isFavourite() { return favourite; }
    public void setFavourite(boolean favourite) { this.favourite = favourite; }
    public int getDeleteState() { return deleteState; }
    public void setDeleteState(int deleteState) { this.deleteState = deleteState; }
    public long getDeleteTime() { return deleteTime; }
    public void setDeleteTime(long deleteTime) { this.deleteTime = deleteTime; }
    public int getBitrate() { return bitrate; }
    public void setBitrate(int bitrate) { this.bitrate = bitrate; }
    public int getSampleRate() { return sampleRate; }
    public void setSampleRate(int sampleRate) { this.sampleRate = sampleRate; }
    /** The saved playback position in milliseconds, -1 to start from the beginning. */
    public int getPosition() { return position; }

    /** 0 for a track stored in the library, -1 for one that is not (such as {@link #empty()}). */
    public int getStatus() {
        // Any id at or below 0 counts as not stored, so -1 and 0 both give -1, while an id of 5
        // gives 0.
        return id > 0 ? 0 : -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Music)) return false;
        Music music = (Music) o;
        // Both id and path must match, so two unsaved tracks (both id -1) differ when their paths
        // differ; TextUtils.equals treats two null paths as equal.
        return id == music.id && TextUtils.equals(path, music.path);
    }

    @Override
    public int hashCode() {
        // Hashes only the id: equal objects always share an id and so a hash, while same-id tracks
        // with different paths merely collide.
        return id;
    }

    @Override
    public String toString() {
        // Returns the title as is, which is null for a track built with the no-argument
        // constructor and never named.
        return title;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering one side without
     * the other would shift every later value into the wrong field.
     */
    protected Music(Parcel in) {
        id = in.readInt();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        albumId = in.readLong();
        albumPath = in.readString();
        genre = in.readString();
        path = in.readString();
        lrcPath = in.readString();
        duration = in.readInt();
        size = in.readLong();
        dateModified = in.readLong();
        // The boolean travels as an int written as 1 or 0, and any non-zero value reads back as
        // true.
        favourite = in.readInt() != 0;
        deleteState = in.readInt();
        deleteTime = in.readLong();
        bitrate = in.readInt();
        sampleRate = in.readInt();
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeLong(albumId);
        dest.writeString(albumPath);
        dest.writeString(genre);
        dest.writeString(path);
        dest.writeString(lrcPath);
        dest.writeInt(duration);
        dest.writeLong(size);
        dest.writeLong(dateModified);
        dest.writeInt(favourite ? 1 : 0);
        dest.writeInt(deleteState);
        dest.writeLong(deleteTime);
        dest.writeInt(bitrate);
        dest.writeInt(sampleRate);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild Music objects, and arrays of them, from a Parcel.
     */
    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };
}

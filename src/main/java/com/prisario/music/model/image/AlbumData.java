/*
 * Carries everything a cover picker needs about its target, passed between screens as a
 * Parcelable: the kind of target, the titles to display, the album and artist for a web search,
 * and the set when a set is the target. Fields are public and changed directly; for example,
 * applyArtwork writes path after a cover is saved.
 */
package com.prisario.music.model.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.music.entity.MusicSet;

/**
 * What a cover is chosen for: a track (type 0, applyType its id) or a set (type 1, applyType its
 * kind). Album and artist feed the web search; path is the cover a new one replaced.
 */
public class AlbumData implements Parcelable {
    public int type;
    public int applyType;
    public String title;
    public String subtitle;
    public String album;
    public String artist;
    public String path;
    public boolean applyAll;
    public long albumId;
    public MusicSet set;

    /** For a set. */
    public AlbumData(int type, int applyType, String title, String artist, MusicSet set) {
        this.type = type;
        this.applyType = applyType;
        // The set constructor reuses the title as the album and the artist as the subtitle, so a
        // set's search terms are its own name and artist.
        this.title = album = title;
        this.subtitle = this.artist = artist;
        this.set = set;
    }

    /** For a track. */
    public AlbumData(int type, int applyType, String title, long albumId) {
        // The track constructor leaves album, artist, subtitle, path and set null, and fills
        // albumId, which the set constructor leaves at 0.
        this.type = type;
        this.applyType = applyType;
        this.title = title;
        this.albumId = albumId;
    }

    protected AlbumData(Parcel in) {
        type = in.readInt();
        applyType = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        album = in.readString();
        artist = in.readString();
        path = in.readString();
        applyAll = in.readInt() != 0;
        albumId = in.readLong();
        // The set is read with MusicSet's class loader so the Parcel can find that class; a
        // track's data, written with a null set, reads back as null.
        set = in.readParcelable(MusicSet.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(applyType);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(path);
        dest.writeInt(applyAll ? 1 : 0);
        dest.writeLong(albumId);
        dest.writeParcelable(set, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumData> CREATOR = new Creator<AlbumData>() {
        @Override
        public AlbumData createFromParcel(Parcel in) {
            return new AlbumData(in);
        }

        @Override
        public AlbumData[] newArray(int size) {
            return new AlbumData[size];
        }
    };
}

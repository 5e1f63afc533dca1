/*
 * Holds one audio track's values, which are set only through the constructor and read through
 * getters. Parceler rebuilds instances with the annotated constructor.
 */
package com.telrelia.liteforbiugo.Pojo;

import android.net.Uri;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * A device audio track: its name, path, length in milliseconds, album art and album.
 */
@Parcel
public class AudioClass {
    String audioName, audioPath, albumName;
    int duration;
    Uri image;

    /**
     * The parameter names match the fields so Parceler can map each parcelled value back to its
     * constructor argument.
     */
    @ParcelConstructor
    public AudioClass(String audioName, String audioPath, int duration, Uri image, String albumName) {
        this.audioName = audioName;
        this.audioPath = audioPath;
        this.duration = duration;
        this.image = image;
        this.albumName = albumName;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public int getDuration() {
        return duration;
    }

    public Uri getImage() {
        return image;
    }

    public String getAlbumName() {
        return albumName;
    }
}

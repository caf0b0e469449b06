/*
 * Gson mapping target for an artist's images; each Image pairs a URL with its size label.
 */
package com.brabebex.wemusic.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Last.fm artist.getinfo response: {"artist":{"image":[{"#text":url,"size":"small|medium|large|..."}]}}.
 */
public class LastFmArtist {

    public Artist artist;

    public static class Artist {

        public List<Image> image;

        public static class Image {

            /**
             * "#text" is not a valid Java identifier, so the annotation maps it onto this field.
             */
            @SerializedName("#text")
            private String text;
            private String size;

            public String getText() {
                return text;
            }

            public String getSize() {
                return size;
            }
        }
    }
}

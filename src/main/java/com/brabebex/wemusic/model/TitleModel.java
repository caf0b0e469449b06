/*
 * Pairs a section heading with an integer tag from the five constants, which lets a list tell
 * recommend, instrument, genre and top-chart sections apart.
 */
package com.brabebex.wemusic.model;

import java.io.Serializable;

public class TitleModel implements Serializable {

    public static final int RECOMMEND_TYPE = 1;
    public static final int INSTRUMENT_TYPE = 2;
    public static final int GENRES_TYPE = 3;
    public static final int TOP_LISTENED_TYPE = 4;
    public static final int TOP_DOWNLOAD_TYPE = 5;

    public String title;

    public int type;

    /**
     * The type is stored without checking, so values outside 1 to 5 are accepted.
     */
    public TitleModel(String title, int type) {
        this.title = title;
        this.type = type;
    }
}

/*
 * Holds an immutable artist id and name; the getters return the public final fields.
 */
package com.brabebex.wemusic.model;

public class Artist {

    public final int id;
    public final String name;

    public Artist(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

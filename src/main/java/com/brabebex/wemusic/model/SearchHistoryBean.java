/*
 * Holds one past search query string for the search history list.
 */
package com.brabebex.wemusic.model;

public class SearchHistoryBean {

    public String search;

    public SearchHistoryBean(String search) {
        this.search = search;
    }
}

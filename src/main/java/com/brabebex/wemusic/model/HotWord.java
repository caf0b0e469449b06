/*
 * Serializable holder for a list of hot search terms in search_items.
 */
package com.brabebex.wemusic.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HotWord implements Serializable {
	public ArrayList<String> search_items;
}

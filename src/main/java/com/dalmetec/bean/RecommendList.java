/*
 * Gson model whose JSON array under the key list fills recommends; the field stays null when the
 * key is absent.
 */
package com.dalmetec.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendList implements Serializable {

    @SerializedName("list")
    public ArrayList<Recommend> recommends;

    @Override
    public String toString() {
        // Prints the list in ArrayList's bracketed form, or null.
        return "RecommendList" + recommends;
    }
}

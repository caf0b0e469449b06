/*
 * Gson model of one recommended entry. SerializedName maps the JSON keys package_name and icon_url
 * onto camel-case fields; the other fields match by name.
 */
package com.dalmetec.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Recommend implements Serializable {

    @SerializedName("package_name")
    public String packageName;
    public String description;
    @SerializedName("icon_url")
    public String iconUrl;
    public String title;
    public int weight;

    @Override
    public String toString() {
        // Leaves out description and iconUrl.
        return "Recommend{" + packageName + ", " + title + ", weight " + weight + "}";
    }
}

/*
 * Lets an adapter ask its host to open a contextual bar.
 */
package com.brabebex.wemusic.cab;

import android.support.annotation.MenuRes;

import com.afollestad.materialcab.MaterialCab;

public interface CabStarter {
    MaterialCab startCab(@MenuRes int menuRes, MaterialCab.Callback callback);
}

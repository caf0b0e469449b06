/*
 * Singleton file cache keyed by file name. put writes an expiry time in milliseconds, then the
 * serialized value; get reads it back only while that time is still ahead. Both methods lock on
 * the instance, so within this process a read never overlaps a write.
 */
package com.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Key -> Serializable object, one file per key in the app's cache dir, each with its expiry time.
 */
public class CacheManager {

    private static CacheManager instance;

    private final File dir;

    private CacheManager(File dir) {
        this.dir = dir;
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            // The folder is created only by put, so get on a fresh install finds no file and
            // returns null.
            instance = new CacheManager(new File(context.getCacheDir(), "CacheManager"));
        }
        return instance;
    }

    /**
     * Returns null when the key is absent, expired or unreadable.
     */
    public synchronized Object get(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The expiry is stored first so it can be checked before the object is deserialized.
            if (System.currentTimeMillis() < in.readLong()) {
                return in.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on expiry or on any read error, so a stale or corrupt entry is removed and the
        // next get returns null at once.
        file.delete();
        return null;
    }

    public synchronized void put(String key, Serializable value, int saveTimeSeconds) {
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            // Multiplying by 1000L keeps the product in long; 3,000,000 seconds times 1000 would
            // overflow int.
            out.writeLong(System.currentTimeMillis() + saveTimeSeconds * 1000L);
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Round-trips every Song subclass through a Parcel after filling each instance field, inherited
 * ones included, with a value that differs from its default and from every other field. The
 * read-back object must be the same class and serialise to the same Gson JSON. A field skipped by
 * the write or read side, or written and read in different orders, makes the test fail.
 */
package com.brabebex.wemusic.model;

import android.os.Parcel;
import com.google.gson.Gson;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SongParcelTest {

    /** Each song kind that writes itself to a Parcel comes back as the same kind with every field. */
    @Test
    public void everyFieldSurvivesAParcel() throws Exception {
        for (Class<?> kind : new Class<?>[]{Song.class, BaiduBean.class, CCMixterBean.class, DownloadSong.class, FreeMp3Song.class,
                JamendoModel.Content.class, MiguBean.class, NetMusic.class, NewSoundCoud.class, NewYTBModel.class, PlaylistSong.class,
                QQMusicBean.class, Share4Model.class, SoundCloudModel.class, XiamiBean.class, YTubeModel.class}) {
            Song song = (Song) kind.getDeclaredConstructor().newInstance();
            // i goes up once per field before use, so the first field gets 11 and the next 12.
            // Ints take i, longs take 1000 * i, and strings take the field name plus i, e.g.
            // "title11".
            int i = 10;
            for (Class<?> c = kind; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    i++;
                    if (type == int.class) {
                        field.setInt(song, i);
                    } else if (type == long.class) {
                        field.setLong(song, 1000L * i);
                    } else if (type == boolean.class) {
                        // Flipping keeps a boolean off its default, whatever that default is.
                        field.setBoolean(song, !field.getBoolean(song));
                    } else if (type == String.class) {
                        field.set(song, field.getName() + i);
                    } else if (type == SoundCloudModel.User.class) {
                        SoundCloudModel.User user = new SoundCloudModel.User();
                        user.username = "user" + i;
                        field.set(song, user);
                    } else {
                        // A new field type needs its own branch here before the test can fill it.
                        throw new AssertionError("no value for " + field);
                    }
                }
            }
            Parcel parcel = Parcel.obtain();
            // writeParcelable records the class, so readParcelable can build the same subclass;
            // the position is reset to 0 before reading.
            parcel.writeParcelable(song, 0);
            parcel.setDataPosition(0);
            Song read = parcel.readParcelable(Song.class.getClassLoader());
            assertEquals(kind, read.getClass());
            assertEquals(new Gson().toJson(song), new Gson().toJson(read));
        }
    }
}

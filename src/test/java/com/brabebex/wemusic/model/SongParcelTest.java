package com.brabebex.wemusic.model;

import android.os.Parcel;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SongParcelTest {

    /** Each song kind that writes itself to a Parcel comes back as the same kind with every field. */
    @Test
    public void everyFieldSurvivesAParcel() throws Exception {
        Class<?>[] kinds = {Song.class, BaiduBean.class, DownloadSong.class, JamendoModel.Content.class, MiguBean.class,
                NetMusic.class, NewSoundCoud.class, NewYTBModel.class, PlaylistSong.class, QQMusicBean.class,
                SoundCloudModel.class, XiamiBean.class, YTubeModel.class};
        for (Class<?> kind : kinds) {
            Song song = (Song) kind.getDeclaredConstructor().newInstance();
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = kind; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                Class<?> type = field.getType();
                if (type == int.class) field.setInt(song, 10 + i);
                else if (type == long.class) field.setLong(song, 1000L * i);
                else if (type == boolean.class) field.setBoolean(song, !field.getBoolean(song));
                else if (type == String.class) field.set(song, field.getName() + i);
                else if (type == SoundCloudModel.User.class) {
                    SoundCloudModel.User user = new SoundCloudModel.User();
                    user.username = "user" + i;
                    field.set(song, user);
                } else throw new AssertionError("no value for " + field);
            }

            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(song, 0);
            parcel.setDataPosition(0);
            Song read = parcel.readParcelable(Song.class.getClassLoader());
            parcel.recycle();
            assertEquals(kind, read.getClass());
            for (Field field : fields) {
                Object expected = field.get(song), actual = field.get(read);
                if (expected instanceof SoundCloudModel.User) {
                    expected = ((SoundCloudModel.User) expected).username;
                    actual = ((SoundCloudModel.User) actual).username;
                }
                assertEquals(kind.getSimpleName() + "." + field.getName(), expected, actual);
            }
        }
    }
}

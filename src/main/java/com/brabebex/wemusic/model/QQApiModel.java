/*
 * Holds a read-only tree of the search response. Nothing in the class sets its fields, so they
 * keep their defaults unless set reflectively, as by a JSON deserializer. Callers walk
 * getData().getSong().getList(); any step returns null when its key was missing.
 */
package com.brabebex.wemusic.model;

import java.util.List;

/**
 * QQ music search JSON: data.song.{curnum,totalnum,list[]}.
 */
public class QQApiModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private SongBean song;

        public SongBean getSong() {
            return song;
        }

        public static class SongBean {

            private int curnum;
            private int totalnum;
            /**
             * Null when the response has no list, not an empty list.
             */
            private List<ListBean> list;

            public int getCurnum() {
                return curnum;
            }

            public int getTotalnum() {
                return totalnum;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {

                private String songmid;
                private String songname;
                private String albumname;
                private String albummid;
                private int interval;
                /**
                 * A list because one track can have several singers.
                 */
                private List<SingerBean> singer;

                public String getSongmid() {
                    return songmid;
                }

                public String getSongname() {
                    return songname;
                }

                public String getAlbumname() {
                    return albumname;
                }

                public String getAlbummid() {
                    return albummid;
                }

                public int getInterval() {
                    return interval;
                }

                public List<SingerBean> getSinger() {
                    return singer;
                }

                public static class SingerBean {

                    private String name;

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}

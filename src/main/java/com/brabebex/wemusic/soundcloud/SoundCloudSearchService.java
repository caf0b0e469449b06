package com.brabebex.wemusic.soundcloud;

import O00000o.O00000Oo.O0000OOo;
import O00000o.O00000Oo.O000OOOo;

import com.brabebex.wemusic.model.SoundCModelList;

public interface SoundCloudSearchService {

    @O0000OOo(O000000o = "tracks?filter=streamable&order=hotness&limit=100&offset=0&client_id=YOUR_SOUNDCLOUD_CLIENT_ID")
    O00000o.O00000Oo_2<SoundCModelList> searchTracks(@O000OOOo(O000000o = "q") String query);
}

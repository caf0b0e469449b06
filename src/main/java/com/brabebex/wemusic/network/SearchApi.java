package com.brabebex.wemusic.network;

import O00000o.O00000Oo.O0000OOo;
import O00000o.O00000Oo.O000OOOo;

import com.brabebex.wemusic.model.HotWord;

public interface SearchApi {

    /**
     * device_type is fixed. Language and region are sent as hl and region.
     */
    @O0000OOo(O000000o = "searchkeys?device_type=android")
    O00000o.O00000Oo_2<HotWord> getHotWords(@O000OOOo(O000000o = "hl")String language, @O000OOOo(O000000o = "region")String region);
}

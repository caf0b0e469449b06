package com.brabebex.wemusic.share4;

import O00000o.O00000Oo.O0000OOo;
import O00000o.O00000Oo.O0000o00;
import O00000o.O00000Oo.O000OOo0;

import java.util.Map;

public interface Share4SearchService {

    @O0000OOo(O000000o = "free-mp3-finder/query")
    O00000o.O00000Oo_2<String> query(@O0000o00(O000000o = "referer") String referer,
                                                @O0000o00(O000000o = "user-agent") String userAgent,
                                                @O000OOo0 Map<String, String> params);

}

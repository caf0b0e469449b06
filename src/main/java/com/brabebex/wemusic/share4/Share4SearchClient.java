/*
 * Runs a paged song search against a JSONP endpoint and turns the reply into Song items plus a
 * next-page token. search fills the params map, a fresh callbackName and refererUrl, then sends
 * them synchronously through a service that is built once. parseResult strips the callback wrapper
 * using that same callbackName. All three fields live on the single shared INSTANCE, so each parse
 * depends on the state the matching search just wrote.
 */
package com.brabebex.wemusic.share4;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.facebook.internal.O0000OOo;
import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.model.Share4Model;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.util.MusicUtils;
import com.brabebex.wemusic.util.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class Share4SearchClient {
    private static String encryptedKey = "ianuapOpUaXRf7DyYWa4rfvjL/D7/WoIgkVANFOiHFxxFGmFuVB2AOFHiKjyLTIB1Oxmk6foW/hr0fLbHsDPeQ==";
    private LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private Random random = new Random();
    private String callbackName;
    private static Share4SearchService service;

    private String refererUrl;

    private static final Share4SearchClient INSTANCE = new Share4SearchClient();

    public static Share4SearchClient getInstance() {
        return INSTANCE;
    }

    private Share4SearchClient() {
    }

    /**
     * Blocking call; it returns a pair of the next page token and the songs, or null when the body
     * is empty, the request or parsing throws, or the server reports failure.
     */
    public Pair<String, List<Song>> search(String query, String pageToken) {
        // A non-empty pageToken selects the referer format that includes the token; otherwise the
        // format with only the encoded query is used.
        if (!TextUtils.isEmpty(pageToken)) {
            refererUrl = String.format(MusicApp.appContext.getString(R.string.referer_url4), MusicUtils.encodeIfNeeded(query), pageToken);
        } else {
            refererUrl = String.format(MusicApp.appContext.getString(R.string.referer_url3), MusicUtils.encodeIfNeeded(query));
        }

        DebugLog.logVerbose("Share4Client", "search query " + query + " pageToken " + pageToken + " Referer: " + refererUrl);

        Share4SearchService service = createService(MusicApp.appContext);
        params.clear();
        // For example, with a random value of 42 and a time of 1000 ms, the name becomes
        // jQuery214421000_1000. parseResult searches for this exact name followed by an opening
        // parenthesis.
        callbackName = "jQuery214" + random.nextInt(100) + System.currentTimeMillis() + "_" + System.currentTimeMillis();
        params.put("callback", callbackName);
        params.put("q", query);
        params.put("type", "4shared");
        params.put("client", "false");
        params.put("pageToken", pageToken);
        // A current-time value makes each request URL distinct, so the response cache does not
        // answer it.
        params.put("_", String.valueOf(System.currentTimeMillis()));

        try {
            retrofit2.Call<String> call = service.query(refererUrl, "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3333.103 Safari/337.32", params);
            String result = call.execute().body();
            if (!TextUtils.isEmpty(result)) {
                return parseResult(result);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    private Pair<String, List<Song>> parseResult(String result) throws Throwable {
        // parse jsonp response

        String callbackStart = callbackName + "(";
        int start = result.indexOf(callbackStart);
        // The JSON is the text between the callback opening and the last closing parenthesis; if
        // either is missing, substring throws, and search catches it.
        int end = result.lastIndexOf(")");

        result = result.substring(start + callbackStart.length(), end);

        // extract nextPageToken and items
        JSONObject object = new JSONObject(result);
        // Only an explicit false rejects the reply; a missing successful field is treated as
        // success.
        if (object.has("successful") && !object.getBoolean("successful")) {
            return null;
        }

        List<Song> songs = new ArrayList<>();
        JSONObject resultObject = object.getJSONObject("result");
        JSONObject pageIndexObject = resultObject.getJSONObject("pageIndex");
        String token = pageIndexObject.getString("nextPageToken");
        DebugLog.logVerbose("Share4Client", "parseSearchResult mNextPageToken " + token);

        JSONArray items = resultObject.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject jsonObject = items.getJSONObject(i);
            Share4Model item = new Share4Model();
            // The string id is reduced to its hashCode, so two different ids can map to the same
            // number.
            item.id = jsonObject.getString("id").hashCode();
            item.title = jsonObject.getString("title");
            item.data = "https://www.amoyshare.com/amoyshare-res/get-four-shared/link?url=" + jsonObject.getString("downloadurl");
            songs.add(item);
        }

        return new Pair<>(token, songs);
    }

    /**
     * Creates a 10 MiB cache in the app cache directory; if the directory cannot be made, it
     * returns null and the client runs without a cache.
     */
    private Cache createCache(Context context) {
        File cacheDir = new File(context.getCacheDir().getAbsolutePath(), "/okhttp/");
        if (cacheDir.mkdirs() || cacheDir.isDirectory()) {
            return new Cache(cacheDir, 10 * 1024 * 1024);
        }

        return null;
    }

    /**
     * The first call passes encryptedKey through O0000OOo.O000000o, stores the result back in the
     * field and uses it as the base URL. The scalars converter returns the body as a raw String,
     * which parseResult needs for the JSONP text.
     */
    private Share4SearchService createService(Context context) {
        if (service == null) {
            encryptedKey = O0000OOo.O000000o(MusicApp.appContext, encryptedKey);
            OkHttpClient client = new OkHttpClient.Builder().cache(createCache(context)).connectTimeout(15000, TimeUnit.MILLISECONDS).readTimeout(20000, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000, TimeUnit.MILLISECONDS).retryOnConnectionFailure(true).build();

            service = new Retrofit.Builder().baseUrl(encryptedKey).client(client).addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create()).build()
                    .create(Share4SearchService.class);
        }

        return service;
    }

}

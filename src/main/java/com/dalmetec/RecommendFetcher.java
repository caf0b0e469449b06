/*
 * Loads the recommendation list, first from a disk cache kept through CacheManager under one key,
 * and otherwise from a JSON download. The download parses the "list" array, skips this app's own
 * package and any installed package, and prefetches each icon with Glide. A non-empty result is
 * then stored back in the cache. Cache access depends on AdManager.appContext having been set by
 * AdManager.init.
 */
package com.dalmetec;

import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.dalmetec.bean.Recommend;
import com.dalmetec.bean.RecommendList;
import com.util.CacheManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendFetcher {

    private static final String url = "https://recommend.example/recommon/master/recommon.json";

    /**
     * Counts failed attempts across calls in this process. Nothing resets it, so once it reaches 3
     * only the cache is consulted.
     */
    private static int requestCount = 0;

    public static RecommendList loadCache() {
        Object cached = CacheManager.getInstance(AdManager.appContext).get("recommond_cache");
        if (cached != null) {
            return (RecommendList) cached;
        }
        return null;
    }

    // the list is kept for three days
    public static void saveCache(RecommendList recommend) {
        CacheManager.getInstance(AdManager.appContext).put("recommond_cache", recommend, 3 * 24 * 3600);
    }

    /**
     * Returns the cached list if one exists, otherwise a freshly downloaded list. It returns null
     * when the request limit is reached without a cache or when anything throws. An empty
     * downloaded list is returned but not cached, so the next call downloads again. The download
     * is blocking network I/O and belongs off the main thread.
     */
    public static RecommendList fetchRecommendList() {
        RecommendList recommendCache = null;
        try {
            recommendCache = loadCache();
            if (recommendCache == null) {
                // gives up on the network after three failed requests
                if (requestCount < 3) {
                    Log.v("xx", "reqeustRecommendList start");
                    URL url = new URL(RecommendFetcher.url);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.connect();
                    String line = "";
                    StringBuffer content = new StringBuffer();
                    // Lines are appended without their line breaks; JSON treats those breaks only
                    // as whitespace between tokens, so parsing is unaffected.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    try {
                        while ((line = bufferedReader.readLine()) != null) {
                            content.append(new String(line.getBytes("UTF-8")));
                        }
                    } finally {
                        // The finally block closes the reader and disconnects even if reading
                        // fails midway.
                        bufferedReader.close();
                        conn.disconnect();
                    }
                    Log.v("xx", "reqeustRecommendList end ");
                    // Expects an object with a "list" array whose items have package_name,
                    // description, icon_url, title and an integer weight. A missing field throws,
                    // which aborts the whole parse and counts as a failed request.
                    JSONArray jsonArray = new JSONObject(content.toString()).getJSONArray("list");
                    recommendCache = new RecommendList();
                    recommendCache.recommends = new ArrayList<Recommend>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        Recommend bean = new Recommend();
                        String packageName = jsonObj.getString("package_name");
                        if (!AdManager.appContext.getPackageName().equals(packageName)) {
                            if (!RecommendPrefs.isPackageInstalled(packageName)) {
                                bean.description = jsonObj.getString("description");
                                bean.iconUrl = jsonObj.getString("icon_url");
                                bean.packageName = packageName;
                                bean.title = jsonObj.getString("title");
                                bean.weight = jsonObj.getInt("weight");
                                recommendCache.recommends.add(bean);
                                // downloadOnly starts fetching the full-size icon into Glide's
                                // cache, so views can later show it without waiting on the
                                // network.
                                Glide.with(AdManager.appContext).load(bean.iconUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                            }
                        }
                    }
                    if (recommendCache.recommends != null && recommendCache.recommends.size() > 0) {
                        saveCache(recommendCache);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e("xx", "reqeustRecommendList error " + e.getMessage());
            // Every failure, whether from the network or the parse, counts toward the limit of
            // three.
            requestCount++;
            return null;
        }
        return recommendCache;
    }
}

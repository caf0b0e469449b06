/*
 * In-memory pool of recommendation candidates. Every method synchronizes on the provider, because
 * the executor fills the pool while the main thread picks and removes entries.
 */
package com.dalmetec;

import android.util.Log;

import com.dalmetec.bean.Recommend;

import java.util.ArrayList;
import java.util.Random;

public class RecommendProvider {

    private ArrayList<Recommend> recommends = new ArrayList<Recommend>();

    private static Random random = new Random();

    /**
     * Copies the entries into the pool's own list, so later changes to the passed list do not
     * alter the pool.
     */
    public synchronized void setRecommends(ArrayList<Recommend> recommends) {
        this.recommends.clear();
        this.recommends.addAll(recommends);
    }

    public synchronized void removeRecommend(Recommend recommend) {
        try {
            // Removing an item that is not present leaves the pool unchanged and only logs false.
            boolean result = recommends.remove(recommend);
            AppLog.debug("DataProvider", "removeRecommend result " + result + " Recommend: " + recommend);
        } catch (Throwable e) {
        }
    }

    // picks a recommendation at random, weighted by its weight
    public synchronized Recommend pickRecommend() {
        int weightSum = 0;
        for (Recommend bean : recommends) {
            weightSum += bean.weight;
        }
        // An empty pool or all-zero weights return null. An entry with weight 0 owns an empty
        // range, so it is never picked.
        if (weightSum > 0) {
            // Example: weights 2, 3 and 5 give a sum of 10. A target of 4 falls in [2, 5) and
            // picks the second entry.
            int target = random.nextInt(weightSum);
            int rangeStart = 0;
            for (Recommend recommend : recommends) {
                AppLog.debug("DataProvider", "getRecommend n " + target + " m: " + rangeStart);
                if (rangeStart <= target && target < rangeStart + recommend.weight) {
                    return recommend;
                }
                rangeStart += recommend.weight;
            }
        } else {
            Log.e("DataProvider", "Error weightSum " + weightSum);
        }
        return null;
    }
}

/*
 * Keeps static pools of Facebook Audience Network ads for the app. init stores the context and
 * placement ids, clears the queues and starts the SDK, so it must run before any load or render,
 * because those use appContext. Interstitials and native banners are preloaded by chains: each
 * successful load queues the ad and requests another until a counter cap. The get and render
 * methods take the oldest queued ad and start a new chain only when the queue is empty. Native ads
 * come from two NativeAdsManager instances, with the secondary one preferred, and interstitial
 * handouts are limited to one per minute.
 */
package com.seldelio;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.util.concurrent.CopyOnWriteArrayList;

public class AdManager {
    private static Context appContext;

    private static String interstitialPlacementId;
    private static String nativePlacementId;
    private static String alternatePlacementId;
    private static String secondaryNativePlacementId;
    private static String bannerPlacementId;
    private static String extraPlacementId;

    private static NativeAdsManager nativeAdsManager;
    private static NativeAdsManager secondaryNativeAdsManager;
    private static NativeAdView.Type nativeAdViewType = NativeAdView.Type.HEIGHT_300;
    private static NativeAdViewAttributes nativeAdViewAttributes = new NativeAdViewAttributes();
    private static NativeBannerAdView.Type bannerAdViewType = NativeBannerAdView.Type.HEIGHT_100;
    private static NativeAdViewAttributes bannerAdViewAttributes = new NativeAdViewAttributes();

    /**
     * Queues hold the oldest ad at index 0. SDK load callbacks append to them while the
     * synchronized getters remove from the front, so a list that tolerates concurrent add and
     * remove is used.
     */
    private static final CopyOnWriteArrayList<InterstitialAd> interstitialAds = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<NativeBannerAd> bannerAds = new CopyOnWriteArrayList<>();

    /**
     * Counts ads queued by the current chain, which caps its length. loadBanner and
     * loadInterstitial reset it to 0, and it is volatile because the load callbacks update it.
     */
    private static volatile int bannerCount = 0;
    private static volatile int interstitialCount = 0;

    /**
     * Set by every getInterstitialAd call, including calls that were throttled, so it records the
     * last request time rather than a load time.
     */
    private static long lastInterstitialLoadTime = 0;

    public static boolean isNativeAdReady() {
        return (nativeAdsManager != null && nativeAdsManager.isLoaded()) || (secondaryNativeAdsManager != null && secondaryNativeAdsManager.isLoaded());
    }

    /**
     * Math.abs keeps the gap positive if the clock moves backwards. Example: ads are queued but
     * the last request was 30 s ago, so 30000 > 60000 is false and the method returns false. The
     * queued ads' loaded state is not checked here.
     */
    public static synchronized boolean canShowInterstitial() {
        return interstitialAds.size() > 0 && Math.abs(System.currentTimeMillis() - lastInterstitialLoadTime) > 60 * 1000;
    }

    /**
     * Replaces any earlier manager with a new one that asks for up to 10 ads. Errors are printed,
     * not thrown, and the field may then keep the new manager in an unloaded state.
     */
    public static void loadNativeAds(String placementId) {
        try {
            nativeAdsManager = new NativeAdsManager(appContext, placementId, 10);
            nativeAdsManager.loadAds();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void loadSecondaryNativeAds(String placementId) {
        try {
            secondaryNativeAdsManager = new NativeAdsManager(appContext, placementId, 10);
            secondaryNativeAdsManager.loadAds();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Tries the secondary manager first, then the primary one. If neither gives a loaded ad, it
     * restarts loading on both and returns null, so the caller must ask again after loading
     * completes.
     */
    public static NativeAd getNativeAd() {
        try {
            NativeAd nativeAd = getSecondaryNativeAd();
            if(nativeAd != null && nativeAd.isAdLoaded()) {
                return nativeAd;
            }
            nativeAd = getPrimaryNativeAd();
            if(nativeAd != null && nativeAd.isAdLoaded()) {
                return nativeAd;
            }
            loadNativeAds(nativePlacementId);
            loadSecondaryNativeAds(secondaryNativePlacementId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static NativeAd getSecondaryNativeAd() {
        return (secondaryNativeAdsManager != null && secondaryNativeAdsManager.isLoaded()) ? secondaryNativeAdsManager.nextNativeAd() : null;
    }

    public static NativeAd getPrimaryNativeAd() {
        return (nativeAdsManager != null && nativeAdsManager.isLoaded()) ? nativeAdsManager.nextNativeAd() : null;
    }

    public static View renderNativeAd(Activity context, NativeAd ad) {
        return renderNativeAd(context, ad, false);
    }

    /**
     * Inflates fb_ad_temple and renders the ad into its ad_frame container. Any failure, including
     * a null ad or a missing appContext, yields null instead of a half-built view. The background
     * color is written into the shared attributes on every call.
     */
    public static View renderNativeAd(Activity context, NativeAd nativeAd, boolean isLoadMoreAds) {
        View adItemView = null;
        try {
            adItemView = LayoutInflater.from(context).inflate(R.layout.fb_ad_temple, null);
            nativeAdViewAttributes.setBackgroundColor(ContextCompat.getColor(appContext, R.color.fb_backgroud));

            View adView = NativeAdView.render(context, nativeAd, nativeAdViewType, nativeAdViewAttributes);
            FrameLayout adFrame = adItemView.findViewById(R.id.ad_frame);
            adFrame.addView(adView);
        } catch (Throwable e) {
            e.printStackTrace();
            adItemView = null;
        }

        return adItemView;
    }

    /**
     * Clears both queues but not the counters or native managers. A chain that is already running
     * can therefore still add ads after this call returns.
     */
    public static synchronized void init(Context context, String fbInterstitialPlacementId, String fbAlternateInterstitialPlacementId, String fbNativePlacementId, String fbSecondaryNativePlacementId, String fbNativeBannerPlacementId, String fbExtraPlacementId) {
        appContext = context;
        interstitialPlacementId = fbInterstitialPlacementId;
        alternatePlacementId = fbAlternateInterstitialPlacementId;
        nativePlacementId = fbNativePlacementId;
        secondaryNativePlacementId = fbSecondaryNativePlacementId;
        bannerPlacementId = fbNativeBannerPlacementId;
        extraPlacementId = fbExtraPlacementId;

        interstitialAds.clear();
        bannerAds.clear();

        AudienceNetworkAds.initialize(context);
    }

    /**
     * Takes the front banner even when it turns out unusable. An expired or invalid banner is
     * dropped and null is returned without a reload. Only an empty queue starts loadBanner(""),
     * which falls back to bannerPlacementId, and that call also returns null.
     */
    public static synchronized View renderBannerAd(Activity context) {
        try {
            bannerAdViewAttributes.setBackgroundColor(ContextCompat.getColor(appContext, R.color.fb_backgroud));
            if(bannerAds.size() > 0) {
                NativeBannerAd bannerAd = bannerAds.remove(0);
                if(bannerAd != null && bannerAd.isAdLoaded() && !bannerAd.isAdInvalidated()) {
                    return NativeBannerAdView.render(context, bannerAd, bannerAdViewType, bannerAdViewAttributes);
                }
            } else {
                loadBanner("");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each request gets its own listener that captures bannerAd and placementId, so the chain
     * keeps using the placement it started with.
     */
    private static void requestBannerAd(final String placementId) {
        final NativeBannerAd bannerAd = new NativeBannerAd(appContext, placementId);
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(final Ad ad, AdError error) {
                // Ad error callback
                AdLogger.log("FBAdUtils", " BannerNative onError:: " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                AdLogger.log("FBAdUtils", " onAdLoaded sBannerCount:: " + bannerCount);
                // With the <= 6 check, loads arriving at counts 0 through 6 are queued, so each
                // chain adds up to 7 banners. The request issued after the seventh still loads,
                // but its ad is not queued.
                if(bannerCount <= 6 && bannerAd.isAdLoaded()) {
                    bannerAds.add(bannerAd);
                    bannerCount++;
                    // The next request is issued from the load callback, not by recursion on the
                    // stack, so a failed load (onError) ends the chain.
                    requestBannerAd(placementId);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Request an ad
        bannerAd.loadAd();
    }

    /**
     * Resetting the count lets a new chain run to its full cap. A null or empty id falls back to
     * the banner placement given to init.
     */
    public static synchronized void loadBanner(String placementId) {
        try {
            bannerCount = 0;
            if(TextUtils.isEmpty(placementId)) placementId = bannerPlacementId;
            requestBannerAd(placementId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private static void requestInterstitialAd(final String placementId) {
        final InterstitialAd interstitialAd = new InterstitialAd(appContext, placementId);

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AdLogger.log("FBAdUtils", " InterstitialAd onError:: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AdLogger.log("FBAdUtils", " onAdLoaded interstitialAdCount:: " + interstitialCount);
                // With the <= 2 check, a chain queues up to 3 interstitials, at counts 0, 1 and 2.
                if (interstitialCount <= 2 && interstitialAd.isAdLoaded()) {
                    interstitialAds.add(interstitialAd);
                    interstitialCount++;
                    requestInterstitialAd(placementId);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        interstitialAd.loadAd();
    }

    /**
     * Because a throttled call also refreshes the timestamp, steady calls keep extending the wait.
     * Example: calls at 0 s, 50 s and 100 s return an ad, then null (the timestamp moves to 50 s),
     * then null again, since 100 - 50 < 60.
     */
    public static synchronized InterstitialAd getInterstitialAd() {
        try {
            if (Math.abs(System.currentTimeMillis() - lastInterstitialLoadTime) < 60 * 1000) {
                lastInterstitialLoadTime = System.currentTimeMillis();
                return null;
            }

            lastInterstitialLoadTime = System.currentTimeMillis();

            // A dequeued ad that is no longer loaded or valid is dropped, and null is returned
            // without a reload. Only an empty queue starts a new chain.
            if(interstitialAds.size() > 0) {
                InterstitialAd interstitialAd = interstitialAds.remove(0);
                if(interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                    return interstitialAd;
                }
            } else {
                loadInterstitial("");
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resetting the count starts a fresh chain of up to 3 ads. A null or empty id falls back to
     * interstitialPlacementId, and alternatePlacementId is never used here.
     */
    public static synchronized void loadInterstitial(String placementId) {
        try {
            interstitialCount = 0;
            if(TextUtils.isEmpty(placementId)) placementId = interstitialPlacementId;
            requestInterstitialAd(placementId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}

/*
 * Sends analytics events through the Facebook AppEventsLogger, with one static method per event.
 * Each method builds a new logger from MusicApp.appContext, fills a fresh Bundle with string
 * parameters and logs it under a fixed event name, so no state is kept between calls. Booleans and
 * numbers are turned into text before they are added, which means every parameter goes out as a
 * string. The two error methods also attach device details: model, signature result, package name
 * and SDK level. Every call reads MusicApp.appContext, so that field must be set before any method
 * runs.
 */
package com.brabebex.wemusic.util;

import android.os.Build;
import android.os.Bundle;

import com.facebook.common.FaceBookUtils;
import com.brabebex.wemusic.MusicApp;

public class AppEventLogger {
    /**
     * The event name and the "code" key are sent exactly as written, so changing either string
     * starts a separate event series rather than adding to this one.
     */
    public static void logNewInstallResponse(String code) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle params = new Bundle();
        params.putString("code", code);
        logger.logEvent("NewInstallReponse", params);
    }

    /**
     * Logs a bare event with an empty Bundle, so only the event name carries information.
     */
    public static void logSpecialOpen1() {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle params = new Bundle();
        logger.logEvent("specialOpen1", params);
    }

    /**
     * Same as logSpecialOpen1 but logged under its own event name.
     */
    public static void logSpecialOpen2() {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle params = new Bundle();
        logger.logEvent("specialOpen2", params);
    }

    /**
     * Both timestamps go out as decimal text through String.valueOf, e.g. 1700000000 becomes
     * "1700000000", and the flag goes out as "true" or "false"; the keys differ in case
     * ("Installtimestamp" against "referrertimestamp") and must stay as written to match existing
     * data.
     */
    public static void logNewInstallReferrer(String referrer, boolean isInstantParam, long installTimestamp, long referrerTimestamp) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle params = new Bundle();
        params.putString("referrer", referrer);
        params.putString("InstantParam", isInstantParam ? "true" : "false");
        params.putString("Installtimestamp", String.valueOf(installTimestamp));
        params.putString("referrertimestamp", String.valueOf(referrerTimestamp));
        logger.logEvent("newInstallReferrer", params);
    }

    /**
     * Uses the same "referrer" key as logNewInstallReferrer, but the event name keeps the two
     * apart.
     */
    public static void logFbReferrer(String fbReferrer) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle params = new Bundle();
        params.putString("referrer", fbReferrer);
        logger.logEvent("FBReferrer", params);
    }
    /**
     * Besides the message, this attaches Build.MODEL, the getSignature result turned into text by
     * String.valueOf (a null result is sent as "null"), the package name and the SDK level as
     * text, e.g. 28 becomes "28".
     */
    public static void logLoadError(String errorMsg) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle param = new Bundle();
        param.putString("error", errorMsg);
        param.putString("phone_type", Build.MODEL);
        param.putString("getSignature", String.valueOf(FaceBookUtils.getSignature(MusicApp.appContext)));
        param.putString("getPackageName", MusicApp.appContext.getPackageName());
        param.putString("sdk_init", String.valueOf(Build.VERSION.SDK_INT));
        logger.logEvent("FBLoadError", param);
    }

    /**
     * Sends the same device fields as logLoadError plus the caller's cpu string, under the event
     * "finishError2".
     */
    public static void logFinishError(String error, String cpu) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle param = new Bundle();
        param.putString("error",error);
        param.putString("cpu", cpu);
        param.putString("phone_type", Build.MODEL);
        param.putString("getSignature", String.valueOf(FaceBookUtils.getSignature(MusicApp.appContext)));
        param.putString("getPackageName", MusicApp.appContext.getPackageName());
        param.putString("sdk_init", String.valueOf(Build.VERSION.SDK_INT));
        logger.logEvent("finishError2", param);
    }

    public static void logAppRating(String result) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle param = new Bundle();
        param.putString("result", result);
        logger.logEvent("appLogRatting", param);
    }

    /**
     * The two flags are always opposite: week=true sends week "true" and day "false", and
     * week=false sends the reverse.
     */
    public static void logUsOpen(boolean week, String time) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle params = new Bundle();
        params.putString("week", week ? "true" : "false");
        params.putString("day", !week ? "true" : "false");
        params.putString("time", time);
        logger.logEvent("appLogUSOpen", params);
    }

    /**
     * Sends the caller's referrer text under the key "cus_referrer".
     */
    public static void logAppReceiver(String cusReferrer) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle params = new Bundle();
        params.putString("cus_referrer", cusReferrer);
        logger.logEvent("FBAppReceiver", params);
    }

    public static void logSearchPage(String content) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle params = new Bundle();
        params.putString("search_content", content);
        logger.logEvent("sendAppLogSearchPage", params);
    }

    /**
     * The download source goes alongside the title, so the same title can be counted per source.
     */
    public static void logDownload(String title, String source) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("source", source);
        logger.logEvent("FBDownload", params);
    }

    public static void logDownloadFinished(String title) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle params = new Bundle();
        params.putString("title", title);
        logger.logEvent("logDownloadFinished", params);
    }

    public static void logPlay(String title) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle params = new Bundle();
        params.putString("title", title);
        logger.logEvent("logPlay", params);
    }

    public static void logChannel(String channelName) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle params = new Bundle();
        params.putString("channel", channelName);
        logger.logEvent("logchannel", params);
    }

    /**
     * The song name is sent under the key "title", the same key that logPlay and
     * logDownloadFinished use.
     */
    public static void logDownloadPage(String songName) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle params = new Bundle();
        params.putString("title", songName);
        logger.logEvent("logDownloadPage", params);
    }

    /**
     * The key is "sw_open", not "key" as the parameter name suggests.
     */
    public static void logOpenCn(String key) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle params = new Bundle();
        params.putString("sw_open", key);
        logger.logEvent("sendlAppogOpenCN", params);
    }

    public static void logQqOpen(String qqCode) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle params = new Bundle();
        params.putString("code", qqCode);
        logger.logEvent("sendlqqOpen", params);
    }

    public static void logBuyUser(String from) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle params = new Bundle();
        params.putString("from", from);
        logger.logEvent("logBuyUser", params);
    }

    /**
     * Adds Build.MODEL to the two country values, the same way the error events do.
     */
    public static void logSentUserInfo(String simCt, String phoneCt) {
        com.facebook.appevents.AppEventsLogger logger = com.facebook.appevents.AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle params = new Bundle();
        params.putString("sim_ct", simCt);
        params.putString("phone_ct", phoneCt);
        params.putString("phone_type", Build.MODEL);
        logger.logEvent("FBSentUserInfo", params);
    }
}

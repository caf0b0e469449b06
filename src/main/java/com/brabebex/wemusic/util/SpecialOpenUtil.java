/*
 * Time-window checks, two persisted flags and an install-referrer query. isInOpenTime compares the
 * current minute with a fixed end moment. isInTimeRange compares only hours and minutes, and the
 * night and morning helpers call it with fixed bounds. Each flag is held both in a static field
 * and in the default preferences, so restoreSpecialOpenFlags must run after a process start to
 * reload the fields. requestInstallReferrer connects to the Play install referrer service
 * asynchronously and logs what it returns.
 */
package com.brabebex.wemusic.util;

import android.text.TextUtils;

import com.brabebex.wemusic.MusicApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SpecialOpenUtil {

    public static boolean specialOpenOne = false;
    public static boolean specialOpenTwo = false;

    public static boolean isInOpenTime(){
       try {

           // Formatting and then parsing the current time cuts it to whole minutes, the same
           // precision as the end string.
           SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
           Date nowDate = sdf.parse(sdf.format(new Date()));
           String strBeginTime = "2020-2-29 24:00"; //结束时间
           // SimpleDateFormat is lenient by default, so hour 24 rolls over to 00:00 of the
           // following day.
           Date dateEndTime = sdf.parse(strBeginTime);
           Calendar now = Calendar.getInstance();
           now.setTime(nowDate);
           Calendar end = Calendar.getInstance();
           end.setTime(dateEndTime);

           DebugLog.logVerbose("XX", "isInOpenTime nowTime " + now.getTime().toString() +" endTime " + end.getTime().toString() + " before: " + now.before(end));

           // A parse failure goes to the catch block and yields false.
           return now.before(end);

       } catch (Throwable e){

           String  string = e.getMessage();
           return false;
       }
    }

    public static void setSpecialOpenOne(){
        specialOpenOne = true;
        // apply saves in the background, while the static field changes at once.
        MusicApp.defaultPrefs.edit().putBoolean("specialopen11",true).apply();
    }

    public static void setSpecialOpenTwo(){
        specialOpenTwo = true;
        MusicApp.defaultPrefs.edit().putBoolean("specialopen22",true).apply();
    }

    public static void restoreSpecialOpenFlags(){
        // Both flags default to false when nothing has been saved.
        specialOpenOne =  MusicApp.defaultPrefs.getBoolean("specialopen11",false);
        specialOpenTwo =  MusicApp.defaultPrefs.getBoolean("specialopen22",false);
    }

  public static boolean   isInTimeRange(String startTime, String endTime){
        try {

            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            // Parsing with "HH:mm" alone places all three times on the same base day in the
            // default zone, so only the time of day is compared.
            Date nowTime = df.parse(df.format(new Date()));
            Date startDateTime = df.parse(startTime);
            Date endDateTime = df.parse(endTime);

            Calendar now = Calendar.getInstance();
            now.setTime(nowTime);
            Calendar start = Calendar.getInstance();
            start.setTime(startDateTime);
            Calendar end = Calendar.getInstance();
            end.setTime(endDateTime);


            // Both bounds are exclusive, so the exact start minute and the exact end minute return
            // false. Because end must come after start on the base day, a window that crosses
            // midnight, such as 22:00 to 02:00, never matches.
            if (now.before(end) && now.after(start) )
            {
                return true;
            }
            else
            {
                return false;
            }
            
        } catch (Throwable e){

           String  string = e.getMessage();
            return  false;
        }
    }

    //判断是在时间段19点到第二天早上0点，如果是此时间段就返回true
    public static boolean   isInNightWindow(){

        boolean isInTimeRange = false;
        try {
            // Leniently, "24:00" becomes midnight of the next base day, so every time from 19:01
            // to 23:59 falls inside the window; 19:00 itself fails the strict after check.
            isInTimeRange =   isInTimeRange("19:00", "24:00");
            return isInTimeRange;

        } catch (Throwable e){

            String  string = e.getMessage();
            return isInTimeRange;
        }

     }

    //判断是在时间段上午4点到8点之间
    public static boolean   isInMorningWindow(){
        boolean isInTimeRange = false;
        try {
            // "4:00" parses as 04:00; the window covers 04:01 through 07:59.
            isInTimeRange =   isInTimeRange("4:00", "8:00");
            return isInTimeRange;

        } catch (Throwable e){

            String  string = e.getMessage();
            return isInTimeRange;
        }
    }

    public static void requestInstallReferrer() {
        try {

            // Built on the application context, so it does not depend on any screen being alive.
            com.android.installreferrer.api.InstallReferrerClient mReferrerClient   = com.android.installreferrer.api.InstallReferrerClient.newBuilder(MusicApp.appContext).build();
            mReferrerClient.startConnection(new com.android.installreferrer.api.InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    try {


                        DebugLog.logVerbose("startInstallReferrer ", "onInstallReferrerSetupFinished responseCode " + responseCode);
                        AppEventLogger.logNewInstallResponse(String.valueOf(responseCode));
                        // Only code 0 reads the referrer details; any other code goes straight to
                        // ending the connection.
                        switch (responseCode) {
                            case 0:
                                // Connection established.
                                com.android.installreferrer.api.ReferrerDetails response = mReferrerClient.getInstallReferrer();
                                // A null response goes on to end the connection after the switch.
                                if (response == null)
                                    break;
                                final String referrerUrl = response.getInstallReferrer();
                                final boolean googlePlayInstant = response.getGooglePlayInstantParam();
                                final long installBeginSeconds = response.getInstallBeginTimestampSeconds();
                                final long referrerClickSeconds = response.getReferrerClickTimestampSeconds();
                                AppEventLogger.logNewInstallReferrer(referrerUrl,googlePlayInstant,installBeginSeconds,referrerClickSeconds);
                                DebugLog.logVerbose("startInstallReferrer ", "onInstallReferrerSetupFinished referrerUrl " + referrerUrl + " getGooglePlayInstantParam: "+ googlePlayInstant + " getInstallBeginTimestampSeconds " + installBeginSeconds + " getReferrerClickTimestampSeconds " + referrerClickSeconds);

                                // The referrer is passed on only when it is non-empty, at least
                                // one timestamp is nonzero, and "receiver_music" is unset.
                                if (!TextUtils.isEmpty(referrerUrl) && (installBeginSeconds != 0 || referrerClickSeconds!= 0) && !MusicApp.defaultPrefs.getBoolean("receiver_music", false) ) {
                                    com.facebook.internal.O0000OOo.O00000Oo(MusicApp.appContext,referrerUrl);
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                        // Reached after every branch of the switch; an exception thrown above
                        // skips it.
                        mReferrerClient.endConnection();
                    } catch (Throwable throwable) {

                        throwable.printStackTrace();
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}

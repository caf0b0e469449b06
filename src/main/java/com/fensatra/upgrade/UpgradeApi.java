/*
 * Downloads the upgrade configuration JSON over HTTP and maps it into an UpgradeBean. fetchUpgrade
 * blocks on the network, and UpgradeManager calls it from a background task, treating any thrown
 * error as no result.
 */
package com.fensatra.upgrade;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpgradeApi {

    public static UpgradeBean fetchUpgrade() throws Throwable {
        UpgradeLog.log("API", "requestUpgrade start ");
        URL url = new URL("https://updates.example/upgrade/master/app_config.json");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Both timeouts are 15 seconds; a stalled connect or read throws, and the call ends with
        // no bean.
        connection.setReadTimeout(15000);
        connection.setConnectTimeout(15000);

        connection.connect();
        StringBuffer res = new StringBuffer();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        String line;
        try {
            // readLine drops line breaks, so the lines are joined with nothing between them, which
            // JSON parsing tolerates.
            while ((line = bufferedReader.readLine()) != null) {
                res.append(new String(line.getBytes("UTF-8")));
            }
        } finally {
            bufferedReader.close();
            connection.disconnect();
        }
        JSONObject jsonObject = new JSONObject(res.toString());
        // Each getter throws if its key is missing or has the wrong type, so one absent field
        // aborts the whole parse.
        int code = jsonObject.getInt("code");
        UpgradeLog.log("API", "requestUpgrade end code: " + code);
        UpgradeBean bean = new UpgradeBean();
        bean.code = code;
        bean.description = jsonObject.getString("des");
        bean.force = jsonObject.getInt("force");
        bean.icon = jsonObject.getString("icon");
        bean.packageName = jsonObject.getString("package_name");
        bean.jamendoClientId = jsonObject.getString("jamendo_client_id");
        bean.intervalTime = jsonObject.getLong("interval_time");
        bean.name = jsonObject.getString("name");
        return bean;
    }

}

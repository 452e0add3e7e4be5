/*
 * Fetches a JSON message configuration from a server address supplied by ChargingVersionService
 * and stores the raw text in a file under the app's base directory. It also caches the image named
 * by the config. Static helpers expose the file paths, a "new" flag kept in update preferences,
 * and loadContentImage. loadContentImage serves the image from disk, or downloads it when the
 * cached file is empty. onHandleIntent deletes the cached image before reloading, so a saved
 * config gets its own picture instead of an older one.
 */
package com.s20.launcher.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.lib.ch.ChargingVersionService;
import com.s20.launcher.util.FileUtils;
import com.s20.launcher.util.HttpHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class InfoCenterConfigService extends IntentService {
    public InfoCenterConfigService() {
        super("InfoCenterConfigService");
    }

    /**
     * Overwrites the file at getConfigFilePath with the whole text, creating the parent
     * directories first. The writer is closed in finally even if writing fails. The IOException
     * reaches the caller, and onHandleIntent's catch absorbs it.
     */
    private void saveConfig(String config) throws IOException {
        String path = getConfigFilePath();
        File file = new File(path);
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            parentFile.mkdirs();
            file.createNewFile();
        }

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(config);
            writer.flush();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    public static boolean isNewInfoCenter(Context context) {
        SharedPreferences pref = UpdatePrefs.getInstance(context).getPrefs();
        return pref.getBoolean("pref_information_center_new", false);
    }

    /**
     * Shares the ".info" folder under FileUtils.getBaseDir with the image cache path.
     */
    public static String getConfigFilePath() {
        String rootPath = FileUtils.getBaseDir() + "/.info/";
        return rootPath + "information_center_config";
    }

    public static void setInfoCenterNew(Context context, boolean isNew) {
        UpdatePrefs.getInstance(context).getPrefs().edit()
                .putBoolean("pref_information_center_new", isNew).commit();
    }

    /**
     * One fixed file for any URL, so a cached image is reused whatever URL is passed until the
     * file is deleted or left empty.
     */
    public static String getIconCachePath() {
        String rootPath = FileUtils.getBaseDir() + "/.info/";
        return rootPath + "icon/contain_image";
    }

    /**
     * A non-empty cache file is decoded and returned without looking at the URL. Otherwise an
     * empty file is created, and the image is downloaded, decoded and written back as PNG, where
     * the quality value has no effect. It returns null if the URL is empty, the download fails, or
     * the data isn't an image. The file then stays empty, so the next call tries again.
     */
    public static Bitmap loadContentImage(String contentImageUrl) {
        File contentImageFile = new File(getIconCachePath());
        Bitmap bitmap = null;
        if(contentImageFile.length() > 0) {
            return BitmapFactory.decodeFile(contentImageFile.getPath());
        }else {
            File parentFile = contentImageFile.getParentFile();
            parentFile.mkdirs();
            try {
                contentImageFile.createNewFile();
                if (!contentImageUrl.equals("")) {
                    HttpURLConnection con = null;
                    InputStream inputStream = null;
                    FileOutputStream fileOutput = null;
                    try {
                        con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(
                                HttpHelper.resolve(contentImageUrl).openConnection());
                        con.setDoInput(true);
                        con.connect();
                        inputStream = con.getInputStream();

                        fileOutput = new FileOutputStream(contentImageFile);
                        // The image is decoded before saving, so the cache holds a re-encoded PNG,
                        // not the downloaded bytes.
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutput);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if(con != null)
                            con.disconnect();
                        // Each close has its own catch, so a failure in one, including a null
                        // stream when connecting failed, does not skip the other.
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            //ignore
                        }
                        try {
                            fileOutput.close();
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (!"com.s20.launcher.ACTION_GET_INFORMATION_CONFIG".equals(action)) {
            return;
        }

        // The configuration URL is built from this address and a fixed path.
        String serviceIp = ChargingVersionService.getServiceIP(getApplicationContext());

        try {
            int knownVersion = intent.getIntExtra("extra_information_version", 0);

            String url = "http://" + serviceIp + "/kklauncher/message_notify/message_config.txt";
            Bundle data = new Bundle();
            String jsonStr = HttpHelper.request(url, data);
            JSONObject jsonObject = new JSONObject(jsonStr);
            int serverVersion = jsonObject.getInt("message_version");

            // Uses <=, so an equal version is saved again and its image fetched again. With known
            // 5, server 5 or 6 saves; server 4 does nothing. The known version comes only from the
            // intent and is not updated here.
            if (knownVersion <= serverVersion) {
                //Save new version of message config
                saveConfig(jsonStr);
                // optString yields "" when the key is absent, which skips the image step.
                String content_image = jsonObject.optString("content_image");
                if(!content_image.equals("")){
                    // the saved config's image replaces the cached one
                    new File(getIconCachePath()).delete();
                    loadContentImage(content_image);
                }
            }
        } catch (Exception e) {

        }
    }
}

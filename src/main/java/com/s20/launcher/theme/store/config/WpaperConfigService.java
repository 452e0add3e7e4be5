/*
 * Runs in the background to download a zipped wallpaper configuration, pull its text out, and
 * store it when its version is higher than the one saved in default preferences.
 * startConfigRequest puts the saved version into the intent. onHandleIntent takes the download URL
 * cached in "store_pref_file", asking ThemeConfigService for fresh URLs when the cached one is
 * empty or at least two days old. It then downloads the zip into the cache directory, reads it
 * with readConfigFromZip, and compares versions. Once a non-empty config is read, a broadcast goes
 * out whether or not a newer version was saved.
 */
package com.s20.launcher.theme.store.config;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.s20.launcher.theme.store.util.ThemeStoreHelper;
import com.s20.launcher.util.HttpHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class WpaperConfigService extends IntentService {
    public WpaperConfigService() {
        super("WpaperConfigService");
    }

    /**
     * Passes the last saved wallpaper config version (0 if none) as an extra. The handler compares
     * it with the downloaded config's version and writes the new version back to these same
     * default preferences.
     */
    public static void startConfigRequest(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        int version = prefs.getInt("extra_wallpaper_version", 0);
        Intent requestIntent = new Intent(context, WpaperConfigService.class);
        requestIntent.setAction("com.s20.launcher.ACTION_GET_THEME_CONFIG");
        requestIntent.putExtra("extra_wallpaper_version", version);
        requestIntent.setPackage("com.s20.launcher.cool");
        context.startService(requestIntent);
    }

    /**
     * Returns the text of the last entry in zip order whose name ends with either config name, so
     * when both exist the later one wins. Line breaks are lost because readLine strips them and
     * the lines are appended without separators. Returns "" when the file can't be opened as a zip
     * or has no matching entry, because errors here are only printed.
     */
    private String readConfigFromZip(File file) {
        ZipFile zipFile = null;
        String result = "";
        try {
            // Zip file supplied will be treated as UTF-8 encoded
            zipFile = new ZipFile(file);

            InputStream stream;
            // Iterate through all of the entries in the zip file
            for (Enumeration<?> e = zipFile.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) e.nextElement();

                // If the entry is a directory, ignore
                if (entry.isDirectory()) continue;

                String entryName = entry.getName();
                if (entryName.endsWith("wallpaper_cfg_cn.txt") || entryName.endsWith("wallpaper_cfg_foreign.txt")) {
                    stream = zipFile.getInputStream(entry);
                    if (stream != null) {
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(stream, "UTF-8"));

                        String line;
                        StringBuffer fileData = new StringBuffer();
                        while ((line = in.readLine()) != null) {
                            fileData.append(line);
                        }
                        result = fileData.toString();
                    }
                }
            }
        } catch (ZipException zipEx) {
            zipEx.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null)
                    zipFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (!"com.s20.launcher.ACTION_GET_THEME_CONFIG".equals(action)) {
            return;
        }

        SharedPreferences pref = getSharedPreferences("store_pref_file", Context.MODE_MULTI_PROCESS);
        String wallpaperCfgUrl = pref.getString("wallpaper_cfg_url", "");
        if (!TextUtils.isEmpty(wallpaperCfgUrl)) {
            // refresh the config urls at most every 2 days
            long lastPostTime = pref.getLong("last_req_service_cfg", -1);
            // A missing timestamp reads as -1, so the difference is huge and the URL is refreshed.
            // The limit is 172,800,000 ms, which fits in an int. For example, URLs fetched 49
            // hours ago give 176,400,000, which is at least the limit, so they are fetched again.
            if ((System.currentTimeMillis() - lastPostTime) >= (2 * 24 * 3600 * 1000)) {
                wallpaperCfgUrl = null;
            }
        }

        if (TextUtils.isEmpty(wallpaperCfgUrl)) {
            // Index 0 holds the theme config URL and index 1 the wallpaper one. Both are cached
            // with the current time so runs within the next two days reuse them. An empty
            // wallpaper URL is stored too, but the check above only applies the age test to a
            // non-empty URL, so the next run fetches again.
            String[] urls = ThemeConfigService.fetchConfigUrls(getApplicationContext());
            wallpaperCfgUrl = urls[1];
            String themeConfigUrl = urls[0];
            pref.edit().putString("theme_cfg_url", themeConfigUrl)
                    .putString("wallpaper_cfg_url", wallpaperCfgUrl)
                    .putLong("last_req_service_cfg", System.currentTimeMillis())
                    .apply();
        }
        // Falls back to the built-in default address when neither the cache nor the fetch gave a
        // URL.
        if (TextUtils.isEmpty(wallpaperCfgUrl)) {
            wallpaperCfgUrl = "http://wallpaper-config.example/theme_wallpaper/wallpaper_cfg_cn.zip";
        }

        try {
            // A missing extra reads as 0, so any config with a positive version is saved.
            int savedVersion = intent.getIntExtra("extra_wallpaper_version", 0);
            URL url = HttpHelper.resolve(wallpaperCfgUrl);
            String jsonStr = "";
            try {
                URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                // One fixed cache file is overwritten on each run. If no connection object comes
                // back, the zip read below sees whatever an earlier run left there.
                File downloadPath = new File(getCacheDir() + File.separator + "wallpaper.zip");
                if (null != conn) {
                    int length = conn.getContentLength();
                    if (!downloadPath.exists()) {
                        downloadPath.createNewFile();
                    }
                    // downloaded on each run, as a newer config may keep the cached zip's size
                    FileOutputStream fos = new FileOutputStream(downloadPath);
                    ThemeConfigService.copyStream(conn.getInputStream(), fos);
                    if (0 != length && length != -1) {
                        Log.e("WpaperConfigService", "Download incomplete bytesCopied=0, length" + length);
                    }
                    fos.close();
                }
                jsonStr = readConfigFromZip(downloadPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An exception during download or reading leaves jsonStr as "". The run then ends here
            // without saving or broadcasting.
            if (jsonStr == null || jsonStr.length() == 0) {
                return;
            }
            int configVersion = ThemeStoreHelper.getConfigVersion(jsonStr);
            // Only a strictly higher version is written. With saved 3 and config 4, the file is
            // written and 4 is stored. With config 3, nothing is written but the broadcast is
            // still sent. The version preference is set after the file write, so a failed write
            // leaves the old version in place.
            if (savedVersion < configVersion) {
                //Save new version of wallpaper config
                try {
                    File file = new File(ThemeStoreHelper.wallpaperConfigPath);
                    FileOutputStream os = new FileOutputStream(file);
                    os.write(jsonStr.getBytes());
                    os.close();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("extra_wallpaper_version", configVersion).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Intent intentBroadcast = new Intent();
            // Announces that the online wallpaper config has been processed.
            intentBroadcast.setAction("com.s20.launcher.cool_WALLPAPER_ONLINE_ACTION");
            this.getApplication().sendBroadcast(intentBroadcast);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

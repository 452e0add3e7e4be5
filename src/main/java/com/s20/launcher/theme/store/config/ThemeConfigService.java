/*
 * Fetches and stores theme store configuration in the background. requestThemeConfig starts this
 * IntentService with the stored config version. onHandleIntent then saves a test config and finds
 * the config zip address, which is cached in preferences or fetched from up to three hosts. It
 * downloads and unpacks the zip, and when the config is new or newer it saves it under the theme
 * folder, raises the new-theme flag and fetches each theme's preview icon. Static helpers let
 * other code read the saved files and the flag, while store_pref_file holds the flag and the
 * cached addresses.
 */
package com.s20.launcher.theme.store.config;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.s20.launcher.util.HttpHelper;
import com.s20.launcher.util.FileUtils;

import support.ads.identity.AdvertisingIdHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeConfigService extends IntentService
{

    public ThemeConfigService()
    {
        super("ThemeConfigService");
    }

    /**
     * Copies input to output in 8 KB chunks until read returns -1. Errors are printed rather than
     * thrown, and both streams are closed at the end, including the caller's output, so the caller
     * gets no sign of a partial copy.
     */
    public static void copyStream(InputStream input, OutputStream output)
    {
        byte[] buffer = new byte[8192];
        BufferedInputStream bufferedInput = new BufferedInputStream(input, 8192);
        BufferedOutputStream bufferedOutput = new BufferedOutputStream(output, 8192);
        try
        {
            while (true)
            {
                int read = bufferedInput.read(buffer, 0, 8192);
                if (read == -1)
                    break;
                bufferedOutput.write(buffer, 0, read);
            }
            bufferedOutput.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                bufferedOutput.close();
                bufferedInput.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Defaults to true when the flag was never written, so a fresh install reports a new theme.
     */
    public static boolean isNewTheme(Context context)
    {
        return context.getSharedPreferences("store_pref_file", Context.MODE_MULTI_PROCESS).getBoolean("THEME_NEW", true);
    }

    /**
     * Theme files live in a hidden .theme folder under the base directory, and every saved config
     * and icon path is built from this one.
     */
    private static String getThemeDir()
    {
        return FileUtils.getBaseDir() + "/.theme/";
    }

    /**
     * Returns only the first line of the saved test config, or null for an empty file; a missing
     * file raises FileNotFoundException.
     */
    public static String readTestThemeConfig()
        throws IOException
    {
        String path = getThemeDir() + "theme_config_test";
        File file = new File(path);
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(file));
            return reader.readLine();
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * Returns the first line of the saved config. onHandleIntent writes it from
     * readThemeConfigFromZip, which joins lines without separators, so the whole config sits on
     * that line.
     */
    public static String readNewThemeConfig()
        throws IOException
    {
        String path = getThemeDir() + "theme_config_new";
        File file = new File(path);
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(file));
            return reader.readLine();
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    public static String getIconFile(String packageName)
    {
        return getThemeDir() + "icon/" + packageName;
    }

    /**
     * Fetches a theme icon once and stores it as a PNG named after the package. Without any
     * download it returns null when the resolved path leaves the icon folder or a non-empty file
     * already exists; otherwise it returns the decoded bitmap, or null on failure.
     */
    public static Bitmap downloadIcon(String url, String packageName)
    {
        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        Bitmap bitmap = null;
        try
        {
            File file = new File(getIconFile(packageName));
            if (!isInsideDir(new File(getThemeDir() + "icon/"), file))
                return null;
            if (file.length() > 0)
                return null;
            file.getParentFile().mkdirs();
            // The empty file is created before the download, so a failed download leaves a
            // zero-length file and a later call tries again.
            file.createNewFile();
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(HttpHelper.resolve(url).openConnection());
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            output = new FileOutputStream(file);
            // The response is decoded and re-encoded as PNG at quality 100 rather than copied byte
            // for byte, so a response that is not an image writes nothing.
            bitmap = BitmapFactory.decodeStream(input);
            if (bitmap != null)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (input != null)
                    input.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                if (output != null)
                    output.close();
            }
            catch (Exception e)
            {
            }
            if (connection != null)
                connection.disconnect();
        }
        return bitmap;
    }

    /**
     * Compares canonical paths, which resolve ".." and links. The separator is appended so that a
     * sibling such as ".../iconX" is not taken to be inside ".../icon".
     */
    private static boolean isInsideDir(File dir, File file)
        throws IOException
    {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator))
            dirPath = dirPath + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    public static void setNewTheme(Context context, boolean isNew)
    {
        // Committed synchronously before the broadcast, so a receiver that reads isNewTheme sees
        // the new value.
        context.getSharedPreferences("store_pref_file", Context.MODE_MULTI_PROCESS).edit().putBoolean("THEME_NEW", isNew).commit();
        Intent intent = new Intent("com.s20.launcher.ACTION_KK_THEME_ICON_CHANGE");
        intent.putExtra("com.s20.launcher.ACTION_KK_THEME_ICON_CHANGE", isNew);
        context.sendBroadcast(intent);
    }

    /**
     * Passes the stored config version so that onHandleIntent can compare it with the downloaded
     * one.
     */
    public static void requestThemeConfig(Context context)
    {
        int version = PreferenceManager.getDefaultSharedPreferences(context).getInt("extra_theme_version", 0);
        Intent intent = new Intent(context, ThemeConfigService.class);
        intent.setAction("com.s20.launcher.ACTION_GET_THEME_CONFIG");
        intent.putExtra("extra_theme_version", version).setPackage("com.s20.launcher.cool");
        context.startService(intent);
    }

    /**
     * Overwrites the file; the writer is closed even when writing fails, and the exception still
     * propagates.
     */
    private void writeFile(String content, File file)
        throws IOException
    {
        BufferedWriter writer = null;
        try
        {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.flush();
        }
        finally
        {
            if (writer != null)
                writer.close();
        }
    }

    /**
     * Returns the cached zip address while it is fresh; otherwise it calls fetchConfigUrls and
     * caches both returned addresses with the current time. An empty cached value is treated as
     * absent and always leads to a fetch.
     */
    private String getThemeCfgUrl()
    {
        SharedPreferences prefs = getSharedPreferences("store_pref_file", Context.MODE_MULTI_PROCESS);
        String themeCfgUrl = prefs.getString("theme_cfg_url", "");
        if (!TextUtils.isEmpty(themeCfgUrl))
        {
            // the cached address is reused for two days
            if (System.currentTimeMillis() - prefs.getLong("last_req_service_cfg", -1L) < 172800000L)
                return themeCfgUrl;
            // Clearing the address sends control into the fetch branch below.
            themeCfgUrl = null;
        }
        if (TextUtils.isEmpty(themeCfgUrl))
        {
            String[] urls = fetchConfigUrls(getApplicationContext());
            themeCfgUrl = urls[0];
            String wallpaperCfgUrl = urls[1];
            prefs.edit().putString("theme_cfg_url", themeCfgUrl).putString("wallpaper_cfg_url", wallpaperCfgUrl).putLong("last_req_service_cfg", System.currentTimeMillis()).apply();
        }
        return themeCfgUrl;
    }

    /**
     * Asks up to three config hosts in turn with the advertising id and a country code. It returns
     * the first answer whose theme_cfg is non-empty as {theme, wallpaper}. An I/O or JSON failure
     * moves on to the next host, and after the third the result is returned as is, so either
     * element may be null or empty.
     */
    public static String[] fetchConfigUrls(Context context)
    {
        Bundle params = new Bundle();
        params.putString("gaid", AdvertisingIdHelper.getAdvertisingId(context));
        Locale locale = Locale.getDefault();
        String wallpaperCfg = null;
        String country;
        try
        {
            // Prefers the SIM country. When that fails or is empty, it falls back to the default
            // locale's country in lower case, so a locale of en_US gives "us".
            country = ((TelephonyManager)context.getSystemService("phone")).getSimCountryIso();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            country = null;
        }
        if (TextUtils.isEmpty(country))
            country = locale.getCountry().toLowerCase();
        params.putString("country", country == null ? "error" : country);
        String themeCfg = null;
        try
        {
            String response = HttpHelper.request("http://www.config-host.example/cfg/get_cfg_zip.php", params);
            JSONObject json = new JSONObject(response);
            themeCfg = json.optString("theme_cfg");
            wallpaperCfg = json.optString("wallpaper_cfg");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(themeCfg))
            return new String[] { themeCfg, wallpaperCfg };
        try
        {
            String response = HttpHelper.request("http://203.0.113.10/cfg/get_cfg_zip.php", params);
            JSONObject json = new JSONObject(response);
            themeCfg = json.optString("theme_cfg");
            wallpaperCfg = json.optString("wallpaper_cfg");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(themeCfg))
            return new String[] { themeCfg, wallpaperCfg };
        try
        {
            String response = HttpHelper.request("http://203.0.113.20/cfg/get_cfg_zip.php", params);
            JSONObject json = new JSONObject(response);
            themeCfg = json.optString("theme_cfg");
            wallpaperCfg = json.optString("wallpaper_cfg");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Last host: its answer is returned even when theme_cfg is missing or empty.
        return new String[] { themeCfg, wallpaperCfg };
    }

    /**
     * Any exception in the outer block, such as a failed test-config request or an unparsable zip
     * config, ends the run before the broadcast at its end.
     */
    protected void onHandleIntent(Intent intent)
    {
        if (intent == null)
            return;
        if (!"com.s20.launcher.ACTION_GET_THEME_CONFIG".equals(intent.getAction()))
            return;
        try
        {
            String testConfig = HttpHelper.request("http://203.0.113.10:8002/theme/uploadfile/theme_config.txt", new Bundle());
            // fails early when the response is not valid JSON
            new JSONObject(testConfig).optInt("config_version");
            String testPath = getThemeDir() + "theme_config_test";
            File testFile = new File(testPath);
            if (!testFile.exists())
            {
                testFile.getParentFile().mkdirs();
                testFile.createNewFile();
            }
            // The test config is saved as fetched and is never compared against a version.
            writeFile(testConfig, testFile);
            String cfgUrl = getThemeCfgUrl();
            // When neither preferences nor the hosts give an address, a fixed default zip is used.
            if (TextUtils.isEmpty(cfgUrl))
                cfgUrl = "http://files.example/theme_wallpaper/theme_cfg_cn.zip";
            String config = "";
            URL url = HttpHelper.resolve(cfgUrl);
            try
            {
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                File zipFile = new File(getCacheDir() + File.separator + "theme.zip");
                if (connection != null)
                {
                    int contentLength = connection.getContentLength();
                    if (!zipFile.exists())
                        zipFile.createNewFile();
                    // the zip is downloaded on each run, as a newer config may keep the cached one's size
                    FileOutputStream output = new FileOutputStream(zipFile);
                    copyStream(connection.getInputStream(), output);
                    if ((0L != contentLength) && (contentLength != -1))
                        Log.e("ThemeConfigService", "Download incomplete bytesCopied=" + 0L + ", length" + contentLength);
                    output.close();
                }
                // If the download failed, this returns "", and parsing that below throws, which
                // ends the run.
                config = readThemeConfigFromZip(zipFile);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            JSONObject configJson = new JSONObject(config);
            String newPath = getThemeDir() + "theme_config_new";
            File newConfigFile = new File(newPath);
            boolean firstConfig = false;
            if (!newConfigFile.exists())
            {
                newConfigFile.getParentFile().mkdirs();
                newConfigFile.createNewFile();
                firstConfig = true;
            }
            // Updates when no config file existed before this run or when the caller's version is
            // lower. For example, a stored 3 against a downloaded 4 updates, while 4 against 4
            // does not. The stored version is then raised so the next request sends it.
            if (firstConfig || intent.getIntExtra("extra_theme_version", 0) < configJson.optInt("config_version"))
            {
                setNewTheme(this, true);
                writeFile(config, newConfigFile);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("extra_theme_version", configJson.optInt("config_version")).commit();
                // getJSONArray throws when themes is missing, which skips the broadcast; icons are
                // fetched one after another, and failures inside downloadIcon are only printed.
                JSONArray themes = configJson.getJSONArray("themes");
                for (int i = 0; i < themes.length(); i++)
                {
                    JSONObject theme = themes.getJSONObject(i);
                    downloadIcon(theme.optString("theme_preview"), theme.optString("package_name"));
                }
            }
            // Sent by every run that gets this far, whether or not the config changed.
            Intent broadcast = new Intent();
            broadcast.setAction("s_launcheraction_uninstalled_theme");
            getApplication().sendBroadcast(broadcast);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the entry ending in theme_cfg_foreign.txt or theme_cfg_cn.txt, with its
     * lines joined and the line breaks dropped. If both are present, the later entry in the zip
     * wins. A missing file, a bad zip or no matching entry gives "".
     */
    private String readThemeConfigFromZip(File file)
    {
        String config = "";
        ZipFile zipFile = null;
        try
        {
            zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements())
            {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory())
                    continue;
                String name = entry.getName();
                if (!name.endsWith("theme_cfg_foreign.txt") && !name.endsWith("theme_cfg_cn.txt"))
                    continue;
                InputStream input = zipFile.getInputStream(entry);
                if (input != null)
                {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
                    StringBuffer buffer = new StringBuffer();
                    while (true)
                    {
                        String line = reader.readLine();
                        if (line == null)
                            break;
                        buffer.append(line);
                    }
                    config = buffer.toString();
                }
            }
        }
        catch (ZipException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (zipFile != null)
            {
                try
                {
                    zipFile.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return config;
    }
}

/*
 * Fetches a list of recommended apps from a server at most once every 12 hours and stores the raw
 * JSON in the mix_ad_pref preferences. It also caches each uninstalled app's logo and big media
 * file under the external cache in zmob_cache/<package>. requestRecommend starts the service, and
 * onHandleIntent repeats the time check on the worker thread, sends the request, saves the
 * response and parses it to download resources. getRecommendAds, getLogoFile and
 * getBigResourceFile read the stored data and cached files back. Every cache path is checked to
 * stay inside zmob_cache.
 */
package com.garnolia.ad.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.garnolia.ad.AdConfig;
import com.garnolia.ad.AdConfigManager;
import com.s20.launcher.util.HttpHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import support.ads.identity.AdvertisingIdHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRecommendIntentService extends IntentService {
    public AppRecommendIntentService() {
        super("RecommonIntent");
    }


    /**
     * Downloads one http or https resource to zmob_cache/<packageName>/<resName plus suffix>. It
     * skips the download when the external cache is unavailable, the path escapes zmob_cache, the
     * scheme is anything else, or the file already exists. The network call runs on the calling
     * thread, so it must not be called from the main thread.
     */
    public static void cacheResource(Context context, String packageName, Uri adUrl, String resName){
        File cacheDir = context.getExternalCacheDir();
        if(cacheDir == null){
            return;
        }
        File recommendDir = new File(new StringBuilder().append(cacheDir.getPath())
                .append(File.separator).append("zmob_cache").append(File.separator).append(packageName).toString());
        // A package name such as ../x would resolve outside zmob_cache, so it is dropped before
        // any directory is made.
        if(!isWithinDir(new File(cacheDir, "zmob_cache"), recommendDir)){
            return;
        }
        recommendDir.mkdirs();
        String basePath = recommendDir.getPath();
        if("http".equals(adUrl.getScheme()) || "https".equals(adUrl.getScheme())){
            String adUrlPath = adUrl.getPath();
            String fileName;
            // The suffix is matched on the URL path without the dot. A path ending in /banner.gif
            // with resName big_resource saves big_resource.gif, and an unknown ending saves plain
            // big_resource.
            if(adUrlPath.endsWith("png")){
                fileName  = resName + ".png";
            }else if(adUrlPath.endsWith("gif")){
                fileName = resName + ".gif";
            }else if(adUrlPath.endsWith("mp4")){
                fileName = resName + ".mp4";
            }else{
                fileName = resName;
            }
            File fn = new File(new StringBuilder(basePath).append(File.separator).append(fileName).toString());
            // An existing file is never refreshed, even if the URL has changed.
            if(fn.exists()){
                return ;
            }
            HttpURLConnection urlConnection = null;
            int bytesCopied = 0;
            int length = -1;
            InputStream ins = null;
            FileOutputStream fileOut = null;
            try {
                try {
                    URL url = HttpHelper.resolve(adUrl.toString());
                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    urlConnection.setDoInput(true);
                    // Only connecting has a 6 second limit; no read timeout is set here.
                    urlConnection.setConnectTimeout(6000);
                    urlConnection.connect();
                    // This is -1 when the server sends no length, which turns off the completeness
                    // check below.
                    length = urlConnection.getContentLength();
                    ins = urlConnection.getInputStream();
                } catch (Exception e) {
                    e.printStackTrace();
                    ins = null;
                }
                // Nothing is written when the download failed, so a later try can fetch it.
                if (ins == null) {
                    return;
                }
                try {
                    fileOut = new FileOutputStream(fn);

                    bytesCopied = copyStream(ins, fileOut);
                    // A known length that disagrees with the copied count means the download was
                    // cut off. The partial file is removed so a later call fetches it again.
                    if (bytesCopied != length && length != -1) {
                        Log.e("RecommonIntent", "Download incomplete bytesCopied="
                                + bytesCopied + ", length" + length);
                        fn.delete();

                    }
                    fileOut.flush();
                    fileOut.close();
                }catch (Exception e){
                    e.printStackTrace();
                    // Any write failure removes the file so that it does not pass the exists check
                    // next time.
                    fn.delete();
                }finally {
                    if(fileOut!=null){
                        try {
                            fileOut.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(ins!=null){
                    try {
                        ins.close();
                    } catch (IOException e) {
                    }
                }
                if(urlConnection!=null){
                    urlConnection.disconnect();
                }
            }
        }
    }



    /**
     * Canonical paths resolve .. and symbolic links before the comparison. Adding the separator to
     * the prefix keeps a sibling such as zmob_cache2 from counting as inside zmob_cache. Any I/O
     * error answers false.
     */
    private static boolean isWithinDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies in 8 KB chunks and returns the byte count. Errors are printed rather than thrown, so
     * a failed read returns the bytes copied so far. Both streams are closed before returning.
     */
    private static int copyStream(final InputStream input, final OutputStream output) {
        final int BUFFER_SIZE = 8192;
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
        int count = 0, n = 0;
        try {
            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }


    /**
     * Rebuilds the ads from the stored response without the count limit or downloads used when
     * parsing. It takes every package in every array element, leaving out apps that have a launch
     * intent. Missing or empty data gives an empty list, and stored text that is not a JSON array
     * throws.
     */
    public static ArrayList getRecommendAds(Context context) throws JSONException {
        String data = context.getSharedPreferences("mix_ad_pref",Context.MODE_PRIVATE).getString("recommend_data","");
        ArrayList recommendAds = new ArrayList();
        if(!TextUtils.isEmpty(data)){
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject pkgsObj = array.optJSONObject(i);

                if(pkgsObj != null){
                    // Each element maps keys to app objects. The keys themselves are not used,
                    // only the pkgname field inside each object.
                    Iterator<String> pkgIt = pkgsObj.keys();
                    while (pkgIt.hasNext()) {
                        String pkg = pkgIt.next();
                        JSONObject recommendData = pkgsObj.optJSONObject(pkg);
                        String appName = recommendData.optString("appname");
                        String pkgName = recommendData.optString("pkgname");
                        String app_description = recommendData.optString("app_description");
                        String icon =  recommendData.optString("icon");
                        String big_resource = recommendData.optString("big_resource");
                        String tracklink = recommendData.optString("tracklink");
                        boolean installed = false;

                        try{
                            // An app counts as installed when the package manager gives it a
                            // launch intent. If that lookup fails, the app is treated as not
                            // installed.
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                            installed = intent!=null;
                        }catch (Exception e){

                        }
                        if(!installed){
                            recommendAds.add(new RecommendAd(appName,icon,pkgName,tracklink,app_description,big_resource));
                        }
                    }
                }
            }
        }
        return recommendAds;
    }

    /**
     * Returns the path where a .png logo would sit, without checking that it exists. Null when
     * there is no external cache or the package folder would fall outside zmob_cache.
     */
    public static File getLogoFile(Context context,String pkg){
        File cacheDir = context.getExternalCacheDir();
        if(cacheDir != null){
            File logoFile = new File(new StringBuilder().append(cacheDir).append(File.separator)
                    .append("zmob_cache").append(File.separator).append(pkg)
                    .append(File.separator).append("logo").append(".png").toString());
            if(isWithinDir(new File(cacheDir, "zmob_cache"), logoFile.getParentFile())){
                return logoFile;
            }
        }

        return null;
    }


    /**
     * Returns the first file in the package folder whose name starts with big_resource, whatever
     * its suffix. It returns null when the folder is missing, escapes zmob_cache, or holds no such
     * file.
     */
    public static File getBigResourceFile(Context context,String pkg){
        File cacheDir = context.getExternalCacheDir();
        if(cacheDir != null){
            File recommendDir = new File(new StringBuilder().append(cacheDir).append(File.separator)
                    .append("zmob_cache").append(File.separator).append(pkg).toString());
            if(recommendDir.exists() && isWithinDir(new File(cacheDir, "zmob_cache"), recommendDir)){
                File[] files = recommendDir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    String name = files[i].getName();
                    if(name.startsWith("big_resource")){
                        return files[i];
                    }
                }
            }
        }


        return null;
    }

    /**
     * Walks only the first recommendCount array elements, or 1 when there is no config. With a
     * count of 2 and five elements, elements 0 and 1 are used, each with all its packages. For
     * each app that is not installed, it downloads the logo and big resource into the cache. Any
     * error stops the walk and is only printed.
     */
    private void parseRecommendData(String data) {
        ArrayList recommendAds = new ArrayList();
        AdConfig adConfig = AdConfigManager.getInstance(this).getConfig();
        int count = 1;
        if(adConfig!=null){
            count = adConfig.recommendCount;
        }
        try{
            if(!TextUtils.isEmpty(data)){
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length() && i < count; i++) {
                    JSONObject pkgsObj = array.optJSONObject(i);
                    if(pkgsObj != null){
                        Iterator<String> pkgIt = pkgsObj.keys();
                        while (pkgIt.hasNext()) {
                            String pkg = pkgIt.next();
                            JSONObject recommendData = pkgsObj.optJSONObject(pkg);
                            String appName = recommendData.optString("appname");
                            String pkgName = recommendData.optString("pkgname");
                            String app_description = recommendData.optString("app_description");
                            String icon =  recommendData.optString("icon");
                            String big_resource = recommendData.optString("big_resource");
                            String tracklink = recommendData.optString("tracklink");
                            boolean installed = false;

                            try{
                                Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
                                installed = intent!=null;
                            }catch (Exception e){

                            }
                            if(!installed){
                                cacheResource(this,pkgName,Uri.parse(icon),"logo");
                                cacheResource(this,pkgName,Uri.parse(big_resource),"big_resource");
                                recommendAds.add(new RecommendAd(appName,icon,pkgName,tracklink,app_description,big_resource));
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the service when nothing has been stored yet or the last successful request is more
     * than 12 hours (43,200,000 ms) old. With no stored time, lastTime is -1, so the age always
     * exceeds the window.
     */
    public static void requestRecommend(Context c){
        long lastTime = -1L;
        SharedPreferences sharedPreferences = c.getSharedPreferences("mix_ad_pref", Context.MODE_PRIVATE);
        lastTime = sharedPreferences.getLong("last_req_times", lastTime);

        if(!sharedPreferences.contains("recommend_data")
                || System.currentTimeMillis() - lastTime > 1000l*3600*12){
            Intent startRecommendService = new Intent(c, AppRecommendIntentService.class);
            try{
                // startService can throw, for example when background starts are not allowed. The
                // error is printed and the request is skipped.
                c.startService(startRecommendService);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        String rp_url = "http://203.0.113.10:8002/personal_ads/new_get_offer.php";
        String result;
        if (TextUtils.isEmpty(rp_url)) {
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("mix_ad_pref", Context.MODE_PRIVATE);
        long curTimes = System.currentTimeMillis();
        long lastTime = -1L;
        // IntentService queues intents, so the window is checked again here. A request made 5
        // hours ago gives 18,000,000 ms, which is below 43,200,000, so this run stops.
        if ((curTimes - (lastTime = sharedPreferences.getLong("last_req_times", lastTime))) < 1000L*3600*12) {
            return;
        }
        try {
            Bundle params = new Bundle();
            // The advertising ID is fetched on this worker thread and sent as gaid, alongside
            // fixed application and placement values.
            String advertisingId = AdvertisingIdHelper.getAdvertisingId(getApplicationContext());
            String appName = "appName";
            params.putString("application", appName);
            params.putString("placement_id", "recommend");
            params.putString("gaid", advertisingId);
            result = HttpHelper.request(rp_url, params);

            // Only a non-empty response other than [] updates the time and data, and both are
            // updated together. After a failed or empty reply the window stays elapsed, so the
            // next call tries again.
            if (!TextUtils.isEmpty(result) && !TextUtils.equals("[]", result)) {
                sharedPreferences.edit().putLong("last_req_times",curTimes).putString("recommend_data", result)
                        .commit();
                parseRecommendData(result);
            }
        } catch(IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Keeps per-icon customisations for a key and icon pair: a string value in the "change_icon"
 * preference file and a PNG image in a ".changeicon" directory under
 * EditInfoActivity.getChangeIconPath(). Both stores use the same name from combineBmpName, so
 * removeValue can clear the preference entry and delete the image together. Instance methods work
 * on one shared instance holding the application context.
 */
package com.welrovan.editlib;

import android.content.Context;
import android.graphics.Bitmap;

import com.welrovan.editlib.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import unnamed.PreferenceHelper;
import unnamed.StringBuilderHelper;

public class ChangeIconPreference {
   private static final String TAG = "ChangeIconPreference";
   private static final String PREF_FILE = "change_icon";
   private static ChangeIconPreference mSelf = null;
   private final Context context;

   private ChangeIconPreference(Context context) {
      this.context = context.getApplicationContext();
   }

   /**
    * With a null suffix the key alone is the name; otherwise name, "_" and suffix are passed to
    * StringBuilderHelper.concat.
    */
   private static String combineBmpName(String name, String suffix) {
      return suffix == null ? name : StringBuilderHelper.concat(name, "_", suffix);
   }

   /**
    * Reads from the same path saveBmp writes to.
    */
   public static Bitmap getBitmap(String key, String keyIcon) {
      String saveKey = combineBmpName(key, keyIcon);
      String dstPath = getImgSavePath(key, keyIcon, saveKey).getAbsolutePath();
      return BitmapUtil.getBitmap(dstPath);
   }

   public static File getImgSavePath(String key, String keyIcon, String bmpName) {
      if (key == null) {
         return null;
      } else {
         // The directory is created on first use so later file writes have a parent.
         File path = new File(EditInfoActivity.getChangeIconPath() + "/.changeicon");
         if (!path.exists()) {
            path.mkdirs();
         }

         return new File(path, bmpName);
      }
   }

   /**
    * Created lazily on first call; later calls return the same instance and ignore their context
    * argument.
    */
   public static ChangeIconPreference getInstance(Context context) {
      if(mSelf == null) {
         mSelf = new ChangeIconPreference(context);
      }

      return mSelf;
   }

   /**
    * Writes a lossless PNG named by combineBmpName. The file is opened before the null check, so a
    * null bitmap still leaves an empty file. Returns false when no bitmap was written: a null
    * bitmap or key, or an I/O error.
    */
   public static boolean saveBmp(Bitmap bmp, String key, String keyIcon) {
      String path = combineBmpName(key, keyIcon);
      OutputStream out = null;

      try {
         out = new FileOutputStream(getImgSavePath(key, keyIcon, path));
         if(bmp != null) {
            return bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
         }
      } catch (Exception e) {
         ;
      } finally {
         try {
            out.close();
         } catch (Exception ignored) {
            ;
         }

      }
      return false;
   }

   public String getValue(String key, String keyIcon) {
      return PreferenceHelper.getInstance(this.context).getString(PREF_FILE, combineBmpName(key, keyIcon), null);
   }

   /**
    * The preference entry is removed synchronously with commit(); the result reports only whether
    * an image file existed and was targeted for deletion.
    */
   public boolean removeValue(String key, String keyIcon) {
      android.content.SharedPreferences sp = this.context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
      String preKey = combineBmpName(key, keyIcon);
      sp.edit().remove(preKey).commit();
      File imgPath = getImgSavePath(key, keyIcon, preKey);
      if(imgPath.exists()) {
         imgPath.delete();
         return true;
      } else {
         return false;
      }
   }

   /**
    * Writes through the given context rather than the stored one; an empty key or keyIcon is
    * refused and nothing is stored.
    */
   public boolean setValue(Context context, String key, String keyIcon, String value) {
      if(key.equals("") || keyIcon.equals("")) {
         return false;
      } else {
         PreferenceHelper.getInstance(context).putString(PREF_FILE, combineBmpName(key, keyIcon), value);
         return true;
      }
   }
}

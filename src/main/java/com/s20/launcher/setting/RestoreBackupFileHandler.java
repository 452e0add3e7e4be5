/*
 * Restores a launcher backup from a file opened through an intent URI. The display name must end
 * in ".CoolS20Backup", and the user must confirm in a dialog. The file is then copied into the
 * external cache as backup.zip, unpacked into a "backup" directory beside it, and that directory
 * is handed to BackupRestorer. A RestartLauncherTask is then scheduled. The two path fields are
 * set in onCreate and read by the dialog callback and extractBackupZip, so copy, extraction and
 * restore must run in that order.
 */
package com.s20.launcher.setting;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welrovan.videowallpaper.ZipFileExtractor;
import com.s20.launcher.cool.R;
import com.s20.launcher.util.BackupRestorer;
import com.s20.launcher.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class RestoreBackupFileHandler extends AppCompatActivity {
    /**
     * Fixed location, so each restore overwrites the zip left by the previous run.
     */
    private String backupZipPath;
    /**
     * Also a fixed location; extractBackupZip wipes and recreates it on every call.
     */
    private String backupDir;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The cache File is turned into its path string here, giving "<cache>/backup" and
        // "<cache>/backup.zip" below.
        backupDir = getExternalCacheDir() + File.separator + "backup";
        backupZipPath = getExternalCacheDir() + File.separator + "backup.zip";
        Uri uri = intent.getData();
        if (uri != null) {
            boolean valid = true;
            // Only DISPLAY_NAME is projected, which is why the name is read from column 0 below.
            Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            try {
                // A query that returns no cursor or no rows marks the file invalid.
                if (cursor == null || cursor.getCount() <= 0) {
                    valid = false;
                } else {
                    cursor.moveToFirst();
                    String displayName = cursor.getString(0);
                    // The suffix check is case-sensitive: "home.CoolS20Backup" passes, while
                    // "home.cools20backup" is rejected.
                    if (displayName == null || !displayName.endsWith(".CoolS20Backup")) {
                        valid = false;
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (!valid) {
                Toast.makeText(this, R.string.invalid_file, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                new MaterialAlertDialogBuilder(this, R.style.LibTheme_MD_Dialog)
                        .setTitle(R.string.pref_more_restore_title)
                        .setMessage(R.string.pref_more_restore_item_context)
                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                            // The provider stream is copied to a local file because ZipFile needs
                            // random access to a real file, not a stream.
                            try (InputStream in = getContentResolver().openInputStream(uri)) {
                                File backupZip = new File(backupZipPath);
                                // Deleting and recreating the file ensures a shorter new backup
                                // never keeps trailing bytes from an older one.
                                if (backupZip.exists()) {
                                    backupZip.delete();
                                }
                                backupZip.createNewFile();
                                try (BufferedOutputStream bufOs = new BufferedOutputStream(new FileOutputStream(backupZip))) {
                                    BufferedInputStream bufIs = new BufferedInputStream(in);
                                    // The buffer is 256 KiB; the loop ends when read returns -1 at
                                    // end of stream.
                                    byte[] bytes = new byte[262144];
                                    int len;
                                    while ((len = bufIs.read(bytes, 0, bytes.length)) > 0) {
                                        bufOs.write(bytes, 0, len);
                                    }
                                    bufOs.flush();
                                }
                            } catch (FileNotFoundException e) {
                                // Removing the zip makes extractBackupZip return false, so the
                                // generic error toast is shown instead of restoring stale data.
                                e.printStackTrace();
                                new File(backupZipPath).delete();
                            } catch (Exception e) {
                                // A failed copy leaves no zip, so the restore below reports the
                                // error.
                                new File(backupZipPath).delete();
                            }
                            try {
                                // A false result is turned into an exception so that every failure
                                // shares the single catch below.
                                if (!extractBackupZip()) {
                                    throw new IOException("backup not extracted");
                                }

                                // Restore reads the directory filled by extractBackupZip, so
                                // extraction must run first. A failed extraction restores nothing
                                // and shows the error below.
                                BackupRestorer.restore(this, new File(backupDir));
                                // The no-argument Handler posts to the looper of the thread
                                // running this click callback. RestartLauncherTask runs 1000 ms
                                // after the restore call returns.
                                new Handler()
                                        .postDelayed(new RestartLauncherTask(this), 1000);
                                dialog.dismiss();
                                finish();
                            } catch (Exception e) {
                                // On failure the activity is not finished, so it stays open under
                                // the dismissed dialog.
                                Toast.makeText(this, R.string.pref_error, Toast.LENGTH_SHORT).show();
                            }
                            // This runs on both paths, so after success the dialog is dismissed a
                            // second time.
                            dialog.dismiss();
                        })
                        .setNegativeButton(R.string.no, (dialog, which) -> {
                            // Declining closes the activity without touching the cache files.
                            dialog.dismiss();
                            finish();
                        })
                        .show();
            }
        }
    }

    /**
     * Copies until end of stream and closes both streams on every path. Throwables, an
     * IOException included, are rethrown after closing.
     * The total is an int, so it wraps past 2147483647 bytes.
     */
    private int copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        int readSize;
        int total = 0;
        byte[] buffer = new byte[8192];
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 8192);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream, 8192);
        try {
            // Every chunk read is written before the next read, and total counts the bytes copied.
            // The caller ignores the returned total.
            while ((readSize = bufferedInputStream.read(buffer, 0, 8192)) != -1) {
                bufferedOutputStream.write(buffer, 0, readSize);
                total += readSize;
            }
            // The explicit flush pushes buffered bytes to the underlying stream before close, so
            // success does not depend on close flushing.
            bufferedOutputStream.flush();
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bufferedInputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return total;
        } catch (IOException e3) {
            e3.printStackTrace();
            try {
                bufferedOutputStream.close();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            try {
                bufferedInputStream.close();
            } catch (IOException e5) {
                e5.printStackTrace();
            }
            throw e3;
        } catch (Throwable th) {
            try {
                bufferedOutputStream.close();
            } catch (IOException e6) {
                e6.printStackTrace();
            }
            try {
                bufferedInputStream.close();
            } catch (IOException e7) {
                e7.printStackTrace();
            }
            throw th;
        }
    }

    /**
     * Returns false when the zip is missing, an entry path is rejected, or opening or reading the
     * zip throws. Any existing backupDir is removed first so files from an earlier restore don't
     * mix in.
     */
    private boolean extractBackupZip() {
        File backupZip = new File(backupZipPath);
        // A missing zip here means the copy step failed and deleted it.
        if (!backupZip.exists()) {
            return false;
        }

        File dirFile = new File(backupDir);
        if (dirFile.exists()) {
            FileUtil.deleteDirectory(backupDir);
        }
        // The directory is recreated empty, so the restore sees only this archive's contents.
        dirFile.mkdirs();

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(backupZip);
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // Directory entries are skipped. Their folders are created on demand from each
                // file's parent path below.
                if (!entry.isDirectory()) {
                    // The entry name is resolved under backupDir; for example "a/b.txt" becomes
                    // backupDir/a/b.txt.
                    File destFile = new File(backupDir, entry.getName());
                    // Abort when the entry's target is rejected for the backup directory
                    try {
                        // Any exception from this check aborts the whole extraction with false.
                        // Files already written stay in backupDir until the next call wipes it.
                        ZipFileExtractor.checkEntryPath(destFile, backupDir);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    // 输出目录不存在则新建
                    if (!destFile.getParentFile().exists()) {
                        Log.e("测试", "make=" + destFile.getParentFile().getAbsolutePath());
                        destFile.getParentFile().mkdirs();
                    }
                    InputStream entryStream = zipFile.getInputStream(entry);
                    FileOutputStream fileOutputStream = new FileOutputStream(destFile);
                    // copyStream closes both the entry stream and this file stream on every path.
                    copyStream(entryStream, fileOutputStream);
                    // This is a second close of a stream copyStream already closed.
                    fileOutputStream.close();
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            // This branch returns false without logging, unlike the two above.
            return false;
        } finally {
            // The ZipFile is closed on every return path, including the early false returns inside
            // the loop.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // This is reached only after every non-directory entry has been written under backupDir.
        return true;
    }
}

/*
 * Shows the file names of the paths ThemeStoreHelper lists as local wallpapers and acts on a tap.
 * The full paths are kept in wallpapers in the same order as the displayed names, so one list
 * position indexes both. When the screen was started for a result, the chosen file's URI goes back
 * to the caller; otherwise the file is streamed to WallpaperManager. Either way the screen then
 * finishes.
 */
package com.s20.launcher;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.s20.launcher.theme.store.util.ThemeStoreHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved wallpapers by name. A pick goes back to the calling screen as its result (the
 * picture's URI); started on its own, the picker sets the wallpaper itself.
 */
public class WallpaperPickerActivity extends Activity implements AdapterView.OnItemClickListener {
    private List<String> wallpapers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wallpapers = ThemeStoreHelper.getLocalWallpapers();
        List<String> names = new ArrayList<>();
        for (String path : wallpapers) {
            names.add(new File(path).getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = new File(wallpapers.get(position));
        // getCallingActivity is non-null only when the caller used startActivityForResult.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } else {
            try (InputStream in = new FileInputStream(file)) {
                WallpaperManager.getInstance(this).setStream(in);
            } catch (IOException e) {
                // A failed read or set is only printed, and the screen still finishes.
                e.printStackTrace();
            }
        }
        finish();
    }
}

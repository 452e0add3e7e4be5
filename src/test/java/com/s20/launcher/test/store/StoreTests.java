package com.s20.launcher.test.store;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.s20.launcher.test.Starter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Set-up shared by the store's tests. */
final class StoreTests {
    private StoreTests() {
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Copies a data file of the stub server (e.g. a picture) to the file. */
    static File copyData(String path, File to) throws Exception {
        to.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/data", path).toPath(), to.toPath());
        return to;
    }

    /** The views of a type in a view tree, in drawing order. */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The shown dialog whose texts hold the text, or null. */
    static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Starter.Report.textsOf(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }
}

package com.lib.request;

import android.content.Context;

import java.io.File;

public class PrefUtils {

    /** The folder that holds a downloaded widget's layers, {@code layer_cfg.json} among them. */
    public static File getWidgetDir(Context context, String type, String name) {
        return new File(context.getFilesDir(), "widgets/" + type + "/" + name);
    }
}

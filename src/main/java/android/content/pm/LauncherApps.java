package android.content.pm;

import android.annotation.NonNull;
import android.annotation.Nullable;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.UserHandle;

import java.util.List;

public class LauncherApps {
    // Stub only: loading this class always fails.
    static {
        // The always-true guard lets the throw compile inside a static initializer, which must be
        // able to complete normally.
        if (true) {
            throw new NoClassDefFoundError();
        }
    }

    public native LauncherActivityInfo resolveActivity(Intent intent, UserHandle user);

    public native List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user);

    public native void startMainActivity(ComponentName component, UserHandle user,
                                         Rect sourceBounds, Bundle opts);

    /**
     * Query {@link ShortcutInfo}s.
     *
     * @param query Detailed conditions to get shortcut information.
     * @param user The target user.
     */
    @Nullable
    public native List<ShortcutInfo> getShortcuts(@NonNull LauncherApps$ShortcutQuery query, @NonNull UserHandle user);

    public native Drawable getShortcutIconDrawable(@NonNull ShortcutInfo shortcut, int density);
}

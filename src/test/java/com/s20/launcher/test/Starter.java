package com.s20.launcher.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.IntentService;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.s20.launcher.LauncherApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts a manifest component as Android would (shared by the start runner and the tests) and
 * collects what a user would see or get from it.
 */
public final class Starter {

    /** What a started component showed or produced. */
    public static final class Report {
        public Activity activity;
        public ActivityController<? extends Activity> activityController;
        public Service service;
        public ServiceController<? extends Service> serviceController;
        public WallpaperService.Engine engine;
        public final List<String> texts = new ArrayList<>();
        public final Map<Integer, View> widgetViews = new LinkedHashMap<>();
        public final List<Notification> notifications = new ArrayList<>();
        public final List<Intent> startedActivities = new ArrayList<>();
        public final List<Intent> startedServices = new ArrayList<>();
        public final List<Intent> broadcasts = new ArrayList<>();
        public String toast;
        public File screen;
        /** The windows put over the screen, drawn. */
        public final List<File> windows = new ArrayList<>();

        /** Visible texts of a view tree, in order. */
        public static List<String> textsOf(View v) {
            List<String> out = new ArrayList<>();
            collect(v, out);
            return out;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (screen != null) sb.append("screen: ").append(screen).append('\n');
            if (!texts.isEmpty()) sb.append("texts: ").append(texts).append('\n');
            for (Map.Entry<Integer, View> e : widgetViews.entrySet()) {
                sb.append("widget ").append(e.getKey()).append(": ").append(textsOf(e.getValue())).append('\n');
            }
            for (Notification n : notifications) {
                sb.append("notification: channel=").append(n.getChannelId())
                        .append(" title=").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                        .append(" text=").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
            }
            for (Intent i : startedActivities) sb.append("started activity: ").append(i).append('\n');
            for (Intent i : startedServices) sb.append("started service: ").append(i).append('\n');
            for (Intent i : broadcasts) sb.append("broadcast: ").append(i).append(' ').append(i.getExtras()).append('\n');
            for (File w : windows) sb.append("window: ").append(w).append('\n');
            if (toast != null) sb.append("toast: ").append(toast).append('\n');
            return sb.toString();
        }
    }

    private static int lastWidgetId = 100;

    private Starter() {
    }

    /** Builds the intent for a component from the start runner's words. */
    public static Intent intent(String cls, String action, String data, String extras) {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setComponent(new ComponentName(ctx.getPackageName(), cls));
        if (action != null && !action.isEmpty()) intent.setAction(action);
        if (data != null && !data.isEmpty()) intent.setData(Uri.parse(data));
        if (extras != null && !extras.isEmpty()) {
            for (String kv : extras.split("(?<!\\\\),")) {
                int eq = kv.indexOf('=');
                String key = kv.substring(0, eq), value = kv.substring(eq + 1).replace("\\,", ",");
                int colon = key.indexOf(':');
                String type = colon < 0 ? "string" : key.substring(colon + 1);
                if (colon >= 0) key = key.substring(0, colon);
                switch (type) {
                    case "int": intent.putExtra(key, Integer.parseInt(value)); break;
                    case "long": intent.putExtra(key, Long.parseLong(value)); break;
                    case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                    case "float": intent.putExtra(key, Float.parseFloat(value)); break;
                    // k:res=array/name: the id of the app's resource of that type and name
                    case "res": intent.putExtra(key, ctx.getResources().getIdentifier(value, null, ctx.getPackageName())); break;
                    case "components": { // k:components=pkg/.A;pkg/.B: a list of component names
                        ArrayList<ComponentName> list = new ArrayList<>();
                        for (String cn : value.split(";")) list.add(ComponentName.unflattenFromString(cn));
                        intent.putParcelableArrayListExtra(key, list);
                        break;
                    }
                    case "uris": { // k:uris=a;b: a list of URIs
                        ArrayList<Uri> uris = new ArrayList<>();
                        for (String u : value.split(";")) uris.add(Uri.parse(u));
                        intent.putParcelableArrayListExtra(key, uris);
                        break;
                    }
                    case "bundle": { // k:bundle=name=value: a bundle holding one string
                        Bundle b = new Bundle();
                        b.putString(value.substring(0, value.indexOf('=')), value.substring(value.indexOf('=') + 1));
                        intent.putExtra(key, b);
                        break;
                    }
                    default: intent.putExtra(key, value);
                }
            }
        }
        return intent;
    }

    public static Report start(String cls, String action, String data, String extras) throws Exception {
        return start(intent(cls, action, data, extras));
    }

    /** Starts the component the intent names: an activity, a service, or a receiver / widget provider. */
    @SuppressWarnings("unchecked")
    public static Report start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        Report r = new Report();
        if (Activity.class.isAssignableFrom(type)) {
            allowEmbeddedActivities();
            r.activityController = Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup();
            r.activity = r.activityController.get();
            idle();
            View root = r.activity.getWindow().getDecorView();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The IntentServices of this app that it started run as Android would run them.
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                r.startedServices.add(started);
                ComponentName c = started.getComponent();
                if (c != null && c.getPackageName().equals(app.getPackageName())
                        && IntentService.class.isAssignableFrom(Class.forName(c.getClassName()))) {
                    runService(started, new Report());
                }
            }
            r.texts.addAll(Report.textsOf(root));
            if (dialog != null && dialog.isShowing()) {
                r.texts.addAll(Report.textsOf(dialog.getWindow().getDecorView()));
            }
            r.screen = draw(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : root,
                    type.getSimpleName());
        } else if (WallpaperService.class.isAssignableFrom(type)) {
            // The system binds a wallpaper, takes an engine, gives it a surface and shows it.
            r.serviceController = Robolectric.buildService((Class<? extends Service>) type, intent).create();
            r.service = r.serviceController.get();
            WallpaperService.Engine engine = ((WallpaperService) r.service).onCreateEngine();
            engine.onCreate(engine.getSurfaceHolder());
            engine.onSurfaceCreated(engine.getSurfaceHolder());
            engine.onVisibilityChanged(true);
            r.engine = engine;
        } else if (Service.class.isAssignableFrom(type)) {
            runService(intent, r);
            if (r.service instanceof RemoteViewsService) {
                // A collection widget's host binds it and shows each item of its factory.
                RemoteViewsService.RemoteViewsFactory f = ((RemoteViewsService) r.service).onGetViewFactory(intent);
                f.onCreate();
                for (int k = 0; k < f.getCount(); k++) {
                    r.texts.add(String.join(" ", Report.textsOf(f.getViewAt(k).apply(app, new FrameLayout(app)))));
                }
            }
        } else if (BroadcastReceiver.class.isAssignableFrom(type)) {
            BroadcastReceiver receiver = (BroadcastReceiver) type.getDeclaredConstructor().newInstance();
            if (receiver instanceof AppWidgetProvider && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
                int id = bindWidget(intent.getComponent());
                if (intent.getAction() == null) intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
            }
            receiver.onReceive(app, intent);
            idle();
            AppWidgetManager mgr = AppWidgetManager.getInstance(app);
            int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            if (ids != null) {
                for (int id : ids) {
                    View v = shadowOf(mgr).getViewFor(id);
                    if (v != null) {
                        r.widgetViews.put(id, v);
                        r.screen = draw(v, type.getSimpleName() + "-" + id);
                    }
                }
            }
        } else {
            throw new IllegalArgumentException(type + " is no activity, service or receiver");
        }
        collect(app, r);
        return r;
    }

    /**
     * Starts a service with the intent. An IntentService handles it at once, on this thread, so
     * what it does is done when this returns.
     */
    @SuppressWarnings("unchecked")
    public static void runService(Intent intent, Report r) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        if (IntentService.class.isAssignableFrom(type)) {
            r.service = Robolectric.buildIntentService((Class<? extends IntentService>) type, intent)
                    .create().handleIntent().get();
        } else {
            r.serviceController = Robolectric.buildService((Class<? extends Service>) type, intent)
                    .create().startCommand(0, 1);
            r.service = r.serviceController.get();
        }
        idle();
    }

    /** Installs a launchable app (MAIN / LAUNCHER activity) with the given label. */
    public static void installApp(String label, String pkg, String cls) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName cn = new ComponentName(pkg, cls);
        ActivityInfo info = shadowOf(pm).addActivityIfNotPresent(cn);
        info.nonLocalizedLabel = label;
        info.applicationInfo.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(cn, filter);
        // As after a package-added broadcast: the app state's model sees the new app.
        LauncherApp.getInstance().getModel().loadAllApps(RuntimeEnvironment.getApplication());
    }

    /** Installs apps given as {@code Label:pkg/cls,...} (the start runner's {@code -Dapps}). */
    public static void installApps(String apps) {
        if (apps == null || apps.isEmpty()) return;
        for (String app : apps.split(",")) {
            int colon = app.indexOf(':'), slash = app.indexOf('/');
            String pkg = app.substring(colon + 1, slash), cls = app.substring(slash + 1);
            installApp(app.substring(0, colon), pkg, cls.startsWith(".") ? pkg + cls : cls);
        }
    }

    /** Binds a new widget id to the provider, as the home screen does when the user adds it. */
    public static int bindWidget(ComponentName provider) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = ++lastWidgetId;
        shadowOf(mgr).bindAppWidgetId(id, provider);
        return id;
    }

    /**
     * Robolectric's ActivityThread has no system context, which the SDK sandbox check of an
     * embedded activity (LocalActivityManager) reads: that check is turned off, as no sandbox runs.
     */
    public static void allowEmbeddedActivities() {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    /**
     * Taps a view of a shown widget or screen, as the user does, and lets what it sends arrive.
     * Robolectric hands an explicit broadcast to every receiver of its action, Android to the named
     * one alone: the other widget providers are left out while a widget's tap arrives.
     */
    public static void tap(View root, int viewId) {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager mgr = AppWidgetManager.getInstance(app);
        List<ShadowApplication.Wrapper> providers = new ArrayList<>(), others = new ArrayList<>();
        Class<?> tapped = null;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (!(w.broadcastReceiver instanceof AppWidgetProvider)) continue;
            providers.add(w);
            for (int id : mgr.getAppWidgetIds(new ComponentName(app, w.broadcastReceiver.getClass()))) {
                if (shadowOf(mgr).getViewFor(id) == root) tapped = w.broadcastReceiver.getClass();
            }
        }
        for (ShadowApplication.Wrapper w : providers) {
            if (tapped != null && w.broadcastReceiver.getClass() != tapped) others.add(w);
        }
        for (ShadowApplication.Wrapper w : others) app.unregisterReceiver(w.broadcastReceiver);
        root.findViewById(viewId).performClick();
        idle();
        for (ShadowApplication.Wrapper w : others) app.registerReceiver(w.broadcastReceiver, w.intentFilter);
    }

    /**
     * Gives the device its battery ({@code "45"} or {@code "45:charging"}: the system's sticky
     * broadcast and the battery service's level) and memory (4 GB, 1.5 GB free), as a phone has.
     */
    public static void setDevice(String battery) {
        Application app = RuntimeEnvironment.getApplication();
        String[] b = battery.split(":");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(b[0])).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, b.length > 1 ? BatteryManager.BATTERY_STATUS_CHARGING
                        : BatteryManager.BATTERY_STATUS_DISCHARGING));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        shadowOf(app.getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, Integer.parseInt(b[0]));
        // The system's state, not a broadcast of the app.
        shadowOf(app).clearBroadcastIntents();
    }

    /**
     * Saves preferences given as {@code file/key=value,file/key:int=2} (the start runner's
     * {@code -Dprefs}; values typed as extras are), as the app's screens would have saved them.
     */
    public static void savePrefs(String prefs) {
        if (prefs == null || prefs.isEmpty()) return;
        Bundle values = intent("prefs", null, null, prefs).getExtras();
        for (String name : values.keySet()) {
            int slash = name.indexOf('/');
            String key = name.substring(slash + 1);
            Object v = values.get(name);
            SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                    .getSharedPreferences(name.substring(0, slash), Context.MODE_PRIVATE).edit();
            if (v instanceof Integer) e.putInt(key, (Integer) v);
            else if (v instanceof Long) e.putLong(key, (Long) v);
            else if (v instanceof Boolean) e.putBoolean(key, (Boolean) v);
            else if (v instanceof Float) e.putFloat(key, (Float) v);
            else e.putString(key, String.valueOf(v));
            e.commit();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until background work has brought the condition about (at most 10 s). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    private static void collect(Application app, Report r) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        r.notifications.addAll(shadowOf(nm).getAllNotifications());
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) r.startedActivities.add(i);
        while ((i = shadowOf(app).getNextStartedService()) != null) r.startedServices.add(i);
        r.broadcasts.addAll(shadowOf(app).getBroadcastIntents());
        r.toast = ShadowToast.getTextOfLatestToast();
        if (r.activity == null) {
            // A notification's own views (e.g. a toolbar), as the shade shows them.
            for (Notification n : r.notifications) {
                if (n.contentView != null) {
                    View v = n.contentView.apply(app, new FrameLayout(app));
                    r.texts.addAll(Report.textsOf(v));
                    r.screen = draw(v, "notification-" + n.contentView.getLayoutId());
                }
            }
            // Windows a service or receiver put over the screen.
            WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
                r.texts.addAll(Report.textsOf(window));
                r.windows.add(draw(window, "window-" + r.windows.size()));
            }
        }
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) collect(g.getChildAt(k), out);
        }
    }

    /** Lays the view out at 720x1280 (or its own size for a small one) and writes it as a PNG. */
    public static File draw(View v, String name) throws Exception {
        int w = 720, h = 1280;
        if (v.getParent() == null && !(v.getRootView() == v && v.getContext() instanceof Activity)) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            w = Math.max(1, v.getMeasuredWidth());
            h = Math.max(1, v.getMeasuredHeight());
        }
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Hands a local file to the app at a content:// URI, as a file manager or mail app does. */
    public static Uri serveFile(File file) {
        Robolectric.setupContentProvider(FileProvider.class, "s20.test.files");
        FileProvider.files.put(file.getName(), file);
        return Uri.parse("content://s20.test.files/" + Uri.encode(file.getName()));
    }

    /** The provider behind {@link #serveFile}: a name and the bytes of each served file. */
    public static class FileProvider extends android.content.ContentProvider {
        static final Map<String, File> files = new LinkedHashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File f = files.get(uri.getLastPathSegment());
            android.database.MatrixCursor c = new android.database.MatrixCursor(
                    new String[]{android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE});
            if (f != null) c.addRow(new Object[]{f.getName(), f.length()});
            return c;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(files.get(uri.getLastPathSegment()),
                    android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public String getType(Uri uri) { return "application/octet-stream"; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }
}

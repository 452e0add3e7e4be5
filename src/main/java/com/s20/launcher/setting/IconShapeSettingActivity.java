/*
 * Lets the user pick a launcher icon shape from a grid of radio buttons and keeps the choice in
 * LauncherPrefs. onCreate reads the saved shape name and checks the matching button. It wires
 * every button in the shapeGroup rows to onClick, fills up to four preview icons from the app
 * list, and starts a background HandlerThread. Each new choice updates the stored shape name and
 * the enabled flag. It then clears pending work on the preview handler, posts a PreviewRunnable to
 * it, and hands an ApplyShapeTask to TaskExecutor. selectedButton is the state shared between
 * onCreate and onClick, and onDestroy quits the preview thread.
 */
package com.s20.launcher.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.s20.launcher.AppInfo;
import com.s20.launcher.AppList;
import com.s20.launcher.BubbleTextView;
import com.s20.launcher.IconCache;
import com.s20.launcher.LauncherApp;
import com.s20.launcher.LauncherModel;
import com.s20.launcher.SystemBarUtils;
import com.s20.launcher.cool.R;
import com.s20.launcher.go.IconShapeBinding;
import com.s20.launcher.setting.data.LauncherPrefs;
import com.s20.launcher.util.StorageUtils;

import java.util.ArrayList;

import common.utils.tools.BitmapUtils;
import common.utils.tools.TaskExecutor;

/**
 * The activity itself is the click listener for every shape button, so onClick is the single place
 * where a choice is stored, previewed and applied.
 */
public class IconShapeSettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Generated binding for activity_iconshape_layout. It is set in onCreate and used in onClick
     * to tell which shape button was tapped.
     */
    IconShapeBinding binding;
    IconCache iconCache;
    /**
     * The shape button currently checked, or null when the saved shape name has no button, such as
     * "customize" or an unknown value. onClick unchecks it by hand, so only one button stays
     * checked.
     */
    RadioButton selectedButton;
    /**
     * Posts to the looper of previewThread, so PreviewRunnable runs off the main thread. Both are
     * created at the end of onCreate, before any click can arrive.
     */
    private Handler previewHandler;
    private HandlerThread previewThread;
    /**
     * Raw lists, so every read needs a cast. selectedApps holds AppInfo objects and ends up with
     * either zero or exactly four entries.
     */
    ArrayList selectedApps = new ArrayList();
    /**
     * The four preview BubbleTextViews, in the order they sit in previewContainer. Index i pairs
     * with selectedApps index i.
     */
    ArrayList previewViews = new ArrayList();
    Canvas previewCanvas = new Canvas();

    /**
     * Writes the bitmap as storage path plus name plus ".png". Returns false when nothing could be
     * written.
     */
    static boolean saveBitmap(IconShapeSettingActivity iconShapeSettingActivity, Bitmap bitmap, String name) {
        // Any exception thrown while saving is caught here, so callers only see true or false.
        try {
            // The storage path and name are joined with no separator added, so a path "/x/" and
            // name "icon" give "/x/icon.png".
            BitmapUtils.saveBitmap(bitmap, StorageUtils.getStoragePath() + name + ".png");
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Opens this screen from any Context, including one that is not an Activity.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, IconShapeSettingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Calling this with 0 for both animations right after finish closes the screen with no
        // transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Stores the shape for the tapped button and then refreshes the preview and applies the shape.
     * Every path that gets past the first check ends with the same three steps: clear the pending
     * preview posts, post a new PreviewRunnable, and run an ApplyShapeTask.
     */
    @Override
    public void onClick(View view) {
        String shape;
        // A second tap on the button that is already selected returns at once, with nothing saved,
        // previewed or applied.
        if (view != this.selectedButton) {
            if (this.selectedButton != null) {
                this.selectedButton.setChecked(false);
            }
            this.selectedButton = (RadioButton) view;
            // The feature is switched on for every new choice. Only the "none" branch below turns
            // it back off.
            LauncherPrefs.setIconShapeEnabled(this, true);
            IconShapeBinding iconShapeBinding = this.binding;
            // Each named button maps to its stored shape name. For example, shapeCircle stores
            // "circle", and shape4 stores "shape4".
            if (view != iconShapeBinding.shapeNone) {
                if (view == iconShapeBinding.shapeSquare) {
                    shape = "square";
                } else if (view == iconShapeBinding.shapeCircle) {
                    shape = "circle";
                } else if (view == iconShapeBinding.shapeSquircle) {
                    shape = "squircle";
                } else if (view == iconShapeBinding.shapeRoundSquare) {
                    shape = "round_square";
                } else if (view == iconShapeBinding.shapeIosSquare) {
                    shape = "ios_square";
                } else if (view == iconShapeBinding.shapeTeardrop) {
                    shape = "teardrop";
                } else if (view == iconShapeBinding.shapeHexagon) {
                    shape = "hexagon";
                } else if (view == iconShapeBinding.shape4) {
                    shape = "shape4";
                } else if (view == iconShapeBinding.shapeAmber) {
                    shape = "amber";
                } else if (view == iconShapeBinding.shapeStamp) {
                    shape = "stamp";
                } else if (view == iconShapeBinding.shapeOctagon) {
                    shape = "octagon";
                } else if (view == iconShapeBinding.shapeLemon) {
                    shape = "lemon";
                } else if (view == iconShapeBinding.shapeHive) {
                    shape = "hive";
                } else if (view == iconShapeBinding.shapeRoundPentagon) {
                    shape = "round_pentagon";
                } else if (view == iconShapeBinding.shapeRoundRectangle) {
                    shape = "round_rectangle";
                } else if (view == iconShapeBinding.shapeHeart) {
                    shape = "heart";
                } else if (view == iconShapeBinding.shapeStar) {
                    shape = "star";
                } else if (view == iconShapeBinding.shape1) {
                    shape = "shape1";
                } else if (view == iconShapeBinding.shape2) {
                    shape = "shape2";
                } else if (view == iconShapeBinding.shape3) {
                    shape = "shape3";
                } else if (view == iconShapeBinding.shape5) {
                    shape = "shape5";
                } else if (view == iconShapeBinding.shape6) {
                    shape = "shape6";
                } else if (view == iconShapeBinding.shape7) {
                    shape = "shape7";
                } else if (view == iconShapeBinding.shape8) {
                    shape = "shape8";
                } else if (view == iconShapeBinding.shape9) {
                    shape = "shape9";
                } else if (view == iconShapeBinding.shape10) {
                    shape = "shape10";
                } else if (view == iconShapeBinding.shape11) {
                    shape = "shape11";
                } else if (view == iconShapeBinding.shape12) {
                    shape = "shape12";
                } else if (view == iconShapeBinding.shape13) {
                    shape = "shape13";
                } else if (view == iconShapeBinding.shape14) {
                    shape = "shape14";
                } else if (view != iconShapeBinding.shape15) {
                    this.previewHandler.removeCallbacksAndMessages(null);
                    this.previewHandler.post(new PreviewRunnable(this));
                    TaskExecutor.execute(new ApplyShapeTask(this));
                    return;
                } else {
                    shape = "shape15";
                }
                // The name is saved before the preview and apply steps, so both see the new shape.
                LauncherPrefs.setIconShape(this, shape);
                // Dropping the queued preview posts leaves only the newest choice waiting on the
                // preview thread. Without this, fast taps would render every stale shape one after
                // another.
                this.previewHandler.removeCallbacksAndMessages(null);
                this.previewHandler.post(new PreviewRunnable(this));
                TaskExecutor.execute(new ApplyShapeTask(this));
                return;
            }
            // "none" stores that name and also switches the feature off, then falls through to the
            // shared refresh after the if/else.
            LauncherPrefs.setIconShape(this, "none");
            LauncherPrefs.setIconShapeEnabled(this, false);
        } else {
            return;
        }
        // Reached only through the "none" branch, which runs the same refresh as the named shapes.
        this.previewHandler.removeCallbacksAndMessages(null);
        this.previewHandler.post(new PreviewRunnable(this));
        TaskExecutor.execute(new ApplyShapeTask(this));
    }

    /**
     * Builds the screen, restores the saved shape and switch state, and wires the listeners. It
     * fills the preview icons and then starts the preview thread last, so the handler exists
     * before any tap can reach onClick.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        char c;
        RadioButton radioButton;
        super.onCreate(bundle);
        // The theme must be set before setContentView inflates the layout. The "dark" mode picks
        // Launcher_Wallpaper, and any other value picks Launcher_DayNight_Wallpaper.
        setTheme(TextUtils.equals("dark", LauncherPrefs.getThemeMode(this)) ? R.style.Launcher_Wallpaper : R.style.Launcher_DayNight_Wallpaper);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_iconshape_layout);
        int sdk = Build.VERSION.SDK_INT;
        // Only API 19 and 20 take this path, since Window.setStatusBarColor exists only from API
        // 21.
        if (sdk >= 19 && sdk < 21) {
            SystemBarUtils.setStatusBarTint(this, 0);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // The status bar color only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, and color 0 makes the bar fully transparent.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        }
        this.binding.backButton.setOnClickListener(new BackClickListener(this));
        // The switch state is restored before its listener is attached below, so restoring it does
        // not fire ShapeCheckedListener.
        this.binding.shapeSwitch.setChecked(LauncherPrefs.isShapeSwitchOn(this));
        // Map the saved shape to the radio button that shows it
        String shape = LauncherPrefs.getIconShape(this);
        // This is a two-step string switch. hashCode picks a case, and equals confirms the match
        // so that a hash collision with another string cannot pick the wrong shape. c then gets a
        // small index for the second switch, and 65535 marks no match.
        switch (shape.hashCode()) {
            case -1844509297:
                if (shape.equals("ios_square")) {
                    c = 4;
                    break;
                }
                c = 65535;
                break;
            case -1663471535:
                if (shape.equals("teardrop")) {
                    c = 5;
                    break;
                }
                c = 65535;
                break;
            case -1621899867:
                if (shape.equals("octagon")) {
                    // The char labels are plain indexes: '\b', '\t', '\n', '\f' and '\r' are 8, 9,
                    // 10, 12 and 13, and ' ' further down is 32. The second switch uses the same
                    // values.
                    c = '\t';
                    break;
                }
                c = 65535;
                break;
            case -1360216880:
                if (shape.equals("circle")) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            case -894674659:
                if (shape.equals("square")) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            case -781498404:
                if (shape.equals("squircle")) {
                    c = 2;
                    break;
                }
                c = 65535;
                break;
            case 3202928:
                if (shape.equals("hive")) {
                    c = 11;
                    break;
                }
                c = 65535;
                break;
            case 3387192:
                if (shape.equals("none")) {
                    // "none" gets index 32 (' '), which the second switch maps to shapeNone.
                    c = ' ';
                    break;
                }
                c = 65535;
                break;
            case 3540562:
                if (shape.equals("star")) {
                    c = 15;
                    break;
                }
                c = 65535;
                break;
            case 62702865:
                if (shape.equals("round_pentagon")) {
                    c = '\f';
                    break;
                }
                c = 65535;
                break;
            case 92926179:
                if (shape.equals("amber")) {
                    c = 7;
                    break;
                }
                c = 65535;
                break;
            case 99151942:
                if (shape.equals("heart")) {
                    c = 14;
                    break;
                }
                c = 65535;
                break;
            case 102857459:
                if (shape.equals("lemon")) {
                    c = '\n';
                    break;
                }
                c = 65535;
                break;
            case 109757379:
                if (shape.equals("stamp")) {
                    c = '\b';
                    break;
                }
                c = 65535;
                break;
            case 816461344:
                if (shape.equals("hexagon")) {
                    c = 6;
                    break;
                }
                c = 65535;
                break;
            case 1451442174:
                if (shape.equals("round_rectangle")) {
                    c = '\r';
                    break;
                }
                c = 65535;
                break;
            case 1464821998:
                if (shape.equals("round_square")) {
                    c = 3;
                    break;
                }
                c = 65535;
                break;
            case 1611566147:
                if (shape.equals("customize")) {
                    // "customize" gets index 31, which the second switch has no case for. It falls
                    // to default, so no button is checked.
                    c = 31;
                    break;
                }
                c = 65535;
                break;
            case 2054156672:
                if (shape.equals("shape10")) {
                    c = 25;
                    break;
                }
                c = 65535;
                break;
            case 2054156673:
                if (shape.equals("shape11")) {
                    c = 26;
                    break;
                }
                c = 65535;
                break;
            case 2054156674:
                if (shape.equals("shape12")) {
                    c = 27;
                    break;
                }
                c = 65535;
                break;
            case 2054156675:
                if (shape.equals("shape13")) {
                    c = 28;
                    break;
                }
                c = 65535;
                break;
            case 2054156676:
                if (shape.equals("shape14")) {
                    c = 29;
                    break;
                }
                c = 65535;
                break;
            case 2054156677:
                if (shape.equals("shape15")) {
                    c = 30;
                    break;
                }
                c = 65535;
                break;
            // A default in the middle of the cases is still taken only when no case label matches,
            // so its position changes nothing.
            default:
                c = 65535;
                break;
            case -903568208:
                if (shape.equals("shape1")) {
                    c = 16;
                    break;
                }
                c = 65535;
                break;
            case -903568207:
                if (shape.equals("shape2")) {
                    c = 17;
                    break;
                }
                c = 65535;
                break;
            case -903568206:
                if (shape.equals("shape3")) {
                    c = 18;
                    break;
                }
                c = 65535;
                break;
            case -903568205:
                if (shape.equals("shape4")) {
                    c = 19;
                    break;
                }
                c = 65535;
                break;
            case -903568204:
                if (shape.equals("shape5")) {
                    c = 20;
                    break;
                }
                c = 65535;
                break;
            case -903568203:
                if (shape.equals("shape6")) {
                    c = 21;
                    break;
                }
                c = 65535;
                break;
            case -903568202:
                if (shape.equals("shape7")) {
                    c = 22;
                    break;
                }
                c = 65535;
                break;
            case -903568201:
                if (shape.equals("shape8")) {
                    c = 23;
                    break;
                }
                c = 65535;
                break;
            case -903568200:
                if (shape.equals("shape9")) {
                    c = 24;
                    break;
                }
                c = 65535;
                break;
        }
        // Turns the index into its button. For example, "hexagon" gives 6 and then shapeHexagon.
        // Index 31 or 65535 gives null.
        switch (c) {
            case 0:
                radioButton = this.binding.shapeSquare;
                break;
            case 1:
                radioButton = this.binding.shapeCircle;
                break;
            case 2:
                radioButton = this.binding.shapeSquircle;
                break;
            case 3:
                radioButton = this.binding.shapeRoundSquare;
                break;
            case 4:
                radioButton = this.binding.shapeIosSquare;
                break;
            case 5:
                radioButton = this.binding.shapeTeardrop;
                break;
            case 6:
                radioButton = this.binding.shapeHexagon;
                break;
            case 7:
                radioButton = this.binding.shapeAmber;
                break;
            case '\b':
                radioButton = this.binding.shapeStamp;
                break;
            case '\t':
                radioButton = this.binding.shapeOctagon;
                break;
            case '\n':
                radioButton = this.binding.shapeLemon;
                break;
            case 11:
                radioButton = this.binding.shapeHive;
                break;
            case '\f':
                radioButton = this.binding.shapeRoundPentagon;
                break;
            case '\r':
                radioButton = this.binding.shapeRoundRectangle;
                break;
            case 14:
                radioButton = this.binding.shapeHeart;
                break;
            case 15:
                radioButton = this.binding.shapeStar;
                break;
            case 16:
                radioButton = this.binding.shape1;
                break;
            case 17:
                radioButton = this.binding.shape2;
                break;
            case 18:
                radioButton = this.binding.shape3;
                break;
            case 19:
                radioButton = this.binding.shape4;
                break;
            case 20:
                radioButton = this.binding.shape5;
                break;
            case 21:
                radioButton = this.binding.shape6;
                break;
            case 22:
                radioButton = this.binding.shape7;
                break;
            case 23:
                radioButton = this.binding.shape8;
                break;
            case 24:
                radioButton = this.binding.shape9;
                break;
            case 25:
                radioButton = this.binding.shape10;
                break;
            case 26:
                radioButton = this.binding.shape11;
                break;
            case 27:
                radioButton = this.binding.shape12;
                break;
            case 28:
                radioButton = this.binding.shape13;
                break;
            case 29:
                radioButton = this.binding.shape14;
                break;
            case 30:
                radioButton = this.binding.shape15;
                break;
            case ' ':
                radioButton = this.binding.shapeNone;
                break;
            default:
                radioButton = null;
                break;
        }
        this.selectedButton = radioButton;
        // With a null button nothing is checked, and the first tap on any button is then treated
        // as a new choice.
        if (this.selectedButton != null) {
            this.selectedButton.setChecked(true);
        }
        this.binding.customizeButton.setOnClickListener(new CustomizeClickListener(this));
        this.binding.shapeSwitch.setOnCheckedChangeListener(new ShapeCheckedListener(this));
        // Every child of shapeGroup is cast to LinearLayout, and every child of each row gets this
        // activity as its click listener, so each view in a row acts as a shape button. A row of
        // any other type would throw ClassCastException here.
        for (int row = 0; row < this.binding.shapeGroup.getChildCount(); row++) {
            LinearLayout linearLayout = (LinearLayout) this.binding.shapeGroup.getChildAt(row);
            for (int col = 0; col < linearLayout.getChildCount(); col++) {
                linearLayout.getChildAt(col).setOnClickListener(this);
            }
        }
        this.iconCache = LauncherApp.getInstance().getIconCache();
        // The first four children of previewContainer must be BubbleTextViews, or these casts
        // throw.
        this.previewViews.add((BubbleTextView) this.binding.previewContainer.getChildAt(0));
        this.previewViews.add((BubbleTextView) this.binding.previewContainer.getChildAt(1));
        this.previewViews.add((BubbleTextView) this.binding.previewContainer.getChildAt(2));
        this.previewViews.add((BubbleTextView) this.binding.previewContainer.getChildAt(3));
        // Show the first four apps as preview icons
        LauncherModel model = LauncherApp.getInstance().getModel();
        AppList appList = model.allApps;
        // Preview apps are taken only when allApps exists and holds more than four apps. Otherwise
        // selectedApps stays empty and the preview icons keep their inflated look.
        if (appList != null && appList.apps.size() > 4) {
            this.selectedApps.add(model.allApps.apps.get(0));
            this.selectedApps.add(model.allApps.apps.get(1));
            this.selectedApps.add(model.allApps.apps.get(2));
            this.selectedApps.add(model.allApps.apps.get(3));
        }
        if (this.selectedApps.size() > 0) {
            // Here selectedApps holds exactly four entries, matching the four preview views, so
            // get(i) stays in range on both lists.
            for (int i = 0; i < this.selectedApps.size(); i++) {
                ((BubbleTextView) this.previewViews.get(i)).applyFromAppInfo((AppInfo) this.selectedApps.get(i));
            }
        }
        // The thread is started before its looper is fetched. getLooper blocks until the started
        // thread has created its looper, so the Handler always gets a live looper.
        this.previewThread = new HandlerThread("iconShapePreview");
        this.previewThread.start();
        this.previewHandler = new Handler(this.previewThread.getLooper());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // quit discards preview posts that have not run yet. The catch absorbs any failure,
            // such as previewThread being null when onCreate ended before creating it.
            this.previewThread.quit();
        } catch (Exception unused) {
        }
    }
}

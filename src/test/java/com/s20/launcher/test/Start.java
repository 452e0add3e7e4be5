package com.s20.launcher.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start runner: starts one manifest component the way Android does and reports what it did.
 * <pre>mvn -B test -Dtest=Start -Dstart=&lt;component class&gt; [-Daction=..] [-Ddata=..] [-Dextras=k=v,..]
 *     [-Dapps=Label:pkg/.Cls,..]</pre>
 * Extras are strings (a comma inside a value is written {@code \,}), or typed as {@code k:int=5}, {@code k:bool=true}, {@code k:long=1}, {@code k:float=1.5}, {@code k:bundle=name=value}, {@code k:uris=uri1;uri2}.
 * {@code -Dapps} installs launchable apps first.
 * An activity is drawn into {@code target/screens/<SimpleName>.png}; its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        String cls = System.getProperty("start");
        if (cls == null || cls.isEmpty()) {
            throw new IllegalArgumentException("give -Dstart=<component class>");
        }
        Starter.installApps(System.getProperty("apps"));
        // A device's battery: 80% unless -Dbattery gives the level.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY,
                        Integer.parseInt(System.getProperty("battery", "80")));
        String first = System.getProperty("first");
        if (first != null && !first.isEmpty()) {
            Starter.start(first, null, null, null);
        }
        Starter.Report report = Starter.start(cls, System.getProperty("action"),
                System.getProperty("data"), System.getProperty("extras"));
        System.out.println("==== " + cls + " ====");
        System.out.println(report);
    }
}

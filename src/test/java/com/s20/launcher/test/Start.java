package com.s20.launcher.test;

import com.s20.launcher.util.HttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import stubs.server.StubServer;

/**
 * The start runner: starts one manifest component the way Android does and reports what it did.
 * <pre>mvn -B test -Dtest=Start -Dstart=&lt;component class&gt; [-Daction=..] [-Ddata=..] [-Dextras=k=v,..]
 *     [-Dapps=Label:pkg/.Cls,..]</pre>
 * Extras are strings (a comma inside a value is written {@code \,}), or typed as {@code k:int=5}, {@code k:bool=true}, {@code k:long=1}, {@code k:float=1.5}, {@code k:res=array/name} (a resource id), {@code k:bundle=name=value}, {@code k:uris=uri1;uri2}.
 * {@code -Dprefs=file/key=value,..} saves preferences first (typed as extras are);
 * {@code -Dapps} installs launchable apps first; {@code -Dbattery=45} or {@code 45:charging} sets the battery (80).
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
        // No run calls the servers the code names: without -Ds20.server the stub server answers.
        if (System.getProperty(HttpHelper.SERVER_PROPERTY, "").isEmpty()) {
            StubServer server = StubServer.start(0, new File("stubs/server/data"));
            System.setProperty(HttpHelper.SERVER_PROPERTY, server.hostPort());
        }
        Starter.savePrefs(System.getProperty("prefs"));
        Starter.installApps(System.getProperty("apps"));
        // A device's battery (80% unless -Dbattery gives the level, and ":charging") and memory.
        Starter.setDevice(System.getProperty("battery", "80"));
        // The app's background tasks run at once, so what they bring is in the report.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String first = System.getProperty("first");
        if (first != null && !first.isEmpty()) {
            Starter.start(first, null, null, null);
        }
        String data = System.getProperty("data");
        String file = System.getProperty("file");
        if (file != null && !file.isEmpty()) {
            data = Starter.serveFile(new File(file)).toString();
        }
        Starter.Report report = Starter.start(cls, System.getProperty("action"), data, System.getProperty("extras"));
        System.out.println("==== " + cls + " ====");
        System.out.println(report);
    }
}

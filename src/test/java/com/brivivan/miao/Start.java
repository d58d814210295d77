package com.brivivan.miao;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivan.miao.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.util.concurrent.TimeUnit;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots the app under Robolectric as its host does, starts the launcher activity found through the
 * PackageManager's MAIN/LAUNCHER entry (or the activity named by -Dstart.activity=...), and prints what each
 * screen shows and where it goes next, against the stub server (stubs/server) on a free loopback port.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // the splash waits for its fade-in: frames are really drawn, as on a device
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        ShadowChoreographer.setPaused(true);
        StubServer server = StubServer.start();
        System.setProperty("miao.server", server.baseUrl());
        System.setProperty("miao.old.server", server.baseUrl());
        System.setProperty("miao.old.tcp", server.oldIm.address());
        System.out.println("stub server at " + server.baseUrl());
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                System.out.println("No MAIN/LAUNCHER activity in the manifest.");
                return;
            }
            name = found.get(0).activityInfo.name;
            intent = main.setClassName(RuntimeEnvironment.getApplication(), name);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        for (int hop = 0; hop < 3 && intent != null; hop++) {
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println(intent.getComponent().getClassName()
                        + " is not in the build yet (see README: files still out of the build).");
                return;
            }
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // up to 8 s of the screen's own time, in real time too, for replies from the stub server
            intent = null;
            for (int i = 0; i < 80 && intent == null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            System.out.println("== " + cls.getName());
            printTexts(activity.getWindow().getDecorView(), "  ");
            if (intent != null && intent.getComponent() != null) {
                System.out.println("-> goes to " + intent.getComponent().getClassName());
            } else {
                intent = null;
                System.out.println("-> stays" + (activity.isFinishing() ? " (finishing)" : ""));
            }
        }
    }

    private static void printTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}

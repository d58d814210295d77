/*
 * Runs the home screen's background work against the stub server. One test walks guide, register,
 * login and home with a fixed location fix, then waits for the server's user record to take the
 * city, longitude and district. The other sets the server's release code one above the app's
 * version code and checks the update dialog that the broadcast leads to. The fix is static state
 * on LocationClient, so the @After method clears it after every test.
 */
package com.brivivan.miao.misc;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brivivan.miao.R;
import com.brivivan.miao.account.AccountTestCase;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.login.LoginActivity;
import com.brivivan.miao.ui.login.RegisterActivity;
import com.brivivan.miao.ui.splash.GuideLoginActivity;
import com.brivivan.miao.ui.update.DialogUpdate;
import com.brivivan.miao.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the home screen does in the background: the location fix, the check for a newer build. */
public class BackgroundTest extends AccountTestCase {

    @After
    public void noFix() {
        // Because the fix is static, clearing it keeps the next test from inheriting a location.
        LocationClient.setFix(null);
    }

    /** Registers the receivers the manifest declares for the action, as the system would. */
    private static void manifestReceivers(String action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The query is limited to the app's own package, so only its manifest receivers match, and
        // the assertion requires exactly one.
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(new Intent(action).setPackage(app.getPackageName()), 0);
        assertEquals(1, found.size());
        for (ResolveInfo r : found) {
            // Each receiver is built by reflection through its no-argument constructor and
            // registered at runtime for the same action. A broadcast of that action then reaches
            // it.
            app.registerReceiver((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance(), new IntentFilter(action));
        }
    }

    /** From the guide's register button, step 1's link to the login screen, then home: the fix the register screen took is asked for again. */
    @Test
    public void locationFixReachesTheServer() throws Exception {
        Store.User me = user("13800000001", "abc123", "我");
        // The fix carries latitude 30.2741, longitude 120.1551 and the province, city and district
        // strings that the assertions below expect on the server record.
        LocationClient.setFix(new BDLocation(30.2741, 120.1551, "浙江省", "杭州市", "上城区"));
        Activity guide = Robolectric.buildActivity(GuideLoginActivity.class).setup().get();
        assertEquals("QQ登录", ((TextView) guide.findViewById(R.id.guide_login)).getText().toString());
        guide.findViewById(R.id.guide_rigestor).performClick();
        // waitForStart returns the intent started by the previous click. Building each activity
        // from that intent follows the same navigation the user would.
        Activity register = Robolectric.buildActivity(RegisterActivity.class, waitForStart(RegisterActivity.class)).setup().get();
        TextView toLogin = register.findViewById(R.id.tvNickname_text);
        assertEquals("已有账号，登录", toLogin.getText().toString());
        toLogin.performClick();
        View login = Robolectric.buildActivity(LoginActivity.class, waitForStart(LoginActivity.class)).setup().get().getWindow().getDecorView();
        type(login, R.id.user_name, me.phone);
        type(login, R.id.password, me.password);
        login.findViewById(R.id.login_buttom).performClick();
        Robolectric.buildActivity(MainActivity.class, waitForStart(MainActivity.class)).setup();
        // The location upload happens in the background, so the test waits on the server's record
        // rather than on the screen.
        waitFor(() -> "杭州市".equals(me.city));
        // The 1e-6 tolerance covers rounding of the double between the fix and the stored value.
        assertEquals(120.1551, me.lng, 1e-6);
        assertEquals("上城区", me.area);
    }

    @Test
    public void newerBuildOpensTheUpdateDialog() throws Exception {
        session(user("13800000001", "pw", "我"));
        // One more than the installed version code makes the server's release newer than the
        // running build.
        server.store.releaseCode = AppUtils.getVersionCode() + 1;
        server.store.releaseType = 1;
        server.store.releaseVersion = "9.9.9";
        server.store.releaseDesc = "修复了一些问题";
        // The receiver is registered before the home screen is built, so a broadcast sent while
        // the home screen starts up is received.
        manifestReceivers("com.liehuo.im.update");
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fromSplash", true)).setup();
        // The update dialog is an activity. The test builds it from the intent whose start it
        // waits for, then checks the version and description shown.
        DialogUpdate dialog = Robolectric.buildActivity(DialogUpdate.class, waitForStart(DialogUpdate.class)).setup().get();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_version)).getText().toString().contains("9.9.9"));
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
    }
}

package com.brivivan.miao.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.miao.AppTestCase;
import com.brivivan.miao.R;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.detail.UserInfoEditActivity;
import com.brivivan.miao.ui.detail.UserInfoPhotoFragment;
import com.brivivan.miao.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Tests that edit the signed-in user's own profile on the profile edit screen. */
public abstract class ProfileTestCase extends AppTestCase {

    protected Store.User me;

    /** A user with one photo, signed in on this phone. */
    protected Store.User signIn() {
        me = user("13800000001", "pw", "我");
        me.album.add(photo(server.baseUrl() + "/files/a.jpg"));
        SPUtils.Impl.setUid(String.valueOf(me.uid));
        SPUtils.Impl.setToken(server.store.newToken(me));
        return me;
    }

    protected static Map<String, Object> photo(String url) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resource", url);
        m.put("thumb", url);
        m.put("type", 1);
        return m;
    }

    /** Opens the edit screen as the home deck's "edit profile" does (no extras) and waits for the profile. */
    protected UserInfoEditActivity openEdit() throws Exception {
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class, new Intent()).setup().get();
        waitFor(() -> photos(edit).getPhotos() != null);
        return edit;
    }

    /** The screen the app just started, built from its intent; started[0] gets the intent. */
    protected <T extends Activity> T follow(Class<T> cls, Intent[] started) {
        started[0] = nextStarted();
        assertEquals(cls.getName(), target(started[0]));
        return Robolectric.buildActivity(cls, parceled(started[0])).setup().get();
    }

    /** The intent as the system hands it to another activity: through a Parcel (lists in extras are copies). */
    protected static Intent parceled(Intent intent) {
        if (intent == null) return null;
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** Hands what a screen finished with back to the screen that started it. */
    protected static void back(Activity to, Intent started, Activity from) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), parceled(shadowOf(from).getResultIntent()));
    }

    protected static UserInfoPhotoFragment photos(UserInfoEditActivity edit) {
        return (UserInfoPhotoFragment) edit.getSupportFragmentManager().findFragmentById(R.id.userinfo_edt_fragment);
    }

    /** The text of the app's latest toast (its own toast view), null when none. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Done: the edit is saved and the screen closes. */
    protected void save(UserInfoEditActivity edit) throws Exception {
        edit.findViewById(R.id.right).performClick();
        waitFor(edit::isFinishing);
    }
}

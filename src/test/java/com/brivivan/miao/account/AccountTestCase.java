package com.brivivan.miao.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.miao.AppTestCase;
import com.brivivan.miao.R;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.login.LoginActivity;
import com.brivivan.miao.ui.settings.ConfirmAccountActivity;
import com.brivivan.miao.ui.settings.SetPayPwdActivity;
import com.brivivan.miao.ui.widget.SuperEditText;
import com.brivivan.miao.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account tests: typing into the login screens' fields, the started screen, the toast shown. */
public abstract class AccountTestCase extends AppTestCase {

    /** Waits until the app starts an activity of the class (others started before it are skipped). */
    protected Intent waitForStart(final Class<?> cls) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = nextStarted()) != null) {
                if (cls.getName().equals(target(i))) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Logs in on the login screen with phone and password. */
    protected Activity loginWith(String phone, String password) {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a.getWindow().getDecorView(), R.id.user_name, phone);
        type(a.getWindow().getDecorView(), R.id.password, password);
        a.findViewById(R.id.login_buttom).performClick();
        return a;
    }

    /** Confirms the login password on the account screen the intent starts; gives back the screen's result. */
    protected Intent confirmAccount(Intent started, String password) throws Exception {
        ConfirmAccountActivity confirm = Robolectric.buildActivity(ConfirmAccountActivity.class, started).setup().get();
        ((EditText) confirm.findViewById(R.id.et_pwd)).setText(password);
        confirm.findViewById(R.id.right).performClick();
        waitFor(confirm::isFinishing);
        return shadowOf(confirm).getResultIntent();
    }

    /** Enters the pay password twice on the screen the intent starts and submits it; gives back the screen's result. */
    protected Intent setPayPassword(Intent started, String password) throws Exception {
        SetPayPwdActivity set = Robolectric.buildActivity(SetPayPwdActivity.class, started).setup().get();
        EditText pin = set.findViewById(R.id.pv_pinview);
        pin.setText(password);
        pin.setText(password);
        set.findViewById(R.id.right).performClick();
        waitFor(set::isFinishing);
        return shadowOf(set).getResultIntent();
    }

    protected static void type(View root, int id, String text) {
        ((SuperEditText) root.findViewById(id)).setText(text);
    }

    /** Text of the last toast the app showed (T shows a custom view), or null. */
    protected static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() != null) {
            TextView tv = (TextView) t.getView().findViewById(R.id.tv_toast);
            if (tv != null) return tv.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs the user in on this device, as a finished login leaves it. */
    protected void session(Store.User u) {
        SPUtils.Impl.setUid(String.valueOf(u.uid));
        SPUtils.Impl.setToken(server.store.newToken(u));
        SPUtils.putString("phone", u.phone);
    }
}

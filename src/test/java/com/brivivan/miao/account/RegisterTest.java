/*
 * Walks the register screen's ViewFlipper from step 0 to step 3 with the one shared next button.
 * After each click it waits for the displayed child to change, because each step's check completes
 * asynchronously. The avatar comes back as a PNG file result of the crop screen. Finishing must
 * start the guide, with a server session whose user holds every value entered. The second test
 * recreates the activity at the code step and checks that both the step and the code already sent
 * survive.
 */
package com.brivivan.miao.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ViewFlipper;

import com.brivivan.miao.R;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.login.RegisterActivity;
import com.brivivan.miao.ui.splash.GuideActivity;
import com.brivivan.miao.ui.widget.imagecrop.ImageCropActivity;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register a new account through the four steps: phone and password, the SMS code,
 * nickname/birthday/sex, the avatar; a first run then shows the guide pages. The avatar is decoded from its file
 * under the start's NATIVE graphics.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends AccountTestCase {

    @Test
    public void fourStepsRegisterAndSignIn() throws Exception {
        final String phone = "13900000001";
        Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        final ViewFlipper steps = (ViewFlipper) a.findViewById(R.id.reg_vf_viewflipper);
        View next = a.findViewById(R.id.right);

        type(steps.getChildAt(0), R.id.reg_verify_et_phone, phone);
        type(steps.getChildAt(0), R.id.reg_verify_et_pwd, "abc123");
        next.performClick();
        waitFor(() -> steps.getDisplayedChild() == 1);

        // The SMS code is only in the store after the first step's click reached the server, and
        // the wait above guarantees that.
        type(steps.getChildAt(1), R.id.reg_verify_et_verifycode, server.store.lastCode(phone));
        next.performClick();
        waitFor(() -> steps.getDisplayedChild() == 2);

        View info = steps.getChildAt(2);
        type(info, R.id.etNickname, "Mia");
        info.findViewById(R.id.etSex).performClick();
        // Picks the bottom entry of the sex menu, which the final check expects to be stored as
        // sex "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_bottom).performClick();
        info.findViewById(R.id.etBirthday).performClick();
        // Accepts the date picker's preset value, which the final check expects to be 1990-01-01.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        next.performClick();
        waitFor(() -> steps.getDisplayedChild() == 3);

        steps.getChildAt(3).findViewById(R.id.add_head_btn).performClick();
        Intent pick = waitForStart(ImageCropActivity.class);
        File photo = new File(a.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 40 by 40 PNG, so decoding the picked file yields an actual bitmap.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the crop screen's result back to the register activity as a file Uri, matched to
        // the very intent that activity started.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        next.performClick();

        waitForStart(GuideActivity.class);
        Store.User u = server.store.session(SPUtils.Impl.getUid(), SPUtils.Impl.getToken());
        assertEquals(phone, u.phone);
        assertEquals("abc123", u.password);
        assertEquals("Mia", u.nickname);
        assertEquals("1", u.sex);
        assertEquals("1990-01-01", u.birthday);
        // A single album entry shows that the avatar was uploaded along with the account.
        assertEquals(1, u.album.size());
    }

    /** The screen recreated (e.g. turned) at the code step still shows that step, and the code moves on. */
    @Test
    public void recreatedScreenStaysAtTheCodeStep() throws Exception {
        final String phone = "13900000001";
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        ViewFlipper first = (ViewFlipper) c.get().findViewById(R.id.reg_vf_viewflipper);
        type(first.getChildAt(0), R.id.reg_verify_et_phone, phone);
        type(first.getChildAt(0), R.id.reg_verify_et_pwd, "abc123");
        c.get().findViewById(R.id.right).performClick();
        waitFor(() -> first.getDisplayedChild() == 1);

        // recreate() tears the activity down and builds a new one, so the old ViewFlipper
        // reference is stale and the new one is looked up again.
        Activity a = c.recreate().get();
        final ViewFlipper steps = (ViewFlipper) a.findViewById(R.id.reg_vf_viewflipper);
        assertEquals(1, steps.getDisplayedChild());
        // The code typed here was sent before the recreation, so this proves the new activity kept
        // the step's state instead of starting registration over.
        type(steps.getChildAt(1), R.id.reg_verify_et_verifycode, server.store.lastCode(phone));
        a.findViewById(R.id.right).performClick();
        waitFor(() -> steps.getDisplayedChild() == 2);
    }
}

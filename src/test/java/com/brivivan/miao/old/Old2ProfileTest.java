package com.brivivan.miao.old;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.CropImageActivity;
import com.brivivan.miao.activity.MainActivity;
import com.brivivan.miao.activity.PersonDataActivity;
import com.brivivan.miao.activity.SelectTabActivity;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older app's profile completion: face from the album through the crop screen, sex, nickname, birthday, then a tag. */
public class Old2ProfileTest extends Old2Case {

    private static Intent startedForResult(Activity a) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        return r == null ? null : r.intent;
    }

    @Test
    public void completeTheProfileWithACroppedFace() throws Exception {
        Store.User me = user("13800000051", "pw1234", "");
        loggedIn(me);
        PersonDataActivity screen = Robolectric.buildActivity(PersonDataActivity.class, new Intent()).setup().get();

        // the face: "从相册选择" in the sheet, a picture from the album, then the crop screen
        screen.findViewById(R.id.takephoto).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        withText(sheet.getWindow().getDecorView(), "从相册选择").performClick();
        Intent album = startedForResult(screen);
        assertEquals(Intent.ACTION_CHOOSER, album.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = startedForResult(screen);
        assertEquals(CropImageActivity.class.getName(), target(crop));
        ActivityController<CropImageActivity> cropping = Robolectric.buildActivity(CropImageActivity.class, crop).setup();
        View cropView = cropping.get().findViewById(R.id.cropimage);
        waitFor(() -> cropView.getWidth() > 0);
        // the crop window is laid out on the first frame the screen draws
        cropView.draw(new Canvas(Bitmap.createBitmap(cropView.getWidth(), cropView.getHeight(), Bitmap.Config.ARGB_8888)));
        cropping.get().findViewById(R.id.next).performClick();
        assertTrue(finishing(cropping.get()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropping.get()).getResultIntent());

        ((EditText) screen.findViewById(R.id.personname)).setText("小绿");
        screen.findViewById(R.id.sexfemale).performClick();
        ((TextView) screen.findViewById(R.id.birthday)).setText("1996-03-04");
        screen.findViewById(R.id.nextTxt).performClick();
        waitFor(() -> screen.findViewById(R.id.next).getVisibility() == View.VISIBLE);
        while (nextStarted() != null) {
            // the album and crop screens were started from here
        }
        screen.findViewById(R.id.next).performClick();

        // hot tags are offered next; the server holds the uploaded face and the fields
        assertEquals(SelectTabActivity.class.getName(), target(awaitStarted()));
        assertEquals("小绿", me.nickname);
        assertEquals("2", me.sex);
        assertEquals("1996-03-04", me.birthday);
        assertTrue(String.valueOf(me.album.get(0).get("resource")).contains("/files/old/"));

        // a tag, then the main screen: its chat connection hears of the new profile version and the app stores the profile
        SelectTabActivity tags = Robolectric.buildActivity(SelectTabActivity.class, started).setup().get();
        withText(tags.getWindow().getDecorView(), "电影").performClick();
        tags.findViewById(R.id.next).performClick();
        assertEquals(MainActivity.class.getName(), target(awaitStarted()));
        Robolectric.buildActivity(MainActivity.class, started).setup();
        waitFor(() -> "小绿".equals(AppPreferences.getInstance().getUserInformation(String.valueOf(me.uid)).getNickname()));
        assertEquals(2, AppPreferences.getInstance().getUserInformation(String.valueOf(me.uid)).getSex());
        assertEquals("1996-03-04", AppPreferences.getInstance().getUserInformation(String.valueOf(me.uid)).getBirthday());
    }
}

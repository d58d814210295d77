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
import com.brivivan.miao.bean.common.UserInformation;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.model.Neighbor;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older app's profile completion: face from the album through the crop screen, sex, nickname, birthday, then a tag. */
public class OldProfileCompletionTest extends OldScreenTestCase {

    private static Intent startedForResult(Activity a) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        return r == null ? null : r.intent;
    }

    /** The match tab's 请完善个人资料 prompt while it shows, else null. */
    private static Dialog profilePrompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && withText(d.getWindow().getDecorView(), "请完善个人资料") != null) return d;
        }
        return null;
    }

    @Test
    public void completeTheProfileWithACroppedFace() throws Exception {
        Store.User me = user("13800000051", "pw1234", "");
        me.birthday = "";
        Store.User man = person("13800000052", "小刚", "1");
        person("13800000053", "小红", "2");
        loggedIn(me);
        // the entry screen sends a new account to complete its profile
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        assertEquals(PersonDataActivity.class.getName(), target(awaitStarted()));
        PersonDataActivity screen = Robolectric.buildActivity(PersonDataActivity.class, started).setup().get();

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

        // the app holds what the server accepted before its chat connection is made (on the main screen)
        UserInformation stored = AppPreferences.getInstance().getUserInformation(String.valueOf(me.uid));
        assertEquals("小绿 2 1996-03-04", stored.getNickname() + " " + stored.getSex() + " " + stored.getBirthday());
        assertTrue(me.album.get(0).get("resource").toString().endsWith(stored.getFace()));

        // a tag, then the main screen: the match tab looks for men and asks for nothing more
        SelectTabActivity tags = Robolectric.buildActivity(SelectTabActivity.class, started).setup().get();
        withText(tags.getWindow().getDecorView(), "电影").performClick();
        tags.findViewById(R.id.next).performClick();
        assertEquals(MainActivity.class.getName(), target(awaitStarted()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        waitFor(() -> server.oldIm.isOnline(me.uid) && cardCount(main) == 1);
        assertEquals(String.valueOf(man.uid), ((Neighbor) cards(main).getAdapter().getItem(0)).getUid());
        assertNull(profilePrompt());
    }

    @Test
    public void theMatchTabAsksForAMissingBirthdayOnce() throws Exception {
        // an account from before the birthday was asked for: the start-up check lets it in
        Store.User me = person("13800000054", "小绿", "2");
        me.birthday = "";
        person("13800000055", "小刚", "1");
        loggedIn(me);
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        waitFor(() -> profilePrompt() != null);
        withText(profilePrompt().getWindow().getDecorView(), "立即完善").performClick();
        Intent complete = awaitStarted();
        assertEquals(PersonDataActivity.class.getName(), target(complete));
        mainScreen.pause();

        PersonDataActivity screen = Robolectric.buildActivity(PersonDataActivity.class, complete).setup().get();
        ((TextView) screen.findViewById(R.id.birthday)).setText("1996-03-04");
        screen.findViewById(R.id.nextTxt).performClick();
        waitFor(() -> screen.findViewById(R.id.next).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.next).performClick();
        waitFor(() -> finishing(screen));
        assertEquals("1996-03-04", me.birthday);

        mainScreen.resume();
        waitFor(() -> cardCount(mainScreen.get()) == 1);
        assertNull(profilePrompt());
    }
}

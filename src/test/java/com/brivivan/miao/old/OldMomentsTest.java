/*
 * Robolectric tests of the moments screens against the stub server. Each test creates users in the
 * server's store and has their clients post moments or likes as form posts. It then builds a
 * screen and polls until its list adapter holds what the server returned. call reuses the app's
 * session for the signed-in user, mints a new token for anyone else, and pulls a moment id from
 * the reply. shown reads moment texts out of a pull-to-refresh list's adapter. feed and row
 * advance the paused main looper in 20 ms steps until the worldwide tab has laid out moments, or a
 * given author's row.
 */
package com.brivivan.miao.old;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.BrowserPictureActivity;
import com.brivivan.miao.activity.CikeActivity;
import com.brivivan.miao.activity.MainActivity;
import com.brivivan.miao.activity.PersonCikeActivity;
import com.brivivan.miao.activity.ZanListActivity;
import com.brivivan.miao.bean.http.receiver.PraiseListResponse;
import com.brivivan.miao.bean.http.receiver.MomentListResponse;
import com.brivivan.miao.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Moments: the feed, its filter, a reply, a picture opened large, one user's moments, and the likes one's moments got. */
public class OldMomentsTest extends OldScreenTestCase {

    /** A form post from another user's own client; the moment id for a moment sent. */
    private String call(Store.User from, String path, String form) throws Exception {
        // the app's own user keeps the session the app holds (a new token would end it)
        String token = String.valueOf(from.uid).equals(PrefsManager.getInstance().getString("KEY_UID"))
                ? PrefsManager.getInstance().getString("KEY_HTTP_TOKEN") : server.store.newToken(from);
        // The id comes from a regex over the raw reply, which needs digits right after the colon.
        // A body holding "moment_id":42 gives "42". A reply without that key, such as one to a
        // praise, gives null.
        Matcher id = Pattern.compile("\"moment_id\":(\\d+)").matcher(post(from, token, path, form));
        return id.find() ? id.group(1) : null;
    }

    /**
     * The text is URL-encoded as UTF-8 so Chinese characters and any '&' or '=' stay inside the
     * one form field.
     */
    private String post(Store.User author, String text) throws Exception {
        return call(author, "/moment/send", "text=" + URLEncoder.encode(text, "UTF-8"));
    }

    /** The texts of the moments a list shows. */
    private static List<String> shown(Activity screen, int list) {
        // Starts empty and stays empty while the adapter is still null, so waitFor can poll this
        // before the list is filled without a null check of its own.
        List<String> texts = new ArrayList<>();
        Adapter a = ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView().getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Rows whose item is not a Moment are skipped, so only moment texts are compared.
            if (a.getItem(i) instanceof MomentListResponse.Moment) texts.add(((MomentListResponse.Moment) a.getItem(i)).getContent());
        }
        return texts;
    }

    /** The moments screen once its worldwide tab shows moments. */
    private CikeActivity feed() throws Exception {
        // setup runs create, start and resume; the empty intent opens the screen on its default
        // tab.
        CikeActivity feed = Robolectric.buildActivity(CikeActivity.class, new Intent()).setup().get();
        // Frames are paused by the base class, so each poll lets 20 ms pass. Without that the
        // pager would never create the page holding the worldwide list.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // frames: the pager lays out its pages
            // The findViewById check comes first because the list's page does not exist until laid
            // out. This returns only once at least one moment shows, so a test must post before
            // calling feed.
            return feed.findViewById(R.id.quanqiucikelist) != null && !shown(feed, R.id.quanqiucikelist).isEmpty();
        });
        return feed;
    }

    /** The worldwide tab's row of an author's moment, once laid out. */
    private View row(CikeActivity feed, String nickname) throws Exception {
        // The ListView inside the pull-to-refresh wrapper holds the rows; only rows currently laid
        // out are its children.
        ListView list = ((PullToRefreshListView) feed.findViewById(R.id.quanqiucikelist)).getRefreshableView();
        // A one-element array, because the lambda cannot assign a local variable.
        View[] row = {null};
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The first child whose view tree contains a TextView with exactly the nickname is
            // taken; the loop stops once one is found.
            for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
                if (withText(list.getChildAt(i), nickname) != null) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /**
     * Two other users post in turn; the later post must come first in the list.
     */
    @Test
    public void feedShowsEveryonesMomentsNewestFirst() throws Exception {
        signIn("13800000321", "小周");
        Store.User her = person("13800000322", "小吴", "2");
        post(her, "今天去爬山了");
        post(person("13800000323", "小郑", "1"), "晚饭吃什么");
        CikeActivity feed = feed();
        assertEquals(Arrays.asList("晚饭吃什么", "今天去爬山了"), shown(feed, R.id.quanqiucikelist));
    }

    /**
     * Only the moments of the user named in FUID may show, not those of other posters.
     */
    @Test
    public void oneUsersMomentsOnly() throws Exception {
        signIn("13800000324", "小王");
        Store.User her = person("13800000325", "小李", "2");
        post(her, "新买的花");
        post(person("13800000326", "小赵", "1"), "跑步五公里");
        // FUID is passed as a string of the uid and FTYPE as the int 1; the screen reads these
        // extras.
        Intent intent = new Intent().putExtra("FUID", String.valueOf(her.uid)).putExtra("FTYPE", 1);
        PersonCikeActivity page = Robolectric.buildActivity(PersonCikeActivity.class, intent).setup().get();
        waitFor(() -> !shown(page, R.id.personcikelist).isEmpty());
        assertEquals(Arrays.asList("新买的花"), shown(page, R.id.personcikelist));
    }

    /**
     * Two users like one of my moments. The other moment has no likes, so it must add no rows.
     */
    @Test
    public void likesReceivedListTheLikers() throws Exception {
        Store.User me = signIn("13800000327", "小孙");
        // The id returned here is what the praises below refer to; if the reply lacked an id the
        // praise form would carry "null".
        String mine = post(me, "周末去海边");
        post(me, "没人赞的一条");
        call(person("13800000328", "小钱", "2"), "/moment/praise", "moment_id=" + mine);
        call(person("13800000329", "小冯", "1"), "/moment/praise", "moment_id=" + mine);
        // The unread count goes in as the string "2", matching the two praises.
        ZanListActivity zans = Robolectric.buildActivity(ZanListActivity.class, new Intent().putExtra("unread_zan_num", "2")).setup().get();
        ListView list = ((PullToRefreshListView) zans.findViewById(R.id.zanlist)).getRefreshableView();
        // Only the adapter's existence is awaited; the praises were stored before the screen was
        // built.
        waitFor(() -> list.getAdapter() != null);
        List<String> likers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows that are not PraisePersion items are left out, and likers keep the order in
            // which they praised.
            if (item instanceof PraiseListResponse.PraisePersion) likers.add(((PraiseListResponse.PraisePersion) item).getNickname());
        }
        assertEquals(Arrays.asList("小钱", "小冯"), likers);
    }

    /**
     * Choosing "只看女" keeps only moments from users of sex "2". The filter must still apply on a
     * screen built afterwards.
     */
    @Test
    public void theSexFilterPicksWhoseMomentsShowAndIsKept() throws Exception {
        signIn("13800000331", "小周");
        post(person("13800000332", "小吴", "2"), "今天去爬山了");
        post(person("13800000333", "小郑", "1"), "晚饭吃什么");
        CikeActivity feed = feed();
        // The filter label opens a dialog, found below as the latest shown.
        feed.findViewById(R.id.shaixuantv).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "只看女").performClick();
        waitFor(() -> shown(feed, R.id.quanqiucikelist).equals(Arrays.asList("今天去爬山了")));
        assertEquals("筛选(女)", ((TextView) feed.findViewById(R.id.shaixuantv)).getText().toString());
        // A new screen, not the same one, shows the choice is kept beyond the screen that made it.
        CikeActivity again = feed();
        assertEquals(Arrays.asList("今天去爬山了"), shown(again, R.id.quanqiucikelist));
    }

    /**
     * The reply goes to an author who never logged in, so the chat server must keep it for her.
     */
    @Test
    public void aReplyToAMomentReachesItsAuthor() throws Exception {
        // person, not signIn, so the session below is made by the app's own login.
        Store.User me = person("13800000334", "小周", "1");
        Store.User her = person("13800000335", "小吴", "2");
        post(her, "今天去爬山了");
        loggedIn(me);
        // MainActivity is built only so it opens the chat connection; the test waits until the
        // server sees me online.
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup(); // the chat connection
        waitFor(() -> server.oldIm.isOnline(me.uid));
        CikeActivity feed = feed();
        // Tapping the author's row must bring up the reply bar checked next.
        row(feed, "小吴").performClick();
        assertEquals(View.VISIBLE, feed.findViewById(R.id.cikehuihualayout).getVisibility());
        ((EditText) feed.findViewById(R.id.ciketextmsg)).setText("我也想去");
        feed.findViewById(R.id.cikesendtextmsg).performClick();
        // she is offline: the server keeps the reply, with the moment it answers
        waitFor(() -> server.oldIm.keptFor(her.uid).toString().contains("我也想去"));
        // The kept message carries the answered moment's text as well as the reply.
        assertTrue(server.oldIm.keptFor(her.uid).toString().contains("今天去爬山了"));
        waitFor(() -> "回复已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A moment with a picture; tapping the picture opens the large view with the moment's details.
     */
    @Test
    public void aMomentsPictureOpensLarge() throws Exception {
        signIn("13800000336", "小周");
        Store.User her = person("13800000337", "小吴", "2");
        // call is used directly, not post, so the img field can be added after the text.
        String id = call(her, "/moment/send", "text=" + URLEncoder.encode("山顶的云", "UTF-8") + "&img=old/cloud.jpg");
        ViewGroup row = (ViewGroup) row(feed(), "小吴");
        // The row's last child is clicked as the picture.
        row.getChildAt(row.getChildCount() - 1).performClick(); // the picture, at the row's end
        Intent big = awaitStarted();
        assertEquals(BrowserPictureActivity.class.getName(), target(big));
        // The large view is given the image path prefixed with the image host.
        assertEquals(ApiUrls.IMAGE_HOST + "old/cloud.jpg", big.getStringExtra("IMGURI"));
        BrowserPictureActivity screen = Robolectric.buildActivity(BrowserPictureActivity.class, big).setup().get();
        // One frame lets the screen lay out, so the picture has sizes to compare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: the screen is laid out and drawn
        View picture = screen.findViewById(R.id.cikemsgimg);
        // The picture must have a non-zero size and be square.
        assertTrue(picture.getWidth() > 0 && picture.getWidth() == picture.getHeight());
        assertEquals("山顶的云", ((TextView) screen.findViewById(R.id.cikemsgcontent)).getText().toString());
        assertEquals("小吴", ((TextView) screen.findViewById(R.id.cikemyname)).getText().toString());
        // The moment id passed along must equal the one the server returned on sending.
        assertEquals(id, big.getStringExtra("MOMENT_ID"));
        screen.findViewById(R.id.cikemsgcontent).performClick();
        // A tap on the text closes the large view.
        assertTrue(finishing(screen));
    }

    @Test
    public void theMatchTabShowsMyMatchesMoments() throws Exception {
        Store.User me = signIn("13800000338", "小周");
        Store.User her = person("13800000339", "小吴", "2");
        // Each side likes the other through its own client. For me, call keeps the app's session
        // instead of minting a token that would end it.
        call(her, "/match/follow_like", "option=1&other_uid=" + me.uid);
        call(me, "/match/follow_like", "option=1&other_uid=" + her.uid);
        post(her, "今天去爬山了");
        post(person("13800000340", "小郑", "1"), "晚饭吃什么");
        CikeActivity feed = feed();
        feed.findViewById(R.id.peiduitv).performClick();
        // Tapping the match label turns the pager to page index 2.
        assertEquals(2, ((ViewPager) feed.findViewById(R.id.viewpagercike)).getCurrentItem());
        // The other poster was not matched, so only her moment may show.
        waitFor(() -> shown(feed, R.id.peiduicikelist).equals(Arrays.asList("今天去爬山了")));
    }
}

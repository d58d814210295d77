/*
 * Exercises settings pages against the stub server: the roaming city picker with and without the
 * VIP privilege, cache clearing, the agreement and help web pages, the share pages, and the invite
 * count. Most tests use settings or session to start a signed-in user. Others go through the full
 * login so the server's privileges reach the app. Web pages are checked through the shadow
 * WebView's last loaded URL and its client's handling of links. followsLinksOfItsOwnSiteOnly is
 * shared by the two share pages.
 */
package com.brivivan.miao.misc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.account.AccountTestCase;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.home.InviteActivity;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.login.NewComerGuideActivity;
import com.brivivan.miao.ui.settings.CityLocationActivity;
import com.brivivan.miao.ui.settings.SettingActivity;
import com.brivivan.miao.ui.settings.ShareActivity;
import com.brivivan.miao.ui.settings.WebActivity;
import com.brivivan.miao.ui.settings.WebShareActivity;
import com.brivivan.miao.ui.vip.VipActivity;
import com.brivivan.miao.ui.widget.SettingNotifiyItemView;
import com.brivivan.miao.ui.widget.label.TagListView;
import com.brivivan.miao.utils.FileUtils;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings pages: roaming city, clearing the cache, agreement and help pages, the share and invite pages. */
public class SettingsPagesTest extends AccountTestCase {

    private SettingActivity settings(Store.User me) {
        // The session has to exist before the activity is built, since the activity is set up
        // right away.
        session(me);
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** A VIP logs in, and the roaming privilege the server gives opens the city picker from the settings. */
    @Test
    public void roamingToASearchedCityMovesTheUserThere() throws Exception {
        Store.User me = user("13800000001", "secret1", "我");
        // The VIP flag is set on the server before login, so the login reply carries the roaming
        // privilege.
        me.vip = 1;
        // A full login is used instead of session, so the app receives the login reply with the
        // privilege.
        loginWith("13800000001", "secret1");
        waitForStart(MainActivity.class);
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_location).performClick();
        CityLocationActivity city = Robolectric.buildActivity(CityLocationActivity.class,
                waitForStart(CityLocationActivity.class)).setup().get();
        TagListView offered = city.findViewById(R.id.tagView);
        // Three offered city tags appear once the page has loaded.
        waitFor(() -> offered.getChildCount() == 3);

        ((ViewGroup) city.findViewById(R.id.setting_notify_city_location)).getChildAt(1).performClick();
        // Opens the search for a city.
        city.findViewById(R.id.city_location_search_layout).performClick();
        ((EditText) city.findViewById(R.id.search_city_text_edit)).setText("杭");
        ListView found = city.findViewById(R.id.searh_city_listview);
        // The search text "杭" matches exactly one city in the list.
        waitFor(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        // Leaving with back sends the chosen city. The server then records the city and its
        // longitude, and SPUtils stores a flag under the uid followed by "city_location".
        city.onBackPressed();

        waitFor(city::isFinishing);
        assertEquals("杭州市", me.city);
        assertEquals(120.1551, me.lng, 1e-6);
        assertTrue(SPUtils.getBoolean(me.uid + "city_location", false));
    }

    /** Without the roaming privilege the location item offers the VIP; buying it leaves the who-likes-me toggle alone. */
    @Test
    public void roamVipBoughtFromTheLocationItemLeavesWhoLikesMeAlone() throws Exception {
        Store.User me = user("13800000001", "pw", "我");
        SettingActivity s = settings(me);
        s.findViewById(R.id.setting_location).performClick();
        // Without the roaming privilege, the location item starts VipActivity instead of the city
        // picker.
        Intent vip = waitForStart(VipActivity.class);
        // VipActivity after a purchase: its launching intent back with "changed" set
        shadowOf(s).receiveResult(vip, Activity.RESULT_OK, new Intent(vip).putExtra("changed", true));
        // Runs the work the result posted to the main thread before the toggle is checked.
        ShadowLooper.idleMainLooper();
        // Both the toggle on screen and its stored flag, keyed by the uid followed by
        // "who_like_me", stay false.
        assertFalse(((SettingNotifiyItemView) s.findViewById(R.id.setting_who_like_me)).isChecked());
        assertFalse(SPUtils.getBoolean(me.uid + "who_like_me", false));
    }

    @Test
    public void roamingOnWithoutACityAsksForOne() throws Exception {
        Store.User me = user("13800000001", "pw", "我");
        session(me);
        CityLocationActivity city = Robolectric.buildActivity(CityLocationActivity.class).setup().get();
        TagListView offered = city.findViewById(R.id.tagView);
        waitFor(() -> offered.getChildCount() == 3);
        ((ViewGroup) city.findViewById(R.id.setting_notify_city_location)).getChildAt(1).performClick();
        city.onBackPressed();
        // Back is refused with a toast: the page stays open and the server's city stays empty.
        assertEquals("请选择漫游城市", lastToast());
        assertFalse(city.isFinishing());
        assertEquals("", me.city);
    }

    @Test
    public void clearCacheDeletesTheAppsFiles() throws Exception {
        SettingActivity s = settings(user("13800000001", "pw", "我"));
        // A file is created in the app's picture cache directory so its deletion can be observed.
        File cached = new File(FileUtils.getFilePath(s, "/LieHuo/Picture/cache"), "20260101_120000");
        assertTrue(cached.createNewFile());
        s.findViewById(R.id.setting_clear_cache).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        // Confirming the alert starts the deletion.
        alert.findViewById(R.id.dilaog_button_ok).performClick();
        ShadowLooper.idleMainLooper();
        // After the looper idles, the latest dialog is the progress dialog, no longer the alert.
        Dialog deleting = ShadowDialog.getLatestDialog();
        // the deletion runs on a worker thread; the progress dialog closes once it is over
        waitFor(() -> !deleting.isShowing());
        waitFor(() -> !cached.exists());
    }

    @Test
    public void agreementAndHelpPagesLoadTheirAddresses() throws Exception {
        settings(user("13800000001", "pw", "我")).findViewById(R.id.setting_user_agreement).performClick();
        WebActivity agreement = Robolectric.buildActivity(WebActivity.class, waitForStart(WebActivity.class)).setup().get();
        // The agreement page loads Urls.USER_AGREE into its WebView.
        assertEquals(Urls.USER_AGREE, shadowOf((WebView) agreement.findViewById(R.id.wv_user_agreement)).getLastLoadedUrl());

        NewComerGuideActivity guide = Robolectric.buildActivity(NewComerGuideActivity.class).setup().get();
        ListView topics = guide.findViewById(R.id.guide_list);
        // Topic position 1 opens a WebActivity loading HELP_URL with 1 appended, titled with that
        // topic's name.
        topics.performItemClick(null, 1, 1);
        Intent page = waitForStart(WebActivity.class);
        WebActivity help = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals(Urls.HELP_URL + 1, shadowOf((WebView) help.findViewById(R.id.wv_user_agreement)).getLastLoadedUrl());
        assertEquals("新手进阶", ((TextView) help.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void sharedLinkPageOpensWithTheUser() throws Exception {
        Store.User me = user("13800000001", "pw", "我");
        session(me);
        Intent link = new Intent().putExtra("title", "活动").putExtra("url", server.baseUrl() + "/files/event.html")
                .putExtra("description", "快来参加").putExtra("thumb", "");
        WebShareActivity page = Robolectric.buildActivity(WebShareActivity.class, link).setup().get();
        // The page loads the given url with the user's uid appended as a query parameter.
        assertEquals(server.baseUrl() + "/files/event.html?uid=" + me.uid,
                shadowOf((WebView) page.findViewById(R.id.wv_user_agreement)).getLastLoadedUrl());
    }

    @Test
    public void sharedLinkPageOpensOtherSitesInTheBrowser() throws Exception {
        session(user("13800000001", "pw", "我"));
        Intent link = new Intent().putExtra("title", "活动").putExtra("url", server.baseUrl() + "/files/event.html")
                .putExtra("description", "快来参加").putExtra("thumb", "");
        WebShareActivity page = Robolectric.buildActivity(WebShareActivity.class, link).setup().get();
        followsLinksOfItsOwnSiteOnly((WebView) page.findViewById(R.id.wv_user_agreement));
    }

    /** The page follows a link to another site, then one to its own site. */
    private void followsLinksOfItsOwnSiteOnly(WebView view) {
        // Called before the links are followed, so the link to another site has an activity to
        // open it.
        installAppFor("https");
        String loaded = shadowOf(view).getLastLoadedUrl();
        // A link to another site leaves the WebView on its current page and starts an ACTION_VIEW
        // intent for that link instead.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://elsewhere.example/offer");
        assertEquals(loaded, shadowOf(view).getLastLoadedUrl());
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/offer", browser.getDataString());

        // A link under the stub server's address loads in place.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl() + "/files/more.html");
        assertEquals(server.baseUrl() + "/files/more.html", shadowOf(view).getLastLoadedUrl());
    }

    /** The share page (started by its manifest entry; no screen of the app starts it) loads the page the server names for the user. */
    @Test
    public void sharePageLoadsTheServersSharePage() throws Exception {
        Store.User me = user("13800000001", "pw", "我");
        session(me);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        WebView page = (WebView) share.findViewById(R.id.wv_user_agreement);
        // The URL to load comes from the server, so the test waits until one has been loaded.
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(server.baseUrl() + "/share?uid=" + me.uid, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void sharePageOpensOtherSitesInTheBrowser() throws Exception {
        session(user("13800000001", "pw", "我"));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        WebView page = (WebView) share.findViewById(R.id.wv_user_agreement);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        followsLinksOfItsOwnSiteOnly(page);
    }

    /** Signed in on another phone meanwhile: the server gives no share info, and the share page loads the app's own. */
    @Test
    public void sharePageWithoutServerInfoLoadsTheAppsSharePage() throws Exception {
        Store.User me = user("13800000001", "pw", "我");
        session(me);
        // A new token on the server leaves the token the app holds out of date, so the share
        // request gets no info.
        server.store.newToken(me);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        WebView page = (WebView) share.findViewById(R.id.wv_user_agreement);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // Without server info, the page falls back to SHARE_URL followed by the uid.
        assertEquals(Urls.SHARE_URL + me.uid, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void invitePageShowsTheInvitesUsed() throws Exception {
        Store.User me = user("13800000001", "pw", "我");
        // One user records me as inviter, so one invite is used.
        user("13800000002", "pw", "小红").invitedBy = me.uid;
        session(me);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        TextView num = invite.findViewById(R.id.tv_freedom_invite_num);
        waitFor(() -> num.getText().length() > 0);
        // Worked count: one invite used out of three shows as "1/3".
        assertEquals("1/3", num.getText().toString());
        // The button stays enabled while invites remain.
        assertTrue(invite.findViewById(R.id.btn_ok).isEnabled());
    }
}

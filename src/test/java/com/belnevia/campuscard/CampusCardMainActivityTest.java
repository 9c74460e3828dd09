/*
 * Drives the main campus-card screen against CampusCardServer. It checks the loaded figures,
 * failure and retry, and the pull-to-reload threshold. It also checks the screens opened from a
 * month item, the detail button and the header buttons. setUp gives each test a fresh server on a
 * free port and a stored server address, tearDown stops it, and pages are compared through
 * CampusCardLaunch's flattened text.
 */
package com.belnevia.campuscard;

import static com.belnevia.campuscard.CampusCardLaunch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import org.joda.time.DateTime;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

import unnamed.R;

@RunWith(RobolectricTestRunner.class)
public class CampusCardMainActivityTest {

    private CampusCardMainActivity activity;

    @Before
    public void setUp() throws Exception {
        startServer(0);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void showsTheUserAndCountsUpToTheHomeData() throws Exception {
        ShadowChoreographer.setPaused(true);
        activity = open("一卡通");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Half a second in, the counted amount has not yet reached 1.
        assertTrue(text(activity).startsWith("一卡通 挂失帮助 林悦 0."));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second later the counter has reached the total. The card number, status, three month
        // summaries and the latest record are shown.
        assertTrue(text(activity).startsWith("一卡通 挂失帮助 林悦 383.85 卡号：2026000123 状态：正常 2026年 12月 78.65 2026年 11月 -12.00 "
                + "2026年 10月 17.20 本月明细 超市 2026-12-08 12:20 -21.35\n\n充值"));
        ImageView photo = activity.findViewById(R.id.campus_card_main_user_photo_img);
        // The image loader fetches the stored photo file off the main thread, so the test polls
        // for the photo instead of checking once.
        waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void failedLoadKeepsPlaceholdersAndATapRetries() throws Exception {
        int port = server.getAddress().getPort();
        // Stopping the server first makes the request fail to connect, which request reports as
        // state -1.
        server.stop(0);
        activity = open(null);
        // A failed load leaves the placeholder texts plus the empty view's failure text, and a
        // null title gives a default title.
        assertEquals("校园卡 挂失帮助 林悦 -- --年 --月 -- --年 --月 -- --年 --月 -- 本月明细 加载失败，点击重试", text(activity));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("-1: "));
        // startServer also rewrites SERVER_URL, so the retry reaches the new server.
        startServer(port);
        // The empty view is in its failed state, so this click reloads.
        activity.findViewById(R.id.dynamicEmptyView).performClick();
        waitFor(() -> text(activity).contains("卡号：2026000123"));
    }

    private void pull(int distance) {
        View scrollView = activity.findViewById(R.id.campus_card_main_scrollview);
        View header = activity.findViewById(R.id.campus_card_main_layout);
        // The finger goes down at y 100 and then moves by distance pixels. During the move, the
        // header's layout height grows past its measured height, and after the finger lifts it is
        // set back.
        scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 100 + distance, 0));
        assertTrue(header.getLayoutParams().height > header.getHeight());
        scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 100 + distance, 0));
        assertEquals(header.getHeight(), header.getLayoutParams().height);
    }

    @Test
    public void onlyAPullPastTheThresholdReloads() throws Exception {
        activity = open(null);
        // A pull of exactly 100 pixels stretches the header but does not reload, and 101 does, so
        // a reload needs more than 100.
        pull(100);
        assertFalse(text(activity).contains("加载"));
        pull(101);
        assertTrue(text(activity).endsWith("加载中…"));
        waitFor(() -> !text(activity).contains("加载"));
    }

    @Test
    public void monthViewsAndTheDetailButtonOpenTheStatement() throws Exception {
        activity = open(null);
        // The third month summary opens the details screen for that month, whose two records
        // appear as rows under the month title.
        activity.findViewById(R.id.campus_card_main_third_item).performClick();
        CampusCardDetailsActivity october = launch(CampusCardDetailsActivity.class, shadowOf(activity).getNextStartedActivity());
        waitFor(() -> text(october).equals("2026年10月 充值 2026-10-21 08:15 50.00 超市 2026-10-09 18:30 -32.80"));
        activity.findViewById(R.id.campus_card_main_to_detail).performClick();
        Intent now = shadowOf(activity).getNextStartedActivity();
        // The detail button passes the current month from the clock.
        assertEquals(new DateTime().getMonthOfYear(), now.getIntExtra("MONTH", 0));
        // Overriding YEAR with a year that has no records gives the no-data text.
        CampusCardDetailsActivity empty = launch(CampusCardDetailsActivity.class, now.putExtra("YEAR", 2025));
        waitFor(() -> text(empty).endsWith("暂无数据"));
    }

    @Test
    public void headerButtonsOpenTheLossPageAndCloseTheScreen() throws Exception {
        activity = open(null);
        activity.findViewById(R.id.campus_card_help_btn).performClick();
        CampusCardHelpActivity help = launch(CampusCardHelpActivity.class, shadowOf(activity).getNextStartedActivity());
        // Child 0 of the content root is the base activity's title bar, so the WebView is child 1.
        WebView webView = (WebView) ((ViewGroup) shadowOf(help).getContentView()).getChildAt(1);
        // The address comes from lossUrl in the home data.
        assertEquals("https://card.belnevia.example/loss", shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.campus_card_action_back).performClick();
        // The back button finishes the main screen.
        assertTrue(activity.isFinishing());
    }
}

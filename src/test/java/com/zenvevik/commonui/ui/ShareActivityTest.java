/*
 * Exercises the share screen and the per-service relay activities it hands off to. share builds
 * the screen from a generated clip with the path and content-uri extras the preview sends. install
 * and installSendTarget register packages or ACTION_SEND targets in the shadow package manager, so
 * a button either finds or misses its app. Each test clicks a button, reads the started intent
 * from the ShadowApplication queue and, for relays, builds that activity, feeds it a result and
 * checks the toast. needFinish checks how the share screen closed and whether it asked its caller
 * to close as well.
 */
package com.zenvevik.commonui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.zenvevik.ai.bdopen.BdEntryActivity;
import com.zenvevik.ai.wxapi.WXEntryActivity;
import com.zenvevik.commonui.Clips;
import com.zenvevik.stubs.WeChatApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import me.rex.sdk.facebook.RFacebookActivity;
import me.rex.sdk.qq.RQZoneActivity;
import me.rex.sdk.qq.RQqActivity;
import me.rex.sdk.sina.RSinaWeiboActivity;
import unnamed.OpenApi;
import unnamed.QqShareManager;
import unnamed.R;
import unnamed.ShareContentType;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * apps queues every activity start, so each getNextStartedActivity call consumes one intent,
     * in order.
     */
    private final ShadowApplication apps = shadowOf(app);

    /** The share screen for a new clip, as the preview opens it (the gallery set the way back). */
    private ShareActivity share(int seconds) throws Exception {
        // The gallery activity is built and set up before the share screen exists; nothing from it
        // is kept.
        Robolectric.buildActivity(GalleryActivity.class).setup();
        File clip = Clips.make("share" + seconds, seconds, true);
        // shareUri is a fixed MediaStore-style uri that the chat button forwards unchanged. The
        // path drives the FileProvider uri and the duration checks.
        Intent intent = new Intent(app, ShareActivity.class).putExtra("path", clip.getPath())
                .putExtra("shareUri", "content://media/external/video/media/7");
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /**
     * Adds only a PackageInfo, enough for the installed-package checks behind the zh-rCN buttons.
     * It gives the package no activity that can take ACTION_SEND.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void installSendTarget(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        // The resolve entry matches only an ACTION_SEND of type video/mp4 aimed at exactly this
        // package. The share screen must build that same intent for the lookup to succeed.
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4").setPackage(pkg);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, info);
    }

    /**
     * Asserts the activity is finishing with result code 1001, then returns the needFinish extra,
     * which is false when the extra is absent.
     */
    private static boolean needFinish(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(1001, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getBooleanExtra("needFinish", false);
    }

    @Test
    public void elsewhereSendsTheVideoToFacebookYoutubeTwitterOrAChooser() throws Exception {
        ShareActivity share = share(3);
        assertEquals(View.VISIBLE, share.findViewById(R.id.ll_share_not_cn).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.ll_share_cn).getVisibility());
        int[] buttons = {R.id.btn_facebook, R.id.btn_youtube, R.id.btn_twitter};
        String[] packages = {"com.facebook.katana", "com.google.android.youtube", "com.twitter.android"};
        String[] missing = {"Facebook is not installed", "YouTube is not installed", "Twitter is not installed"};
        // Each button is pressed twice. With no target it must only toast and start nothing; after
        // installSendTarget it must start a send aimed at that package.
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
            assertEquals(null, apps.getNextStartedActivity());
            installSendTarget(packages[i]);
            share.findViewById(buttons[i]).performClick();
            Intent sent = apps.getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("video/mp4", sent.getType());
            assertEquals(packages[i], sent.getPackage());
            Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream is a FileProvider content uri built from the clip path, so the name
            // share3.mp4 follows the 3 passed to share().
            assertEquals("content://com.zenvevik.ai.myFileProvider/external/DCIM/share3.mp4", stream.toString());
        }
        share.findViewById(R.id.btn_other).performClick();
        Intent chooser = apps.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain ACTION_SEND as its EXTRA_INTENT instead of naming a package.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Close and OK both finish with 1001 but differ in needFinish: close leaves the caller
        // open, OK asks it to close. A fresh screen is built for OK because the first one is
        // already finishing.
        share.findViewById(R.id.iv_close).performClick();
        assertFalse(needFinish(share));
        ShareActivity ok = share(3);
        ok.findViewById(R.id.iv_ok).performClick();
        assertTrue(needFinish(ok));
    }

    @Test
    public void closedScreenReleasesThePlayerThatReadTheDuration() throws Exception {
        // Built without shareUri; only the path is given.
        Intent intent = new Intent(app, ShareActivity.class).putExtra("path", Clips.make("share3", 3, true).getPath());
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        // mediaPlayer is read by reflection from a private field, so renaming that field breaks
        // this test.
        MediaPlayer player = ReflectionHelpers.getField(share.get(), "mediaPlayer");
        // Running the lifecycle down to destroy must release the player, which ShadowMediaPlayer
        // reports as state END.
        share.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /**
     * zh-rCN switches the screen to the ll_share_cn button row and to Chinese toasts.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void momentsTakesTenSecondsAtMostCompressedWithAThumbnail() throws Exception {
        ShareActivity share = share(12);
        assertEquals(View.VISIBLE, share.findViewById(R.id.ll_share_cn).getVisibility());
        share.findViewById(R.id.btn_time_line).performClick();
        // Until the com.tencent.mm package is installed, the moments button only toasts.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        share.findViewById(R.id.btn_time_line).performClick();
        // At 12 s the clip exceeds the moments limit and nothing is sent, so a 6 s clip is used
        // below.
        assertEquals("The video is too long for 朋友圈", ShadowToast.getTextOfLatestToast());

        // chat gets the MediaStore uri as it is
        share.findViewById(R.id.btn_weixin).performClick();
        Intent chat = apps.getNextStartedActivity();
        // Chat goes to a fixed component in the com.tencent.mm package, not through the SDK
        // request used for moments.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", chat.getComponent().getClassName());
        assertEquals("content://media/external/video/media/7", chat.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        share = share(6);
        share.findViewById(R.id.btn_time_line).performClick();
        // The moments request arrives asynchronously. Clips.waitFor polls until a start is queued,
        // and peekNextStartedActivity looks without consuming it.
        Clips.waitFor(() -> apps.peekNextStartedActivity() != null);
        Bundle req = apps.getNextStartedActivity().getExtras();
        // The request is read from the raw Bundle keys the SDK writes; scene 1 is what the moments
        // button sends.
        assertEquals(1, req.getInt("_wxapi_sendmessagetowx_req_scene"));
        File sent = new File(req.getString("_wxvideofileobject_filePath"));
        // The sent file is probed for stream width and height, with blank lines collapsed. The
        // check passes only for a 640 by 352 video stream.
        assertEquals("640\n352", Clips.probe(sent, "stream=width,height").replace("\n\n", "\n"));
        byte[] thumb = req.getByteArray("_wxobject_thumbdata");
        Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        // The thumbnail bytes must decode to a bitmap of exactly 150 by 150.
        assertEquals(150, bitmap.getWidth());
        assertEquals(150, bitmap.getHeight());

        // WeChat answers "shared": the screen closes and asks its caller to close too
        Robolectric.buildActivity(WXEntryActivity.class, WeChatApp.answer(app, 0, null)).setup();
        // The answer with code 0 reaches the 6 s share screen, the one built last, and that screen
        // finishes with needFinish set.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(needFinish(share));
    }

    @Test
    public void facebookRelayOpensOnTheInitialisedSdkWithItsShareDialog() throws Exception {
        // A phone's system creates the providers the manifest names when the process starts; Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.zenvevik.ai.FacebookInitProvider");
        // The relay gets the content type and the file-uri string of a 3 s clip.
        Intent relay = new Intent(app, RFacebookActivity.class).putExtra("type", ShareContentType.ShareType.Video)
                .putExtra("video", Uri.fromFile(Clips.make("facebook", 3, true)).toString());
        RFacebookActivity facebook = Robolectric.buildActivity(RFacebookActivity.class, relay).setup().get();
        assertEquals("YOUR_FACEBOOK_APP_ID", FacebookSdk.getApplicationId());
        // shareDialog is read by reflection, so that private field name is part of what the test
        // depends on.
        assertNotNull(ReflectionHelpers.getField(facebook, "shareDialog"));
        // Without the Facebook app the native dialog cannot show: the relay reports it and closes.
        assertTrue(facebook.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void weiboRelayAnswersSharedCancelledOrFailed() throws Exception {
        // The package is installed before the screen opens, so every press reaches the relay.
        install("com.sina.weibo");
        ShareActivity share = share(3);
        String[] toasts = {"分享成功", "分享取消", "分享失败分享失败"};
        // Codes run 2, 1, 0 and index toasts directly: code 2 expects the first entry and code 0
        // the last. The same share screen takes all three presses.
        for (int code = 2; code >= 0; code--) {
            share.findViewById(R.id.btn_weibo).performClick();
            Intent relay = apps.getNextStartedActivity();
            assertEquals(RSinaWeiboActivity.class.getName(), relay.getComponent().getClassName());
            RSinaWeiboActivity weibo = Robolectric.buildActivity(RSinaWeiboActivity.class, relay).setup().get();
            // The relay starts the target app for a result. That request is captured here and
            // answered below with RESULT_OK and the code under WbShareHandler.ERRCODE.
            Intent toWeibo = shadowOf(weibo).getNextStartedActivityForResult().intent;
            assertEquals("com.sina.weibo", toWeibo.getPackage());
            // The sent message is read from the static WbShareHandler.lastMessage to check that
            // its video path ends with the clip's name.
            assertTrue(((WeiboMultiMessage) WbShareHandler.lastMessage).videoSourceObject.videoPath.toString().endsWith("share3.mp4"));
            shadowOf(weibo).receiveResult(toWeibo, Activity.RESULT_OK, new Intent().putExtra(WbShareHandler.ERRCODE, code));
            assertTrue(weibo.isFinishing());
            assertEquals(toasts[code], ShadowToast.getTextOfLatestToast());
        }
        // After all three answers, the share screen has finished with needFinish true.
        assertTrue(needFinish(share));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void douyinRefusesUnderThreeSecondsAndAnswersThroughBdEntry() throws Exception {
        install("com.ss.android.ugc.aweme");
        // A 2 s clip is refused by toast; a new 4 s screen then passes the length check.
        ShareActivity share = share(2);
        share.findViewById(R.id.btn_douyin).performClick();
        assertEquals("The video is too short for 抖音", ShadowToast.getTextOfLatestToast());
        share = share(4);
        share.findViewById(R.id.btn_douyin).performClick();
        Intent toDouyin = apps.getNextStartedActivity();
        assertEquals("com.ss.android.ugc.aweme", toDouyin.getPackage());
        // The video path goes in a string-list extra, and its first entry must end with the 4 s
        // clip's file name.
        assertTrue(toDouyin.getStringArrayListExtra("_aweme_open_sdk_params_video_paths").get(0).endsWith("share4.mp4"));

        Intent answer = new Intent(app, BdEntryActivity.class).putExtra(OpenApi.ERROR_CODE, 0);
        // BdEntryActivity handles code 0 while being created and finishes at once. The answer also
        // reaches the share screen built last, which closes and asks its caller to close.
        assertTrue(Robolectric.buildActivity(BdEntryActivity.class, answer).setup().get().isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(needFinish(share));
        // A later answer that reaches the running entry is the one handled.
        Robolectric.buildActivity(BdEntryActivity.class, answer).setup()
                .newIntent(new Intent(app, BdEntryActivity.class).putExtra(OpenApi.ERROR_CODE, -2));
        // The toast reflects the -2 delivered through newIntent, not the 0 the entry was created
        // with.
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqAndQzoneRelaysReachTheQqAppAndReportItsAnswer() throws Exception {
        ShareActivity share = share(3);
        Bundle photo = new Bundle();
        photo.putString("imageLocalUrl", "/sdcard/cover.jpg");
        // The share screen's own shareListener is passed as the callback for both relays.
        QqShareManager.getInstance().shareToQQ(share, ShareContentType.ShareType.Photo, photo, share.shareListener);
        // The manager only starts RQqActivity. The test builds it from that intent and idles the
        // looper so its request to the app is queued.
        RQqActivity qq = Robolectric.buildActivity(RQqActivity.class, apps.getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.IntentForResult toQq = shadowOf(qq).getNextStartedActivityForResult();
        // The relay asks for a result with request code 10103 and forwards imageLocalUrl
        // unchanged.
        assertEquals(10103, toQq.requestCode);
        assertEquals("/sdcard/cover.jpg", toQq.intent.getStringExtra("imageLocalUrl"));
        // The toast shows the failure text followed by key_error_msg exactly as given, leading
        // space included.
        shadowOf(qq).receiveResult(toQq.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_error_code", -6).putExtra("key_error_msg", " no network"));
        assertEquals("分享失败 no network", ShadowToast.getTextOfLatestToast());

        Bundle video = new Bundle();
        video.putString("videoPath", "/sdcard/clip.mp4");
        QqShareManager.getInstance().shareToQzone(share, ShareContentType.ShareType.Video, video, share.shareListener);
        RQZoneActivity zone = Robolectric.buildActivity(RQZoneActivity.class, apps.getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.IntentForResult toZone = shadowOf(zone).getNextStartedActivityForResult();
        // Qzone uses request code 10104. A RESULT_CANCELED with no data is reported as a cancel
        // and closes the relay.
        assertEquals(10104, toZone.requestCode);
        assertNotNull(toZone.intent.getStringExtra("videoPath"));
        shadowOf(zone).receiveResult(toZone.intent, Activity.RESULT_CANCELED, null);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(zone.isFinishing());
    }
}

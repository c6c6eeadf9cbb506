/*
 * Exercises several ad-support pieces under Robolectric: banner size selection for a screen, the
 * per-cap event tracker, the frequency-cap state with its two serializers, the factory that picks
 * a video player for an ad and a URI, and the playback callbacks of VideoAdView. Each test builds
 * its own objects, and only the application context is shared between them. The cap helper builds
 * stream-type cap info with a chosen id and lifetime, plus fixed remaining and total counts of 3
 * and 5 that the serializer round trip later checks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.flurry.sdk.gb;
import com.flurry.sdk.ge;
import com.flurry.sdk.gp;
import com.flurry.sdk.gv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlurryAdPiecesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "w800dp-h1280dp-mdpi")
    public void bannerSizePickedForTheScreen() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Point screen = new Point(dm.widthPixels, dm.heightPixels);
        assertEquals(11, BannerAdSizes.selectSizeCode(screen));
        assertEquals(new Point(728, 90), BannerAdSizes.getSizeForCode(11));
        assertEquals(4, LegacyBannerAdSizes.selectSizeCode(screen));
        // Narrower spaces fall through the candidate order; nothing fits or no size gives -1.
        assertEquals(12, BannerAdSizes.selectSizeCode(new Point(500, 100)));
        assertEquals(10, BannerAdSizes.selectSizeCode(new Point(300, 250)));
        assertEquals(13, BannerAdSizes.selectSizeCode(new Point(120, 600)));
        assertEquals(2, LegacyBannerAdSizes.selectSizeCode(new Point(310, 250)));
        assertEquals(-1, BannerAdSizes.selectSizeCode(new Point(100, 100)));
        assertEquals(-1, LegacyBannerAdSizes.selectSizeCode(null));
    }

    @Test
    public void capsCountedAndRestoredThroughTheSerializer() throws IOException {
        // A stream lifetime of 60 000 ms, long enough to survive removeExpiredStats in this test.
        FrequencyCapInfo info = cap("space-1", 60_000);
        AdStatsTracker tracker = new AdStatsTracker();
        // The requested and rendered events share one cap id, so they merge into a single entry
        // whose last event type is the rendered one.
        tracker.recordEvent(new AdEventRecord(AdEventType.EV_REQUESTED, info));
        tracker.recordEvent(new AdEventRecord(AdEventType.EV_RENDERED, info));
        // A lifetime of -1 makes this entry count toward the two in the next check and then be
        // dropped by removeExpiredStats.
        tracker.recordEvent(new AdEventRecord(AdEventType.EV_RENDERED, cap("gone", -1)));
        // skipped: no event, no cap info, no cap id
        tracker.recordEvent(null);
        tracker.recordEvent(new AdEventRecord(AdEventType.EV_RENDERED, null));
        tracker.recordEvent(new AdEventRecord(AdEventType.EV_RENDERED, cap("", 1)));
        // The two entries are space-1 and gone; the three skipped records add nothing.
        assertEquals(2, tracker.getAllStats().size());
        tracker.removeExpiredStats();
        List<AdEventStats> stats = tracker.getAllStats();
        assertEquals(1, stats.size());
        assertEquals("space-1", stats.get(0).getId());
        assertEquals("EV_RENDERED", stats.get(0).getLastEventType());
        assertTrue(stats.get(0).getRenderedTimeMillis() > 0);

        FrequencyCapState state = new FrequencyCapState(info);
        // Two impressions raise the count to 2 but leave the remaining cap at 3, as the round-trip
        // check shows.
        state.recordImpression();
        state.recordImpression();
        FrequencyCapState.FullSerializer full = new FrequencyCapState.FullSerializer();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The full layout starts with the cap type written as a UTF string; an unknown name such
        // as DAILY is later rejected with IllegalArgumentException.
        full.serialize(out, state);
        FrequencyCapState back = (FrequencyCapState) full.deserialize(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(CapType.STREAM, back.getCapType());
        assertEquals("space-1", back.getId());
        assertEquals(2, back.getImpressionCount());
        assertEquals(state.getLastImpressionTime(), back.getLastImpressionTime());
        assertEquals(3, back.getCapRemaining());
        assertEquals(5, back.getTotalCap());
        assertEquals(60_000, back.getStreamCapDurationMillis());

        // The older layout: id, two longs, impression count, then the cap ints; it is never written.
        ByteArrayOutputStream old = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(old);
        // In the order given above: id "old", two longs, an impression count of 7, then the cap
        // ints 3, 5 and 1, where 5 is expected back as the total cap.
        d.writeUTF("old");
        d.writeLong(1);
        d.writeLong(2);
        d.writeInt(7);
        d.writeInt(3);
        d.writeInt(5);
        d.writeInt(1);
        FrequencyCapState.PartialSerializer partial = new FrequencyCapState.PartialSerializer();
        // The older layout carries no cap type, and the state read from it comes back as ADSPACE.
        FrequencyCapState legacy = (FrequencyCapState) partial.deserialize(new ByteArrayInputStream(old.toByteArray()));
        assertEquals(CapType.ADSPACE, legacy.getCapType());
        assertEquals(7, legacy.getImpressionCount());
        assertEquals(5, legacy.getTotalCap());
        try {
            // The partial serializer can only read; writing throws UnsupportedOperationException.
            partial.serialize(new ByteArrayOutputStream(), legacy);
            fail();
        } catch (UnsupportedOperationException expected) {
        }

        // Error paths: no stream, nothing to write, a cut stream, an unknown cap type.
        assertNull(full.readState(null));
        ByteArrayOutputStream none = new ByteArrayOutputStream();
        full.writeState(none, null);
        assertEquals(0, none.size());
        byte[] bytes = out.toByteArray();
        try {
            // Dropping the last four bytes cuts off the final field, so reading ends in
            // EOFException instead of a default value.
            full.deserialize(new ByteArrayInputStream(bytes, 0, bytes.length - 4));
            fail();
        } catch (EOFException expected) {
        }
        ByteArrayOutputStream bad = new ByteArrayOutputStream();
        new DataOutputStream(bad).writeUTF("DAILY");
        try {
            full.deserialize(new ByteArrayInputStream(bad.toByteArray()));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void videoPlayerChosenForTheAdAndUri() {
        AdData plain = new AdData();
        NativeAdData nativeAd = new NativeAdData();
        // The nativeVideo flag gives a NATIVE player type, the mraid flag gives MRAID, and a plain
        // ad with a remote URI gives CLIPS.
        nativeAd.nativeVideo = true;
        AdData mraid = new AdData();
        mraid.adUnitData.mraid = true;
        String remote = "https://127.0.0.1/ad.mp4";

        // A plain ad with no URI is expected to produce a gp.
        assertTrue(VideoPlayerFactory.createVideoPlayer(context, plain, null, null, false, false) instanceof gp);
        ge player = (ge) VideoPlayerFactory.createVideoPlayer(context, nativeAd, remote, null, false, false);
        assertEquals(VideoAdType.VIDEO_AD_TYPE_NATIVE, player.type);
        assertEquals(Uri.parse(remote), player.videoUri);
        assertEquals(VideoAdType.VIDEO_AD_TYPE_MRAID, ((ge) VideoPlayerFactory.createVideoPlayer(context, mraid, remote, null, false, false)).type);
        assertEquals(VideoAdType.VIDEO_AD_TYPE_CLIPS, ((ge) VideoPlayerFactory.createVideoPlayer(context, plain, remote, null, false, false)).type);
        // With videoUriSet, a file URI for a native ad still yields a player, but one whose
        // videoUri stays null.
        nativeAd.adUnitData.videoUriSet = true;
        player = (ge) VideoPlayerFactory.createVideoPlayer(context, nativeAd, "file:///sdcard/ad.mp4", null, false, false);
        assertNull(player.videoUri);
        // A bare local path needs the last boolean argument set to true; the player then keeps the
        // path string unchanged, while the same call with false returns null.
        assertEquals("/sdcard/ad.mp4", ((gv) VideoPlayerFactory.createVideoPlayer(context, plain, "/sdcard/ad.mp4", null, false, true)).videoUri);
        // No player: no context, no ad, or a local file without fallback.
        assertNull(VideoPlayerFactory.createVideoPlayer(null, plain, remote, null, false, true));
        assertNull(VideoPlayerFactory.createVideoPlayer(context, null, remote, null, false, true));
        assertNull(VideoPlayerFactory.createVideoPlayer(context, plain, "/sdcard/ad.mp4", null, false, false));
    }

    @Test
    public void videoAdViewPlaysAndReportsToItsListener() {
        List<String> heard = new ArrayList<>();
        VideoAdView view = new VideoAdView(context, gb.a.FULLSCREEN, new ArrayList<AdAsset>(), 0, false);
        view.setListener(new Listener(heard));
        // The view reports not ready until a URI is set; setVideoUri also stores 1500 as the start
        // offset.
        assertTrue(!view.isReady());
        view.setVideoUri(Uri.parse("file:///ad.mp4"), 1500);
        assertTrue(view.isReady());
        assertEquals(1500, view.getStartOffset());
        // seekAndPlay moves the position to 2000 and leaves the media controller bound to the
        // view's own video view.
        view.seekAndPlay(2000);
        assertSame(view.getVideoView(), view.getMediaController().player);
        assertEquals(2000, view.getCurrentPosition());
        view.a("file:///ad.mp4", 2.5f, 10f);
        // Idling runs work posted to the main looper before stopPlayback; afterwards the view
        // reports complete and the record ends with completed.
        ShadowLooper.idleMainLooper();
        view.stopPlayback();
        assertTrue(view.isComplete());
        assertEquals("[started file:///ad.mp4, progress 2.5/10.0, completed file:///ad.mp4]", heard.toString());
        // Started again after its resources were released: the listener still hears it.
        view.releaseResources();
        view.a("file:///ad.mp4");
        assertEquals("started file:///ad.mp4", heard.get(3));

        // Without a context nothing is built and the calls are no-ops.
        VideoAdView empty = new VideoAdView(null);
        empty.seekAndPlay(0);
        assertTrue(empty.getLayout() == null && !empty.isReady() && empty.getCurrentPosition() == 0);
    }

    private static FrequencyCapInfo cap(String id, long ttl) {
        FrequencyCapInfo info = new FrequencyCapInfo();
        info.capType = CapType.STREAM;
        info.capId = id;
        info.streamCapDurationMillis = ttl;
        info.capRemaining = 3;
        info.totalCap = 5;
        return info;
    }

    /**
     * Records only started, progress and completed; the progress entry leaves out the URI and
     * prints the floats as 2.5/10.0.
     */
    private static class Listener implements VideoAdView.PlaybackListener {
        final List<String> heard;

        Listener(List<String> heard) {
            this.heard = heard;
        }

        public void onPlaybackStarted(String s) { heard.add("started " + s); }
        public void onPlaybackProgress(String s, float f, float f2) { heard.add("progress " + f + "/" + f2); }
        public void onPlaybackCompleted(String s) { heard.add("completed " + s); }
        public void onPlaybackDimensions(String s, int i, int i2, int i3) { }
        public void onPlaybackPaused() { }
        public void onPlaybackResumed() { }
        public void onPositionChanged(int i) { }
        public void onPercentChanged(int i) { }
        public void onActivityResumed() { }
        public void onActivityPaused() { }
        public void onRestart() { }
    }
}

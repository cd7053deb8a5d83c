/*
 * Checks the SDK's preroll loading, its native player, deep-link handling and Netsprint slots
 * under Robolectric against a StandInAdServer, asserting both on the SDK's callbacks and on how
 * often each server path was hit. Every test gets a fresh server, and its advert address is
 * published through the "saggitarius.server" system property before any SDK call. The default time
 * zone is switched to Europe/Warsaw and restored afterwards. Asynchronous work is awaited with
 * runUntil, which advances the main looper's clock while polling a condition. Player tests
 * register media durations with ShadowMediaPlayer, open a clip through openClip and read private
 * player state by reflection.
 */
package pl.melnolia.saggitarius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.TextureView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.cookies.SaggitariusCookiesMergingHelper;
import pl.melnolia.saggitarius.customcomponent.player.NativePlayerBasic;
import pl.melnolia.saggitarius.customcomponent.player.NativePlayerController;
import pl.melnolia.saggitarius.customcomponent.player.PlayerState;
import pl.melnolia.saggitarius.customcomponent.player.PrerollLoader;
import pl.melnolia.saggitarius.customcomponent.player.QueueItem;
import pl.melnolia.saggitarius.customcomponent.player.ReturnType;
import pl.melnolia.saggitarius.customcomponent.player.interfaces.AOnPlayerEventsListener;
import pl.melnolia.saggitarius.handler.SaggitariusHandlerNewAdvertCodes;
import pl.melnolia.saggitarius.netsprint.pojo.NetsprintDataWrapper;
import pl.melnolia.saggitarius.pojo.Response;
import pl.melnolia.saggitarius.pojo.adverts.AdvertType;
import pl.melnolia.saggitarius.pojo.vast.Creative;
import pl.melnolia.saggitarius.pojo.vast.VastAdData;
import pl.melnolia.saggitarius.standin.StandInAdServer;
import pl.melnolia.saggitarius.statistics.wrapper.PlayerDataWrapper;

/** The SDK's player with a VAST preroll, Netsprint and deep links, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class SdkPlayerTest {
    private StandInAdServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private TimeZone timeZone;

    @Before
    public void startServer() throws Exception {
        // Port 0 goes to the constructor, and every address the tests use is read back from the
        // server, so no test hard-codes a port.
        server = new StandInAdServer(0);
        // Each test overwrites this JVM-wide property with its own server's address, so one test's
        // server is not reused by the next.
        System.setProperty("saggitarius.server", server.getAdvertUrl());
        // The old default is saved for stopServer, because the default time zone is JVM-wide and
        // would otherwise carry over into later test classes.
        timeZone = TimeZone.getDefault();
        // The app's users are in Poland: times in the VAST must not move with the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
    }

    @After
    public void stopServer() {
        TimeZone.setDefault(timeZone);
        server.stop();
    }

    /** Idles the main looper, moving the clock by step ms, until done or about 15 s have passed. */
    static void runUntil(java.util.function.BooleanSupplier done, long step) throws InterruptedException {
        // The loop runs at most 300 rounds. Each round advances step ms of looper time and sleeps
        // 50 ms of real time, so with step 10 the wait covers 3 s of looper time and about 15 s of
        // wall time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // idleFor runs every main-looper task that falls due inside the advanced virtual time,
            // such as delayed playback progress checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            // The real sleep gives background threads, which looper idling does not drive, time to
            // answer the server.
            Thread.sleep(50);
        }
        // A last idle runs whatever the final round posted. When time runs out the loop ends
        // without failing, and the caller's asserts then report the timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void standInPrerollIsParsedIntoOneSkippableLinearCreative() throws Exception {
        // A one-element array is used because the anonymous callback can only capture effectively
        // final locals.
        final VastAdData[] vast = new VastAdData[1];
        // onDownloadError does nothing, so a failed load leaves vast[0] null, runUntil times out
        // and the first assert fails.
        PrerollLoader.getInstance().loadPreroll("235030", null, new PrerollLoader.IOnVastDataDownloaded() {
            @Override
            public void onDataDownloaded(VastAdData vastAdData) {
                vast[0] = vastAdData;
            }

            @Override
            public void onDownloadError() {
            }
        });
        runUntil(() -> vast[0] != null, 10);

        assertEquals("standin-preroll", vast[0].getDefaultAdId());
        assertEquals(1, vast[0].getDefaultAd().getCreatives().size());
        Creative creative = vast[0].getDefaultAd().getCreatives().values().iterator().next();
        assertEquals("00:00:04", creative.getDuration());
        // The hh:mm:ss duration is converted to whole seconds, so "00:00:04" becomes 4.
        assertEquals(4, creative.getDurationInSeconds());
        assertEquals("00:00:02", creative.getSkipoffset());
        assertEquals("Preroll", creative.getForm());
        assertTrue(creative.getDefaultMediaFile().getUri().toString().endsWith("/media/preroll.mp4"));
        assertTrue(creative.getClickThrough().toString().endsWith("/click/vast"));
        // There are four tracking event keys, and midpoint holds two URLs. This is why the
        // playback test expects both vast-midpoint and vast-midpoint-2 to be hit.
        assertEquals(4, creative.getTrackings().size());
        assertEquals(2, creative.getTrackings().get("midpoint").size());
        assertTrue(creative.getTrackings().get("midpoint").get(1).toString().endsWith("/pixel/vast-midpoint-2"));
        assertEquals(1, vast[0].getDefaultAd().getImpressions().size());
        // Exactly one request for the VAST document, so parsing it caused no second fetch.
        assertEquals(1, server.hits("/vad.xml"));
    }

    /** A clip whose info asks for an advert: the preroll plays first, with its pixels, then the clip. */
    @Test
    public void playerPlaysThePrerollAndThenSwitchesToTheClip() throws Exception {
        // MediaInfo takes a duration and a preparation delay: the preroll lasts 4000 ms and the
        // clip 20000 ms, and each is prepared after 10 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.mediaUrl("preroll.mp4")), new ShadowMediaPlayer.MediaInfo(4000, 10));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.mediaUrl("clip-hq.mp4")), new ShadowMediaPlayer.MediaInfo(20000, 10));
        final List<String> events = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativePlayerBasic player = new NativePlayerBasic(activity);
        activity.setContentView(player);
        player.setOnPlayerEventsListener(new AOnPlayerEventsListener() {
            @Override
            public void onAdvertDisplayed(NativePlayerController controller, ReturnType returnType) {
                events.add("advert " + returnType);
            }

            @Override
            public void onMaterialFirstPlay(NativePlayerController controller, PlayerDataWrapper data) {
                // Records whether the filled statistics parameters contain mid=1001, the clip id
                // that openClip requests. The expected sequence is false during the preroll and
                // true once the clip plays.
                events.add("first play " + controller.getFilledDataWrapper().prepareParametersForVideo().contains("mid=1001"));
            }

            @Override
            public void onCompleted(NativePlayerController controller) {
                events.add("completed");
            }
        });
        openClip(player, "235030");
        assertEquals(1, server.hits("/vad.xml"));
        // A 100 ms step lets the 4000 ms preroll run to completion within the 300-round limit.
        runUntil(() -> events.contains("completed"), 100);

        // Every VAST pixel, both midpoint URLs included, must be requested exactly once, so no
        // pixel is skipped or repeated.
        for (String pixel : new String[]{"impression", "firstQuartile", "midpoint", "midpoint-2", "thirdQuartile", "complete"}) {
            assertEquals(pixel, 1, server.hits("/pixel/vast-" + pixel));
        }
        // Waits for the fourth event, the clip's own first play, which follows the preroll's
        // completion.
        runUntil(() -> events.size() > 3, 10);
        assertEquals("[advert Linear, first play false, completed, first play true]", events.toString());
        assertTrue(plays(player, "clip-hq.mp4"));

        // the clip's queue item, written to a parcel and restored, still reports its clip
        Parcel parcel = Parcel.obtain();
        // The current item is read from the private mPlayerState after the switch, so it is the
        // clip's item.
        parcel.writeParcelable(((PlayerState) field(player, "mPlayerState")).getCurrentItem(), 0);
        // The position is rewound to 0 because reading starts at the current position, which is
        // after the written data.
        parcel.setDataPosition(0);
        QueueItem restored = parcel.readParcelable(QueueItem.class.getClassLoader());
        assertEquals(server.mediaUrl("clip-hq.mp4"), restored.getStatisticsMu(true));
    }

    /** Opens clip 1001 with this rekid's preroll, as a host would, and taps play once it shows. */
    private void openClip(NativePlayerBasic player, String rekId) throws InterruptedException {
        // The rekid and the clip URL are both set before the surface arrives.
        player.setRekId(rekId);
        player.setVideoClipUrl(server.clipUrl("1001"));
        TextureView video = (TextureView) player.findViewById(R.id.native_player_texture_view);
        // The surface is passed straight to the view's listener with a 1080×720 size, because the
        // texture view does not report one by itself here.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 720);
        runUntil(() -> player.findViewById(R.id.native_player_play_button).isShown(), 10);
        // Clip info for mid 1001 must have been fetched exactly once by the time the play button
        // shows.
        assertEquals(1, server.hits("/player/mid/1001"));
        player.findViewById(R.id.native_player_play_button).performClick();
    }

    /** A preroll that cannot be read leaves the clip to play alone. */
    @Test
    public void brokenPrerollLeavesTheClipPlayable() throws Exception {
        // Only the clip's media is registered, because rekid 235031's preroll is not expected to
        // play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.mediaUrl("clip-hq.mp4")), new ShadowMediaPlayer.MediaInfo(20000, 10));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativePlayerBasic player = new NativePlayerBasic(activity);
        activity.setContentView(player);
        openClip(player, "235031");
        runUntil(() -> plays(player, "clip-hq.mp4"), 10);

        // The preroll request is still made once, so the clip plays after a failed read rather
        // than after a skipped request.
        assertEquals(1, server.hits("/vad.xml"));
        assertTrue(plays(player, "clip-hq.mp4"));
    }

    /** Whether the player's media player has started this stand-in media file. */
    private boolean plays(NativePlayerController player, String media) {
        // The field is null until the player creates its media player, and that case counts as not
        // playing.
        android.media.MediaPlayer mediaPlayer = (android.media.MediaPlayer) field(player, "mMediaPlayer");
        // Both the STARTED state and the data source are required, so a preroll that is playing
        // does not count as the clip.
        return mediaPlayer != null && shadowOf(mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED
                && shadowOf(mediaPlayer).getDataSource().equals(DataSource.toDataSource(server.mediaUrl(media)));
    }

    /** A field of the player that the SDK keeps to itself. */
    private static Object field(NativePlayerController player, String name) {
        try {
            // getDeclaredField looks only in NativePlayerController itself, so fields declared in
            // subclasses such as NativePlayerBasic cannot be read this way.
            java.lang.reflect.Field field = NativePlayerController.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(player);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown as AssertionError, so a renamed field shows up as a
            // test failure.
            throw new AssertionError(e);
        }
    }

    /** An ad-server deep link for a rekid sends that rekid's advert request to the link's address. */
    @Test
    public void deepLinkRedirectsTheAdvertRequestOfItsRekId() throws Exception {
        // The target address is percent-encoded, so its own query stays inside the url parameter
        // and does not split into the link's parameters.
        String link = "https://adserver.example/app?rekid=235098&type=7&url=" + Uri.encode(server.getAdvertUrl() + "rekid=235029");
        assertTrue(Saggitarius.getInstance().handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));

        final List<String> slots = new ArrayList<>();
        // The config uses rekid 235098, the same rekid the deep link names, so the redirect
        // applies.
        SaggitariusConfig config = new SaggitariusConfig(context, 235098, null, new NetsprintDataWrapper("https://tv.example", new ArrayList<>(), 300, 300));
        // The handler is called once per slot code, either through onAdvert or through
        // onAdvertNotHandled.
        Saggitarius.getInstance().prepareAdvert(context, config, new SaggitariusHandlerNewAdvertCodes(Arrays.asList("070", "071")) {
            @Override
            public void onAdvert(SaggitariusAdvert advert, String slot, Response response) {
                slots.add(slot + " " + response.getType());
            }

            @Override
            public void onAdvertNotHandled(String slot, AdvertType.ADVERT_TYPE type) {
                slots.add(slot + " none");
            }

            @Override
            public void onAdvertError(Exception exception) {
                slots.add("error");
            }
        }).loadAdvert();
        // Both slots must report, whether or not they are filled, before the asserts run.
        runUntil(() -> slots.size() == 2, 10);

        // Two slot results with a single /mapp.js hit show that one advert request served both
        // slots.
        assertEquals("[070 1221, 071 none]", slots.toString());
        assertEquals(1, server.hits("/mapp.js"));
    }

    /** The cookie-merging deep link back into the app: its statid goes with the next advert request. */
    @Test
    public void cookieDeepLinkSendsItsStatIdToTheAdServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The link's scheme is the app's package name, with the statid passed as a query
        // parameter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getPackageName() + "://merge?statid=merged-42&src=app"));
        SaggitariusCookiesMergingHelper.handleCookieMergingDeeplink(activity, link);

        // The helper consumes the link by clearing the intent's data.
        assertNull(link.getData());
        assertEquals("merged-42", SaggitariusCookiesMergingHelper.getMergingCookies(context).get("statid"));
        // A completed page load is needed so that an advert request reaches /mapp.js and its
        // cookie can be checked.
        assertTrue(StandInPage.load(context, 235029, StandInPage.anyType("070")).completed);
        // The message argument is the last cookie itself, so a failure prints what was sent.
        assertTrue(server.lastCookie("/mapp.js"), server.lastCookie("/mapp.js").contains("statid=merged-42"));
    }

    /** Netsprint and BusinessClick slots are filled from the stand-in's Netsprint answer. */
    @Test
    public void netsprintSlotsAreFilled() throws Exception {
        server.serveNext("235026", 2);
        // Two page loads follow, one for slot 030 and one for slot 031, and each is expected to
        // query /netsprint, which the final count checks.
        StandInPage page = StandInPage.load(context, 235026, StandInPage.anyType("030"));
        assertNull(page.error);
        assertEquals("Netsprint", page.slot("030").getResponse().getNativeResponse().getTitle());

        page = StandInPage.load(context, 235026, StandInPage.anyType("031"));
        assertNull(page.error);
        assertNotNull(page.slot("031"));
        assertEquals("BusinessClick", page.slot("031").getResponse().getNativeResponse().getTitle());
        assertEquals(2, server.hits("/netsprint"));
    }
}

/*
 * Walks the SDK's public calls in the order a host app would make them, all against one
 * StandInAdServer, and prints what each step returns. A NativePlayerBasic with rekid 235030 plays
 * clip 1001 after its preroll, and every preroll pixel is checked. A deep link then redirects
 * rekid 235097's advert request to rekid 235029's data. Last, an install referrer broadcast is
 * decoded by ReferralReceiver. Time moves only through SdkPlayerTest.runUntil, which idles the
 * main looper step by step.
 */
package pl.melnolia.saggitarius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.Base64;
import android.view.TextureView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import pl.melnolia.saggitarius.broadcast.ReferralReceiver;
import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.customcomponent.player.NativePlayerBasic;
import pl.melnolia.saggitarius.customcomponent.player.NativePlayerController;
import pl.melnolia.saggitarius.customcomponent.player.interfaces.AOnPlayerEventsListener;
import pl.melnolia.saggitarius.handler.SaggitariusHandlerManual;
import pl.melnolia.saggitarius.netsprint.pojo.NetsprintDataWrapper;
import pl.melnolia.saggitarius.standin.StandInAdServer;
import pl.melnolia.saggitarius.statistics.wrapper.PlayerDataWrapper;

/**
 * The SDK's calls as a host app makes them, against the stand-in ad server: a clip with a
 * preroll, an ad-server deep link and an install referrer. Run: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        StandInAdServer server = new StandInAdServer(0);
        // Set before the player or the SDK request anything, so all their requests go to this
        // server.
        System.setProperty("saggitarius.server", server.getAdvertUrl());
        // Robolectric's media player plays these addresses for the given length (ms).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.mediaUrl("preroll.mp4")), new ShadowMediaPlayer.MediaInfo(4000, 10));
        // The clip runs 20000 ms against the preroll's 4000 ms, so the two can be told apart by
        // their media addresses.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.mediaUrl("clip-hq.mp4")), new ShadowMediaPlayer.MediaInfo(20000, 10));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // 1. Play a clip; its info asks for an advert, so the preroll of rekid 235030 comes first.
        final boolean[] clipStarted = {false};
        NativePlayerBasic player = new NativePlayerBasic(activity);
        activity.setContentView(player);
        // The rekid is given before the clip address, so the preroll for 235030 is in place when
        // the clip is opened.
        player.setRekId("235030");
        player.setOnPlayerEventsListener(new AOnPlayerEventsListener() {
            @Override
            public void onMaterialFirstPlay(NativePlayerController controller, PlayerDataWrapper data) {
                System.out.println("playing " + controller.getFilledDataWrapper().prepareParametersForVideo());
                // Both the preroll and the clip fire this callback; only the clip's parameters
                // contain "mid=1001", so only the clip sets the flag.
                clipStarted[0] = controller.getFilledDataWrapper().prepareParametersForVideo().contains("mid=1001");
            }
        });
        player.setVideoClipUrl(server.clipUrl("1001"));
        TextureView video = (TextureView) player.findViewById(R.id.native_player_texture_view);
        // The surface is handed over by hand, as if it had been created, so the player can go on
        // preparing.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 720);
        // The play button shows only once loading is done; tapping it earlier would do nothing.
        SdkPlayerTest.runUntil(() -> player.findViewById(R.id.native_player_play_button).isShown(), 10);
        player.findViewById(R.id.native_player_play_button).performClick();
        // Steps of 100 ms, because the 4000 ms preroll has to finish before the clip can start.
        SdkPlayerTest.runUntil(() -> clipStarted[0], 100);
        // Both midpoint addresses must be hit exactly once, and the same holds for each quartile,
        // the impression and complete.
        for (String pixel : new String[]{"impression", "firstQuartile", "midpoint", "midpoint-2", "thirdQuartile", "complete"}) {
            System.out.println("preroll pixel " + pixel + ": " + server.hits("/pixel/vast-" + pixel));
            assertEquals(1, server.hits("/pixel/vast-" + pixel));
        }
        assertTrue("the clip follows the preroll", clipStarted[0]);

        // 2. An ad-server deep link: adverts of its rekid now come from the link's address.
        Uri link = Uri.parse("https://adserver.example/app?rekid=235097&type=7&url=" + Uri.encode(server.getAdvertUrl() + "rekid=235029"));
        // handleIntent returns true when it takes the link as an ad-server deep link.
        assertTrue(Saggitarius.getInstance().handleIntent(new Intent(Intent.ACTION_VIEW, link)));
        final SaggitariusAdvert[] advert = new SaggitariusAdvert[1];
        // The config asks for rekid 235097, but its request goes to the link's address.
        SaggitariusConfig config = new SaggitariusConfig(activity, 235097, null, new NetsprintDataWrapper("https://tv.example", new ArrayList<>(), 300, 300));
        Saggitarius.getInstance().prepareAdvert(activity, config, new SaggitariusHandlerManual() {
            @Override
            public void onAdvertSuccess(SaggitariusAdvert loaded) {
                advert[0] = loaded;
            }

            @Override
            public void onAdvertError(Exception exception) {
                System.out.println("advert error " + exception);
            }
        }).loadAdvert();
        SdkPlayerTest.runUntil(() -> advert[0] != null, 10);
        System.out.println("deep-linked slots: " + advert[0].getResponse().getSlots().keySet());
        // Type 1221 on slot 070 is what rekid 235029 serves, which shows that the redirect took
        // effect.
        assertEquals(1221, advert[0].getResponse().getSlots().get("070").getType());

        // 3. Google Play delivers the install referrer (utm_source in Base64) to the manifest's receiver.
        String source = Base64.encodeToString("kampania-jesien".getBytes("UTF-8"), Base64.NO_WRAP);
        // setPackage limits delivery to this app's own receivers.
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(activity.getPackageName()).putExtra("referrer", "utm_source=" + Uri.encode(source) + "&utm_medium=cpc"));
        SdkPlayerTest.runUntil(() -> ReferralReceiver.getReferralParams(activity) != null, 10);
        System.out.println("install referrer: " + ReferralReceiver.getReferralParams(activity));
        // The receiver stores utm_source decoded from Base64, not the whole referrer string.
        assertEquals("kampania-jesien", ReferralReceiver.getReferralParams(activity));

        server.stop();
    }
}

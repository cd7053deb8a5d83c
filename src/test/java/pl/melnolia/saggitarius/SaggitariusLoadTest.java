/*
 * Loads pages of slots from StandInAdServer through StandInPage and checks what comes back: the
 * filled adverts, the error, and the requests the server counted. Each test starts its own server
 * and points the "saggitarius.server" property at it, and the server is stopped afterwards.
 * homeSlots gives the slot-to-types map the load takes, and tests change single entries of it to
 * cover slots that are rejected by type.
 */
package pl.melnolia.saggitarius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.EnumSet;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.melnolia.saggitarius.pojo.adverts.AdvertType;
import pl.melnolia.saggitarius.pojo.adverts.AdvertType.ADVERT_TYPE;
import pl.melnolia.saggitarius.standin.StandInAdServer;

/** A page's slots loaded from the stand-in ad server through SaggitariusAdvert.SagittaRXiusAdvert. */
@RunWith(RobolectricTestRunner.class)
public class SaggitariusLoadTest {
    private StandInAdServer server;
    /**
     * The application context is enough, because these loads build no views.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new StandInAdServer(0);
        System.setProperty("saggitarius.server", server.getAdvertUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The home page's slots, as the home grid asks for them (homeGridSlotsConfig). */
    private static HashMap<String, EnumSet<ADVERT_TYPE>> homeSlots() {
        // A new map on every call, so a test can change entries without affecting the others.
        HashMap<String, EnumSet<ADVERT_TYPE>> config = new HashMap<>();
        config.put("003", EnumSet.of(ADVERT_TYPE.NATIVE_BANNER, ADVERT_TYPE.AD_MOB_BANNER));
        config.put("005", EnumSet.of(ADVERT_TYPE.NATIVE_RECTANGLE, ADVERT_TYPE.AD_MOB_RECTANGLE, ADVERT_TYPE.BUISNESS_CLICK_RECTANGLE));
        config.put("010", AdvertType.getOverlaySet());
        // 030 and 031 share one set object; changing it would change both slots.
        EnumSet<ADVERT_TYPE> articles = EnumSet.of(ADVERT_TYPE.NATIVE_AD_ARTICLE, ADVERT_TYPE.NATIVE_FACEBOOK, ADVERT_TYPE.NATIVE_NETSPRINT, ADVERT_TYPE.NATIVE_BUISNESS_CLICK);
        config.put("030", articles);
        config.put("031", articles);
        return config;
    }

    @Test
    public void pageSlotsArriveOnePerAcceptedSlotWithBodiesAndPixels() throws Exception {
        StandInPage page = StandInPage.load(context, 235026, homeSlots());

        assertNull(page.error);
        assertTrue(page.completed);
        // 031 is a Facebook native, which the stand-in never fills: it is dropped, the rest come.
        assertEquals(4, page.adverts.size());
        // The dropped slot has no advert at all, and the page still counts as completed.
        assertNull(page.slot("031"));
        assertEquals(3021, page.slot("003").getResponse().getType());
        assertTrue(page.slot("003").getResponse().getContent().getBody().contains("Banner"));
        assertEquals("Artykuł sponsorowany", page.slot("030").getResponse().getNativeResponse().getTitle());
        // The whole page takes one advert request; the banner body is fetched by a second,
        // separate request.
        assertEquals(1, server.hits("/mapp.js"));
        assertEquals(1, server.hits("/body/banner"));
        for (String slot : new String[]{"003", "005", "010", "030", "031"}) {
            // Pixels may still be in flight when load returns, so each one is polled for up to 100
            // times 10 ms.
            for (int i = 0; i < 100 && server.hits("/pixel/235026-" + slot) == 0; i++) {
                Thread.sleep(10);
            }
            // Exactly one pixel per slot, 031 included, even though no advert was returned for it.
            assertEquals(slot, 1, server.hits("/pixel/235026-" + slot));
        }
    }

    @Test
    public void slotOfATypeThePageDoesNotTakeIsLeftOut() throws Exception {
        HashMap<String, EnumSet<ADVERT_TYPE>> config = homeSlots();
        // 003 is served as type 3021, which this set does not accept, so the slot is left out
        // while the rest load.
        config.put("003", EnumSet.of(ADVERT_TYPE.AD_MOB_BANNER));
        StandInPage page = StandInPage.load(context, 235026, config);

        assertTrue(page.completed);
        assertNull(page.slot("003"));
        assertNotNull(page.slot("005"));
    }

    @Test
    public void rejectedRekIdsEndInAnError() throws Exception {
        // 0 fails the SDK's own config check; 1 is unknown to the server.
        for (int rekId : new int[]{0, 1}) {
            StandInPage page = StandInPage.load(context, rekId, homeSlots());
            assertNotNull("rekid " + rekId, page.error);
            assertFalse(page.completed);
            assertTrue(page.adverts.isEmpty());
        }
        // Only rekid 1 reaches the server; the count of one shows that 0 is rejected before any
        // request.
        assertEquals(1, server.hits("/mapp.js"));
    }

    @Test
    public void serverDownEndsInAnError() throws Exception {
        // Stopped before the load, so the request itself fails.
        server.stop();
        StandInPage page = StandInPage.load(context, 235026, homeSlots());

        assertNotNull(page.error);
        assertTrue(page.adverts.isEmpty());
    }

    @Test
    public void brokenSlotEndsThePageInAnError() throws Exception {
        // Set 10 of 235027 holds the broken slot, and one broken slot fails the whole page with no
        // adverts.
        server.serveNext("235027", 10);
        StandInPage page = StandInPage.load(context, 235027, StandInPage.anyType("005", "030"));

        assertNotNull(page.error);
        assertTrue(page.adverts.isEmpty());
    }
}

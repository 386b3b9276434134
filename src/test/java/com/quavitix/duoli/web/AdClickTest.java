/*
 * Checks that ad clicks are reported to user_centre/adLog for the logged-in user. Before each test
 * the stub server starts and AdCilckedUtil's static day and counter are reset. The test then logs
 * a user in, opens MainActivity and clicks eleven times, and finally counts the requests the
 * server saw.
 */
package com.quavitix.duoli.web;

import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.MainActivity;
import com.quavitix.duoli.utils.AdCilckedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** J42: clicks on ads reported to user_centre/adLog. */
@RunWith(RobolectricTestRunner.class)
public class AdClickTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.start();
        // the counter as a new process starts it
        ReflectionHelpers.setStaticField(AdCilckedUtil.class, "date", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
        // Statics outlive a test in the same JVM, so both are reset here before any click happens.
        ReflectionHelpers.setStaticField(AdCilckedUtil.class, "clickCount", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Ten clicks a day are reported for the logged-in user; the eleventh is not. */
    @Test
    public void tenClicksADayAreReported() {
        AppRun.logInWithIm(server, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.drain();
        for (int click = 1; click <= 11; click++) {
            AdCilckedUtil.AdvertisementClicked(main, 1);
            // Draining after each click lets that click's report finish before the next one is
            // made.
            AppRun.drain();
        }
        assertEquals(10, server.requests("user_centre/adLog").size());
        // Index 9 is the tenth and last request, since the eleventh click adds none.
        StubServer.Req last = server.requests("user_centre/adLog").get(9);
        assertEquals("1", last.param("log_from"));
        assertEquals(10, last.answer.getAsJsonObject("data").get("count").getAsInt());
    }
}

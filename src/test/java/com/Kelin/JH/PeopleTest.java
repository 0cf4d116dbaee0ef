package com.Kelin.JH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    private HttpServer server;

    /** Starts the app as its users do: the manifest's launcher activity. */
    @SuppressWarnings("unchecked")
    static ActivityController<People> launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.Kelin.JH");
        // The activity class comes from the manifest's launcher entry, so the test exercises
        // whatever activity users start; the cast assumes it is People.
        Class<People> launcher = (Class<People>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Taps the contact row and starts the activity that People asked for. */
    static ActivityController<Chat> openChat(People people) {
        people.linear_layout.performClick();
        // Takes the intent People passed to startActivity; it is null, and the next line throws,
        // if the tap started nothing.
        Intent started = shadowOf(people).getNextStartedActivity();
        assertEquals(Chat.class.getName(), started.getComponent().getClassName());
        // Building Chat from the captured intent keeps any extras People put on it.
        return Robolectric.buildActivity(Chat.class, started).setup();
    }

    /** Sends a message and waits out the reply's timer; returns the newest row's text. */
    static String send(Chat chat, String text) {
        chat.edit_message.setText(text);
        chat.btn_send.performClick();
        // Advances the looper's virtual clock, so delayed tasks due within 11 seconds run at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // After the reply has run this is the reply's text, not the sent text.
        return chat.user_messages.get(chat.user_messages.size() - 1).txt_msg;
    }

    static boolean bannerShown(LinearLayout ads) {
        // A banner counts as shown only when it is the single child and visible.
        return ads.getChildCount() == 1 && ads.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /** Runs the main looper until the condition holds, for at most the given seconds. */
    static boolean idleUntil(Callable<Boolean> condition, int seconds) throws Exception {
        // The HTTP server answers on its own real thread, so this waits in wall-clock time, runs
        // tasks that are due, and sleeps 50 ms between checks instead of advancing virtual time.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Before
    public void reset() {
        // The chained assignment sets all three statics to an empty string.
        People.appId = People.banner = People.interstitial = "";
        Virables.reply_index = 0;
    }

    @After
    public void stopServer() {
        // The field is null when the test served nothing, or after a test stopped the server
        // itself.
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(String json) throws Exception {
        final byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // The port is fixed, so this throws if 8089 is taken; a backlog of 0 uses the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/ads.json", exchange -> {
            // The length is the UTF-8 byte count, which can differ from the string's character
            // count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @Test
    public void startShowsLastMessage() throws Exception {
        new SaveSystem(RuntimeEnvironment.getApplication()).SaveStringData("last_message", "See you");
        People people = launch().get();
        assertEquals("See you", people.txt_message.getText().toString());
        assertNotNull(people.txt_message.getTypeface());
    }

    @Test
    public void tappingRowOpensChat() throws Exception {
        openChat(launch().get());
    }

    @Test
    public void backFromChatShowsNewestMessage() throws Exception {
        ActivityController<People> controller = launch();
        Chat chat = openChat(controller.get()).get();
        send(chat, "Bye");

        controller.pause().stop();
        chat.btn_back.performClick();
        assertTrue(chat.isFinishing());
        controller.restart().start().resume();
        assertEquals(Chat.fake_messages[0], controller.get().txt_message.getText().toString());
    }

    @Test
    public void adSettingsGiveBannerAndInterstitial() throws Exception {
        // The path is relative to the test's working directory.
        serve(new String(Files.readAllBytes(Paths.get("stubs/ads/ads.json")), StandardCharsets.UTF_8));
        final People people = launch().get();
        assertTrue(idleUntil(() -> bannerShown(people.linear_layout_ads), 10));
        assertTrue(people.mInterstitialAd.isLoaded());

        final Chat chat = openChat(people).get();
        assertTrue(idleUntil(() -> bannerShown(chat.linear_layout_ads), 10));
        assertTrue(chat.mInterstitialAd.isLoaded());
    }

    @Test
    public void adErrorsLeaveScreenWorking() throws Exception {
        // The entry has no Interstitial key; the test expects appId to be read but no banner view
        // added and no interstitial loaded, and the chat must still open.
        serve("[{\"AppId\": \"app\", \"Banner\": \"banner\"}]");
        final People people = launch().get();
        assertTrue(idleUntil(() -> People.appId.equals("app"), 10));
        assertEquals(0, people.linear_layout_ads.getChildCount());
        assertFalse(people.mInterstitialAd.isLoaded());
        openChat(people);

        // With the server gone, the next launch's request fails.
        server.stop(0);
        server = null;
        People offline = launch().get();
        // Polls a condition that never holds, simply running the looper for three seconds so any
        // failure is handled before the checks.
        idleUntil(() -> false, 3);
        assertEquals(0, offline.linear_layout_ads.getChildCount());
        openChat(offline);
    }
}

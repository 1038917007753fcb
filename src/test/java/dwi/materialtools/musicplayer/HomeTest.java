package dwi.materialtools.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.OkHttpClient;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import phone.AppServer;

/** Home: its buttons, the install count, the apps strip and the ad stand-ins. */
public class HomeTest extends PhoneTestSupport {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A client counts as idle when its dispatcher has no running calls; calls still queued are not
     * counted.
     */
    private static boolean idle(retrofit2.Retrofit client) {
        return ((OkHttpClient) client.callFactory()).dispatcher().runningCallsCount() == 0;
    }

    /** Launches Home and waits until both its requests are answered and their callbacks have run. */
    private HomeActivity launch() throws Exception {
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Both clients must be idle at the same check. await pumps the main looper between checks
        // and returns false after 5 s, failing the assertion.
        assertTrue(await(() -> idle(ApiClient.getSkylightClient()) && idle(ApiClient.getRoyelUniClient())));
        // idle(0) runs what is due now, so callbacks posted by the finished calls complete before
        // the caller inspects the screen.
        idle(0);
        return h;
    }

    private String installMark() {
        // The install mark lives under key "uname" in the JsonData preferences, and an empty value
        // means it has not been counted.
        return app.getSharedPreferences("JsonData", 0).getString("uname", "");
    }

    @Test
    public void buttonsOpenPlayerOnTheirTabs() {
        int[] buttons = {R.id.btnAllSong, R.id.btnArtists, R.id.btnAlbum, R.id.btnFolder, R.id.btnPlayList, R.id.btnSettings};
        Class<?>[] tabs = {AllMusicFragment.class, ArtistFragment.class, AlbumsFragment.class, FolderFragment.class,
                PlaylistFragment.class, SettingFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each open() builds a fresh Home and player, so each tab is checked on its own.
            open(buttons[i]);
            assertEquals(tabs[i], shown().getClass());
        }
    }

    @Test
    public void firstConnectedLaunchCountsTheInstallOnce() throws Exception {
        launch();
        assertEquals("install", installMark());
        // The second launch must not post again, because the mark set after the first success
        // stops it; the server therefore records one install for this package.
        launch();
        assertEquals(1, server.installs(app.getPackageName()));
    }

    @Test
    public void installNotMarkedWithoutSuccessSoNextLaunchPostsAgain() throws Exception {
        // The answers are a 200 whose body reports success 0, and a 500 with a plain body. Neither
        // may set the mark.
        for (final String[] answer : new String[][] {{"200", "{\"success\":0,\"message\":\"no\"}"}, {"500", "oops"}}) {
            final AtomicInteger posts = new AtomicInteger();
            // Port 0 lets the system pick a free loopback port.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ex -> {
                // Only paths containing installcount are counted, but every request gets the same
                // answer.
                if (ex.getRequestURI().getPath().contains("installcount")) posts.incrementAndGet();
                byte[] body = answer[1].getBytes();
                ex.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            server.start();
            // These JVM properties send plain HTTP through this server for the current pass.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
            try {
                launch();
                launch();
                // Both launches posted, because no mark was stored after the failure.
                assertEquals(2, posts.get());
                assertEquals("", installMark());
            } finally {
                // Stopping the server and clearing the properties in finally keeps the next pass
                // and later tests off a stopped server.
                server.stop(0);
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
            }
        }
    }

    @Test
    public void appsStripLeavesOwnAppOutShowsAtMostFourAndTapOpensUrl() throws Exception {
        StringBuilder json = new StringBuilder("[");
        // Six entries are built, and entry 1 links to this app's own package.
        for (int i = 0; i < 6; i++) {
            String id = i == 1 ? app.getPackageName() : "app" + i;
            json.append(i > 0 ? "," : "").append("{\"url\":\"https://play.google.com/store/apps/details?id=").append(id)
                    .append("\",\"imgpath\":\"http://img.example/").append(i).append(".png\",\"title\":\"App ").append(i).append("\"}");
        }
        File apps = tmp.newFile("apps.json");
        Files.write(apps.toPath(), json.append("]").toString().getBytes("UTF-8"));
        AppServer appsServer = AppServer.start(apps);
        appsServer.useAsProxy();
        try {
            HomeActivity h = launch();
            RecyclerView strip = (RecyclerView) h.findViewById(R.id.moreAppGrid);
            frames(h.getWindow().getDecorView(), 100);
            assertEquals(View.VISIBLE, strip.getVisibility());
            // Dropping the app's own entry leaves five, and the strip shows four, so App 5 is cut.
            assertEquals(4, strip.getChildCount());
            String[] titles = {"App 0", "App 2", "App 3", "App 4"};
            for (int i = 0; i < 4; i++) assertEquals(titles[i], text(strip.getChildAt(i), R.id.name));
            // Row 1 is App 2, so its store URL is opened with ACTION_VIEW.
            tap(strip.getChildAt(1));
            Intent view = shadowOf(h).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=app2", view.getDataString());
        } finally {
            appsServer.stop();
        }
    }

    @Test
    public void adStandInsLeaveScreensWorking() {
        open(R.id.btnSettings);
        // The native ad container on Home is gone, while the player's banner stays visible with an
        // AdView as its first child.
        assertEquals(View.GONE, home.findViewById(R.id.native_ad_container).getVisibility());
        LinearLayout banner = (LinearLayout) player.findViewById(R.id.linearAdsBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals("ads1", app.getSharedPreferences("JsonData", 0).getString("ads1", ""));
        assertTrue(shown() instanceof SettingFragment);
    }
}

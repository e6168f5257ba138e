package com.example.surafel.ethiocsa;

import static com.example.surafel.ethiocsa.Screens.background;
import static com.example.surafel.ethiocsa.Screens.list;
import static com.example.surafel.ethiocsa.Screens.pick;
import static com.example.surafel.ethiocsa.Screens.position;
import static com.example.surafel.ethiocsa.Screens.start;
import static com.example.surafel.ethiocsa.Screens.text;
import static com.example.surafel.ethiocsa.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logos and ads from the sdcard/EthioCSAImages cache, or from the image server stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
    static final File CACHE = new File("sdcard/EthioCSAImages");
    static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // inheritIO sends the server's output to the test output.
        server = new ProcessBuilder("python3", "stubs/image_server.py").inheritIO().start();
        // Polls with a connect. Tries 0 to 100 make 101 attempts with 100 ms sleeps between them,
        // about 10 s, before the last failure is rethrown.
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("127.0.0.1", 8080)) {
                return;
            } catch (IOException notYet) {
                if (tries == 100) {
                    throw notYet;
                }
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // waitFor returns once the process has exited, so the port can be taken by the next
        // server.
        server.destroy();
        server.waitFor();
    }

    // the device's sdcard, with an empty image cache
    @Before
    public void emptyCache() {
        // Creates the sdcard directory relative to the working directory. The cache directory may
        // not exist yet, and then listFiles returns null, which the loop guard allows.
        CACHE.getParentFile().mkdir();
        File[] cached = CACHE.listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) {
            cached[i].delete();
        }
    }

    /**
     * Builds a fresh row view for the row with this _id.
     */
    static View row(ListView list, long id) {
        return list.getAdapter().getView(position(list, id), null, list);
    }

    /**
     * Runs the queued downloads first, then idles the main looper so their results reach the
     * views. Skipping the idle leaves the ImageViews empty.
     */
    static void downloads() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLogoIsDownloadedOnceThenShownFromTheCache() {
        MainActivity main = start();
        pick(main, R.id.federal_category_list, 1);
        pick(main, R.id.sector_category_list, 1);
        ListView companies = list(main, R.id.company_list);
        View row = row(companies, 1);
        assertTrue(visible(row, R.id.logo));
        assertFalse(visible(row, R.id.logo_placeholder));
        // Building the row queued a fetch; nothing has been downloaded yet.
        assertTrue(background.hasQueuedTasks());
        downloads();
        assertTrue(new File(CACHE, "blue_nile_logo.png").length() > 0);
        assertNotNull(((ImageView) row.findViewById(R.id.logo)).getDrawable());

        // cached now: shown at once, with nothing fetched
        View again = row(companies, 1);
        // A cached logo is set while the row is built, so no fetch is queued.
        assertFalse(background.hasQueuedTasks());
        assertNotNull(((ImageView) again.findViewById(R.id.logo)).getDrawable());
    }

    @Test
    public void aNullOrEmptyLogoShowsTheFirstLetter() {
        MainActivity main = start();
        pick(main, R.id.federal_category_list, 1);
        pick(main, R.id.sector_category_list, 2);
        // Company 2, under sector 2, has a null logo. Company 3, under association 2, has an empty
        // one.
        View nullLogo = row(list(main, R.id.company_list), 2);
        main.onBackPressed();
        main.onBackPressed();
        pick(main, R.id.federal_category_list, 2);
        View emptyLogo = row(list(main, R.id.company_list), 3);
        for (View row : new View[] {nullLogo, emptyLogo}) {
            assertTrue(visible(row, R.id.logo_placeholder));
            assertFalse(visible(row, R.id.logo));
            assertNotNull(row.findViewById(R.id.logo_placeholder).getBackground());
        }
        // The placeholder letter is the first letter of the company's name.
        assertEquals("A", text(nullLogo, R.id.logo_placeholder));
        assertEquals("T", text(emptyLogo, R.id.logo_placeholder));
    }

    @Test
    public void theDetailDownloadsItsAdOrHidesANullOne() {
        MainActivity main = start();
        pick(main, R.id.federal_category_list, 2);
        View detail = pick(main, R.id.company_list, 4).getView();
        assertTrue(visible(detail, R.id.ad_label));
        // The advert label shows at once, but the image is empty until the download runs.
        assertNull(((ImageView) detail.findViewById(R.id.advert_image)).getDrawable());
        downloads();
        assertTrue(new File(CACHE, "simien_ad.png").length() > 0);
        assertNotNull(((ImageView) detail.findViewById(R.id.advert_image)).getDrawable());

        main.onBackPressed();
        // Company 3 has a null advert, so both the image and its label are hidden.
        View noAd = pick(main, R.id.company_list, 3).getView();
        assertFalse(visible(noAd, R.id.advert_image));
        assertFalse(visible(noAd, R.id.ad_label));
        assertNull(((ImageView) noAd.findViewById(R.id.advert_image)).getDrawable());
    }

    @Test
    public void aRecycledRowKeepsItsOwnLogoWhenAnEarlierDownloadEnds() {
        MainActivity main = start();
        // The search for "o" lists both company 6, Harar, and company 8, Gondar; running the
        // downloads caches both logos.
        ListView found = SearchTest.search(main, "o").getListView();
        downloads();
        // Harar's logo is cached, Gondar's not: the row starts Gondar's download, then is scrolled to Harar
        new File(CACHE, "gondar_logo.png").delete();
        View row = row(found, 8);
        // The row that started Gondar's fetch is passed back as convertView for Harar. Harar's
        // cached logo is set at once, and the later Gondar result must not replace it.
        found.getAdapter().getView(position(found, 6), row, found);
        Drawable harar = ((ImageView) row.findViewById(R.id.logo)).getDrawable();
        assertNotNull(harar);
        downloads();
        assertSame(harar, ((ImageView) row.findViewById(R.id.logo)).getDrawable());
    }

    @Test
    public void aDownloadCutShortLeavesNoFileInTheCache() throws Exception {
        // Frees port 8080 for the server below.
        stopServer();
        // an image server that sends the start of a file and drops the connection
        final ServerSocket cut = new ServerSocket(8080, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try {
                while (true) {
                    try (Socket client = cut.accept()) {
                        // The 1 s timeout ends a connection that sends no request. The loop then
                        // reads header lines up to the blank line that ends them.
                        client.setSoTimeout(1000);
                        BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                        while (!request.readLine().isEmpty()) {
                        }
                        // The chunk header 400 (hex) promises 1024 bytes, but only 4 are sent
                        // before try-with-resources closes the socket.
                        client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\npart".getBytes());
                    } catch (SocketTimeoutException noRequest) {
                    }
                }
            } catch (IOException closed) {
            }
        }).start();
        try {
            MainActivity main = start();
            pick(main, R.id.federal_category_list, 1);
            pick(main, R.id.sector_category_list, 1);
            row(list(main, R.id.company_list), 1);
            downloads();
            // The partial body must not be left behind as a cached logo.
            assertFalse(new File(CACHE, "blue_nile_logo.png").exists());
        } finally {
            cut.close();
            // Restores the image server for the tests that follow.
            startServer();
        }
    }
}

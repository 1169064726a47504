/*
 * Robolectric tests of readNovel. The reader runs against a loopback HTTP server on PORT that
 * PageServer starts from src/test/resources/pages, against a bare HttpServer that answers HTML, or
 * with no server at all. openWithPages builds a reader and waits until the RecyclerView adapter
 * lists the expected count. The tests then check each page by the colour at the centre of its
 * bound image, the counter text, what localDatabase and session hold, the shared screenshot and
 * the ad calls. waitFor is the common polling loop: it sleeps in real time for network and
 * decoding threads and advances the looper clock for Picasso's delivery. setUp and
 * stopServerAndPicasso bracket every test so that no server or Picasso instance carries over to
 * the next one.
 */
package com.m.novels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import pageserver.PageServer;

// Pages are told apart by their pixels, which only native graphics decode and scale.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ReadNovelTest {
    /** The colours of the served pages 1.png, 2.png and 3.png. */
    private static final int[] PAGE_COLOURS = {Color.rgb(0, 160, 0), Color.rgb(0, 0, 200), Color.rgb(230, 200, 0)};
    /**
     * The reader finds pages only if it requests this port, and the bad-JSON test binds its own
     * server to the same one.
     */
    private static final int PORT = 8089;
    private HttpServer server;

    @Before
    public void setUp() {
        // Android creates the providers of the manifest; Robolectric leaves Picasso's to the run.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.m.novels.com.squareup.picasso");
    }

    @After
    public void stopServerAndPicasso() throws Exception {
        // server is null when a test never started one, or when it already stopped it, as the
        // offline step does.
        if (server != null) {
            server.stop(0);
        }
        // Picasso's singleton outlives the test, with downloads that the looper reset can leave
        // waiting for good; each test builds its own.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso picasso = (Picasso) singleton.get(null);
        // Clearing the field makes the next Picasso.get() build a fresh instance; shutdown then
        // stops the old instance's threads.
        singleton.set(null, null);
        if (picasso != null) {
            picasso.shutdown();
        }
    }

    private void startPageServer() throws IOException {
        server = PageServer.start(new File("src/test/resources/pages"), PORT);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 50 ms gives about five seconds of real time before the final check
        // fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Picasso batches its results with a delay, which runs on the looper clock.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // The condition is checked once more after the loop, so a timeout fails here instead of
        // returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    private static RecyclerView list(readNovel reader) {
        return reader.findViewById(R.id.recyclerView);
    }

    private static String counter(readNovel reader) {
        return ((TextView) reader.findViewById(R.id.pageNumber)).getText().toString();
    }

    private static readNovel openWithPages(int count) throws InterruptedException {
        readNovel reader = Robolectric.buildActivity(readNovel.class).setup().get();
        // getAdapter is null until the reader sets one, so it is checked before the items are
        // counted.
        waitFor(() -> list(reader).getAdapter() != null && list(reader).getAdapter().getItemCount() == count);
        return reader;
    }

    /** The colour in the middle of the image that the row at position shows, once it is bound. */
    private static int shownColour(readNovel reader, int position) {
        RecyclerView.ViewHolder holder = list(reader).findViewHolderForAdapterPosition(position);
        Drawable image = holder == null ? null : ((imageViewHolder) holder).imgNovel.getDrawable();
        // A row that is not bound yet, or an image without a bitmap yet, gives 0, which matches no
        // page colour, so waitFor keeps polling.
        if (!(image instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
        // Sampling the centre keeps the match independent of the size the image is scaled to.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int firstVisible(readNovel reader) {
        return ((LinearLayoutManager) list(reader).getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void showsTheServedPagesWithTheCounterAndStoresNoneWhenTheSettingIsNotOne() throws Exception {
        startPageServer();
        readNovel reader = openWithPages(3);

        // The counter shows position plus one over the count, so the first of three pages reads
        // 1/3.
        assertEquals("1/3", counter(reader));
        for (int i = 0; i < 3; i++) {
            final int position = i;
            // Scrolling first brings the row into view so that its holder is bound and can be
            // found.
            list(reader).scrollToPosition(position);
            waitFor(() -> shownColour(reader, position) == PAGE_COLOURS[position]);
        }
        // The online setting was never set to "1", so nothing may have been written to the local
        // store.
        assertEquals(0, new localDatabase(reader).getAllLocalPages().size());
    }

    @Test
    public void withTheServerDownOrAnsweringBadJsonListsTheStoredPages() throws Exception {
        // Magenta matches none of PAGE_COLOURS, so a magenta first row can only come from the
        // store.
        Bitmap stored = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        stored.eraseColor(Color.MAGENTA);
        localDatabase database = new localDatabase(RuntimeEnvironment.getApplication());
        database.insertPageToLocal(stored, 4);
        // Storing pages 4 and 7 means the offline reader should list exactly two pages.
        database.insertPageToLocal(stored, 7);

        readNovel reader = openWithPages(2);
        // No server is listening yet, because startPageServer was not called.
        assertEquals("Internet Connection Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals("1/2", counter(reader));
        waitFor(() -> shownColour(reader, 0) == Color.MAGENTA);

        // This server is bound like PageServer but answers HTML where the reader expects a JSON
        // list.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<html>not a page list</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        openWithPages(2);
        // A second identical toast and the same two stored pages show that bad JSON takes the same
        // path as no server.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Internet Connection Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withTheSettingAtOneStoresDownloadedPagesAndShowsThemFromTheStore() throws Exception {
        // The setting is stored before the reader is built, so pages are written to the store as
        // they download.
        new session(RuntimeEnvironment.getApplication()).setOnline("1");
        startPageServer();
        readNovel reader = openWithPages(3);
        waitFor(() -> shownColour(reader, 0) == PAGE_COLOURS[0]);
        localDatabase database = new localDatabase(reader);
        // The store is polled on its own, because a shown image does not prove that its page was
        // already saved.
        waitFor(() -> database.getImageByPageId(1) != null);

        server.stop(0);
        // server is set to null so that stopServerAndPicasso does not stop it a second time.
        server = null;
        // With no server, the reader can list only stored pages, so the expected count is whatever
        // was saved, at least page 1.
        readNovel offline = openWithPages(database.getAllLocalPages().size());
        waitFor(() -> shownColour(offline, 0) == PAGE_COLOURS[0]);
    }

    @Test
    public void restoresTheSavedPageAndTheCounterFollowsScrolling() throws Exception {
        startPageServer();
        session mSession = new session(RuntimeEnvironment.getApplication());
        // A stored page 2 appears at position 1, because positions count from 0 and pages from 1.
        mSession.setLastPageNumber(2);
        readNovel reader = openWithPages(3);
        waitFor(() -> firstVisible(reader) == 1);
        assertEquals("2/3", counter(reader));

        list(reader).smoothScrollToPosition(2);
        waitFor(() -> counter(reader).equals("3/3"));
        // Scrolling writes the counter's page back to session, so the stored page becomes 3.
        assertEquals(3, mSession.getLastPageNumber());

        mSession.setLastPageNumber(5);
        // Page 5 is past the three served pages, so the reader must stay on the first one.
        readNovel past = openWithPages(3);
        waitFor(() -> firstVisible(past) == 0);
    }

    @Test
    public void shareWritesAScreenshotAndSendsItThroughAChooser() throws Exception {
        readNovel reader = Robolectric.buildActivity(readNovel.class).setup().get();
        reader.findViewById(R.id.imgShare).performClick();

        // The file is read right after the click without any waiting, so the reader must write the
        // screenshot during the click itself.
        File screenshot = new File(Environment.getExternalStorageDirectory(), "Screenshots/novel.png");
        byte[] signature = new byte[8];
        try (FileInputStream in = new FileInputStream(screenshot)) {
            assertEquals(8, in.read(signature));
        }
        // These are the eight bytes that begin every PNG file, so the screenshot was compressed as
        // PNG.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, signature);

        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream must be a file Uri for that same screenshot path.
        assertEquals(Uri.fromFile(screenshot), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** A thread started after the threads in before that waits for a scheduled task, or null. */
    private static Thread newTimerThread(Set<Thread> before) {
        // Threads are compared by identity with the earlier snapshot, and a timer is recognised by
        // a frame in ScheduledThreadPoolExecutor's delay queue, where an idle scheduled pool
        // waits.
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(thread -> !before.contains(thread.getKey()) && Arrays.stream(thread.getValue())
                        .anyMatch(frame -> frame.getClassName().endsWith("ScheduledThreadPoolExecutor$DelayedWorkQueue")))
                .map(thread -> thread.getKey()).findFirst().orElse(null);
    }

    @Test
    public void loadsTheBannerTriesTheInterstitialOnBackAndStopsItsTimerWhenClosed() throws Exception {
        // The snapshot is taken before the reader exists, so only threads that the reader starts
        // are found.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<readNovel> controller = Robolectric.buildActivity(readNovel.class).setup();
        readNovel reader = controller.get();
        assertEquals("Ad", ((TextView) reader.findViewById(R.id.adView)).getText().toString());
        // Back must finish the activity even though the interstitial used here always reports that
        // it is not loaded.
        reader.findViewById(R.id.imgBack).performClick();
        assertTrue(reader.isFinishing());
        // The timer thread may start after setup, so it is polled for instead of being looked up
        // once.
        waitFor(() -> newTimerThread(before) != null);
        Thread timer = newTimerThread(before);
        controller.pause().stop().destroy();
        // A bounded join keeps a timer that never stops from hanging the test; isAlive then fails
        // it.
        timer.join(5000);
        assertFalse(timer.isAlive());

        // An interstitial that has loaded is shown on back.
        readNovel loaded = Robolectric.buildActivity(readNovel.class).setup().get();
        boolean[] shown = {false};
        // The field is replaced by reflection because the InterstitialAd class used here never
        // reports loaded; this subclass reports loaded and records the show call.
        Field ad = readNovel.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        ad.set(loaded, new InterstitialAd(loaded) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                shown[0] = true;
            }
        });
        loaded.findViewById(R.id.imgBack).performClick();
        assertTrue(shown[0]);
    }
}

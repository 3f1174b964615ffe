package com.elsavia.tagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hy.standin.Harness;
import com.hy.standin.StandInServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagentManagerTest {
    @Rule
    public final Harness h = new Harness();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> uploaded = new ArrayList<Integer>();
    private TagentManager manager;

    @Before
    public void setUp() throws Exception {
        // The listener records each upload's file count, so one upload of one file reads as [1].
        manager = new TagentManager(app, new TagentListener() {
            public void onUploaded(int fileCount) {
                uploaded.add(fileCount);
            }
        });
    }

    private void init(String serverUrl) {
        TagentConfig config = new TagentConfig();
        config.appKey = "app-key-1";
        config.serverUrl = serverUrl;
        // Three tracked events reach this limit and start a flush and upload, which both upload
        // tests rely on.
        config.uploadLimit = 3;
        manager.init(app, config);
    }

    private static HashMap<String, String> params(String... kv) {
        HashMap<String, String> map = new HashMap<String, String>();
        // kv must hold key and value pairs; an odd length throws on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /** Waits until the worker has run what was posted so far, and what that posted. */
    private void drain() throws Exception {
        // Each round queues a marker behind the pending work, so three rounds cover tasks posted
        // up to two levels deep.
        for (int i = 0; i < 3; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            manager.workerHandler.post(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            // Fails the test instead of hanging if the worker stalls for 10 s.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    private String[] eventFiles() {
        String[] files = new File(app.getFilesDir(), "tagent_events").list();
        // list() returns null when the directory does not exist yet, which counts as no files.
        return files == null ? new String[0] : files;
    }

    @Test
    public void trackedEventsAreCountedFlushedAndUploaded() throws Exception {
        init(h.server.url() + "/tagent/upload");
        // The same name with the same params in another order counts as one event: keys come out
        // sorted and ev_vl is 2.
        manager.track("login", params("b", "2", "a", "1"));
        manager.track("login", params("a", "1", "b", "2"));
        manager.track("pay", null);
        drain();
        assertEquals(2, h.server.uploadedLines.size());
        List<String> keys = new ArrayList<String>();
        for (String line : h.server.uploadedLines) {
            // Cuts off the stm= timestamp so lines compare without time.
            keys.add(line.substring(0, line.indexOf("`stm=")));
        }
        assertTrue(keys.toString(), keys.contains("ev_nm=login`a=1`b=2`ev_vl=2"));
        assertTrue(keys.toString(), keys.contains("ev_nm=pay`ev_vl=1"));
        // The files are deleted after a successful upload.
        assertEquals(0, eventFiles().length);
        // One upload of one file reached the listener.
        assertEquals("[1]", uploaded.toString());
        // The upload's monitor report waits in the cache for the next flush.
        assertEquals("{ev_nm=monitor`ev_ac=upSuc`ev_ct=monitor`rst=1`size=1`=1}", manager.cache.getEvents().toString());
    }

    @Test
    public void eventsBeforeInitAreDropped() throws Exception {
        // Tracked before init, so nothing from this call reaches the cache even after init and
        // drain.
        manager.track("early", null);
        init(h.server.url() + "/tagent/upload");
        drain();
        assertEquals(0, manager.cache.count());
    }

    @Test
    public void aFailedUploadKeepsTheFilesForTheNextOne() throws Exception {
        // The server is started and then stopped, so its URL refuses connections and the upload
        // fails.
        StandInServer gone = StandInServer.start();
        gone.stop();
        init(gone.url() + "/tagent/upload");
        for (int i = 0; i < 3; i++) {
            manager.track("e" + i, null);
        }
        drain();
        // The failed upload leaves its one file in place and the listener silent.
        assertEquals(1, eventFiles().length);
        assertTrue(uploaded.isEmpty());

        // Points the uploader at the live server directly, because init is not run again.
        RequestParams.setServerUrl(h.server.url() + "/tagent/upload");
        for (int i = 0; i < 3; i++) {
            manager.track("f" + i, null);
        }
        drain();
        // Six lines arrive: the three kept from the failed try plus the three new ones.
        assertEquals(6, h.server.uploadedLines.size());
        assertEquals(0, eventFiles().length);
    }
}

/*
 * Sets up event tracking as a caller would, pointing uploads at the local server with an upload
 * limit of four, then tracks four events. The fourth event reaches the limit, so the cache is
 * flushed to a file and uploaded. The wait expects three decoded lines because the two identical
 * level_up events share one cache key with a count of two.
 */
import android.app.Application;

import com.elsavia.tagent.TagentConfig;
import com.elsavia.tagent.TagentListener;
import com.elsavia.tagent.TagentManager;
import com.hy.standin.Harness;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The caller's part of event tracking: init, track a few events; at the upload limit they are flushed and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class TagentExample {
    @Test
    public void run() throws Exception {
        final Harness h = Harness.start();
        Application app = RuntimeEnvironment.getApplication();
        TagentManager tagent = new TagentManager(app, new TagentListener() {
            public void onUploaded(int fileCount) {
                System.out.println("uploaded " + fileCount + " file(s)");
            }
        });
        TagentConfig config = new TagentConfig();
        config.appKey = "example-key";
        config.appVersion = "1.11";
        config.channel = "galberio";
        config.serverUrl = h.server.url() + "/tagent/upload";
        // Four is reached exactly on the shop call: open, level_up twice and shop count 1 + 2 + 1.
        config.uploadLimit = 4;
        tagent.init(app, config);
        HashMap<String, String> level = new HashMap<String, String>();
        level.put("level", "5");
        tagent.track("open", null);
        tagent.track("level_up", level);
        tagent.track("level_up", level);
        tagent.track("shop", null);
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return h.server.uploadedLines.size() == 3;
            }
        });
        System.out.println("the stand-in decoded: " + h.server.uploadedLines);
        h.server.stop();
    }
}

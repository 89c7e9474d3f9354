/*
 * Exercises BNAInit inside Robolectric's application: init with logging on, privacy consent,
 * activation with a refused key and with a null callback, and AuthManager.onAuthResult fed good
 * and bad messages. BNAInit, AuthManager and NaviPlatform are singletons, so each test sets up the
 * state it relies on itself. The recorder turns every authenticate call into a "code message"
 * string in results, and the assertions read those strings.
 */
package com.baidu.naviapi.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.lbsapi.auth.LBSAuthManager;
import com.baidu.naviapi.okhttp.HttpConfig;
import com.baidu.naviapi.platform.AuthManager;
import com.baidu.naviapi.platform.NaviPlatform;
import com.baidu.naviapi.platform.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BNAInitTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    /**
     * The key it returns is what the refusal message is checked to contain.
     */
    private final IAuthResult recorder = new IAuthResult() {
        @Override
        public void authenticate(int code, String msg) {
            results.add(code + " " + msg);
        }

        @Override
        public String getApiKey() {
            return "app-key";
        }
    };

    @Test
    public void initWithLogOnWritesLogLinesToHourlyFileInBnalog() throws Exception {
        BNAInit.INSTANCE.init(context, true);

        assertTrue(HttpConfig.phoneInfo.contains("packageName:" + context.getPackageName() + ";"));
        File dir = new File(context.getExternalFilesDir(null), "bnalog");
        String text = "";
        // Up to 200 tries 25 ms apart, about five seconds. SDKDebugFileUtil appends lines later on
        // TaskExecutor's single thread, not during init.
        for (int i = 0; i < 200 && !text.contains("init cuid:"); i++) {
            Thread.sleep(25);
            File[] files = dir.listFiles();
            // A missing or empty folder reads as no text; only the first file is read.
            text = files == null || files.length == 0 ? "" : new String(Files.readAllBytes(files[0].toPath()));
        }
        assertTrue(text, text.contains("i BNLogUtil init cuid:"));
        // The name must be four digits and then three two-digit groups joined by dashes, one file
        // per hour.
        assertTrue(dir.listFiles()[0].getName().matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d"));
    }

    @Test
    public void setAgreePrivacyBeforeInitTakesTheDeviceIdFromTheAuthSdk() {
        // Consent alone, with no init in this test, is enough for the cuid to be filled.
        BNAInit.INSTANCE.setAgreePrivacy(true);

        assertFalse(NaviPlatform.getInstance().getCuid().isEmpty());
        assertEquals(LBSAuthManager.getInstance(null).getCUID(), NaviPlatform.getInstance().getCuid());
    }

    @Test
    public void activeReportsTheRefusalAndANullCallbackIsOnlyLogged() {
        BNAInit.INSTANCE.init(context, false);
        BNAInit.INSTANCE.active(recorder);

        // Without a working key, exactly one call arrives, with a nonzero code and a message that
        // names the app key.
        assertEquals(1, results.size());
        assertNotEquals("0", results.get(0).split(" ")[0]);
        assertTrue(results.get(0), results.get(0).contains("app-key"));

        // A null callback is neither stored nor called, so results keeps its single entry.
        BNAInit.INSTANCE.active(null);
        assertNull(AuthManager.getInstance().authResultCallback);
        assertEquals(1, results.size());
    }

    @Test
    public void onAuthResultSavesTheTokenOfASuccessAndGivesCode1ForEmptyOrBadMessages() {
        BNAInit.INSTANCE.init(context, false);
        AuthManager auth = AuthManager.getInstance();
        // Set directly, so onAuthResult can be fed messages without going through active.
        auth.authResultCallback = recorder;

        auth.onAuthResult(0, "{\"status\":0,\"message\":\"ok\",\"token\":\"secret-token\"}");
        auth.onAuthResult(0, "");
        auth.onAuthResult(0, "not json");
        auth.onAuthResult(5, "{\"message\":\"no status\"}");

        // Only the first message, status 0 with a token, leaves a token in PrefsStore.
        assertEquals("secret-token", PrefsStore.getString("token"));
        assertEquals("0 ok", results.get(0));
        // Empty text gives code 1 with the internal-error text. Unparsable text gives the same
        // with "e " in front. JSON without a status gives code 1 with its own message, even though
        // 5 was passed in.
        assertEquals("1 内部错误", results.get(1));
        assertEquals("1 e 内部错误", results.get(2));
        assertEquals("1 no status", results.get(3));
    }
}

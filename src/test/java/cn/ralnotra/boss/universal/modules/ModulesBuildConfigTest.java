/*
 * Calls each BuildConfigMod method with no arguments and checks its answers against the test
 * build: package and version, environment, debug flag and a build timestamp taken from the
 * package's last update time. data() accepts both synchronous returns and promise results, whose
 * value sits under "data".
 */
package cn.ralnotra.boss.universal.modules;

import static org.junit.Assert.assertEquals;

import cn.ralnotra.boss.host.AppHost;
import cn.ralnotra.boss.host.JsCall;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ModulesBuildConfigTest {
    private static Object data(String method) throws Exception {
        JsCall.Result result = JsCall.call("BuildConfigMod", method, "[]", null, 0);
        // Synchronous methods fill returned; promise methods resolve a map whose "data" entry
        // holds the value.
        return result.returned != null ? result.returned : ((ReadableMap) result.resolved).toHashMap().get("data");
    }

    @Test
    public void everyMethodAnswersWhatItsNameSays() throws Exception {
        AppHost.bindServices();
        // The expected timestamp comes from the installed package's lastUpdateTime and is
        // formatted below with the same yyyy-MM-dd.HH:mm:ss pattern in the default time zone.
        long installed = AppHost.app().getPackageManager().getPackageInfo(AppHost.app().getPackageName(), 0).lastUpdateTime;
        assertEquals("cn.ralnotra.boss 1.0.0 (1)", data("getAppInfo"));
        assertEquals("1.0.0", data("getVersionName"));
        // The version code crosses the bridge as a double, so it is compared as a Number with zero
        // tolerance.
        assertEquals(1.0, ((Number) data("getVersionCode")).doubleValue(), 0);
        assertEquals("prod", data("getEnv"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd.HH:mm:ss").format(new Date(installed)), data("getBuildTimestamp"));
        // isRelease must be exactly the negation of getDebug.
        assertEquals(!(Boolean) data("getDebug"), data("isRelease"));
    }
}

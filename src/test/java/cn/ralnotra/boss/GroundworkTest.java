/*
 * Checks plain data types without starting the app: how bundle metas order by version and buildAt,
 * that pages and sub-apps survive a Parcel round trip, and how a load event's payload reaches the
 * JsEngine log. Metas are built from JSON with Gson, so meta depends on the field names version
 * and buildAt. roundTrip writes, rewinds and then reads one Parcel, the order a Parcelable needs
 * to read back what was written.
 */
package cn.ralnotra.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;



import app.update.BundleMeta;
import cn.ralnotra.boss.universal.services.PageInfo;
import cn.ralnotra.boss.universal.services.SubApp;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.quavonia.LoadEvent;
import com.quavonia.LoadStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import rnengine.JsEngine;

@RunWith(RobolectricTestRunner.class)
public class GroundworkTest {
    private static BundleMeta meta(String version, String buildAt) {
        return new Gson().fromJson("{\"version\":\"" + version + "\",\"buildAt\":\"" + buildAt + "\"}", BundleMeta.class);
    }

    @Test
    public void newerVersionWinsThenLaterBuildAtOnEqualVersions() {
        // Versions compare part by part as numbers, not as text: 1.10.0 beats 1.9.9 even though
        // its buildAt is older.
        assertTrue(BundleMeta.isNewerThan(meta("1.10.0", "2020"), meta("1.9.9", "2024")));
        assertFalse(BundleMeta.isNewerThan(meta("1.9.9", "2024"), meta("1.10.0", "2020")));
        // buildAt decides only when the versions are equal, and an identical pair is not newer.
        assertTrue(BundleMeta.isNewerThan(meta("2.0.0", "20240102"), meta("2.0.0", "20240101")));
        assertFalse(BundleMeta.isNewerThan(meta("2.0.0", "20240101"), meta("2.0.0", "20240101")));
    }

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Without the rewind, createFromParcel would start reading after the written data.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void pagesAndSubAppsSurviveAParcel() {
        PageInfo page = new PageInfo("home", false, "Home", "http://x", "src", "{}", "c");
        page.remark = "r";
        PageInfo pageBack = roundTrip(page, PageInfo.CREATOR);
        assertEquals("home", pageBack.pageKey);
        assertFalse(pageBack.enabled);
        assertEquals("r", pageBack.remark);

        // members is a map of lists, so the round trip also has to keep nested collections.
        SubApp app = new Gson().fromJson("{\"name\":\"inv\",\"menuCode\":\"M1\",\"isEntry\":true,\"members\":{\"a\":[\"b\"]}}", SubApp.class);
        SubApp appBack = roundTrip(app, SubApp.CREATOR);
        assertEquals("inv", appBack.name);
        assertEquals("M1", appBack.menuCode);
        assertTrue(appBack.isEntry);
        assertEquals(Collections.singletonList("b"), appBack.members.get("a"));
    }

    @Test
    public void eventDataReachesJsThroughTheEngineStandIn() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        JsEngine.attach(context);
        // Clears the recorded sends so that index 0 is this test's event.
        JsEngine.clear();
        new LoadEvent(1, 7, new LoadStats(1.5, 12)).dispatch(context.getJSModule(RCTEventEmitter.class));
        String sent = JsEngine.sent().get(0);
        // The event's second constructor argument, 7, shows up as the first argument of
        // receiveEvent, under the top-prefixed event name.
        assertTrue(sent, sent.startsWith("RCTEventEmitter.receiveEvent [7, topLoadEvent, "));
        assertTrue(sent, sent.contains("frameCount=12") && sent.contains("duration=1.5"));
    }
}

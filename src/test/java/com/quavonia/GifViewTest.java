/*
 * Drives the first view manager of QuavoNiaViewPackage under Robolectric the way the React Native
 * host does: props go through updateProperties, commands through receiveCommand, and the paused
 * main looper is advanced by fixed times so frame timers fire. Each test reads the events the view
 * sent from JsEngine.sent(), trimmed by sentAfter to a "Name {payload}" form, and compares them in
 * order. It also checks the top-left pixel to tell which frame is shown. The last test checks that
 * ProgressResponseBody passes a download's bytes through whole while a progress event carries the
 * chunk.
 */
package com.quavonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.download.progress.ProgressResponseBody;

import com.ReactNativeBlobUtil.ReactNativeBlobUtilProgressConfig;
import com.ReactNativeBlobUtil.ReactNativeBlobUtilReq;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import rnengine.JsEngine;

@RunWith(RobolectricTestRunner.class)
public class GifViewTest {
    private ViewManager<View, ?> manager;
    private View view;
    private String uri;

    /** The view a JS page holds, made by the manager from QuavoNiaViewPackage as the RN host makes it. */
    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        JsEngine.attach(app);
        // Relies on the GIF view manager being the first one the package returns.
        manager = (ViewManager<View, ?>) new QuavoNiaViewPackage().createViewManagers(app).get(0);
        // The tag 3 is the one sentAfter strips from "[3, top", so changing either needs the
        // other.
        view = manager.createView(3, new ThemedReactContext(app, app), null, null, null);
        uri = Uri.fromFile(gif(app.getCacheDir())).toString();
        // Drops events sent while attaching and creating the view, so each test sees only its own.
        JsEngine.clear();
    }

    /** A 1x1 GIF of three frames, red, green and blue, each shown 100 ms. */
    private static File gif(File dir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("GIF89a".getBytes());
        out.write(new byte[]{1, 0, 1, 0, (byte) 0x81, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0});
        for (int colour = 0; colour < 3; colour++) {
            int codes = 4 | colour << 3 | 5 << 6; // LZW, 3 bits a code: clear, the colour, end
            // The codes go out low byte first. For example, colour 1 gives 4 | 8 | 320 = 332,
            // written as 0x4C and then 0x01.
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0,
                    2, 2, (byte) codes, (byte) (codes >> 8), 0});
        }
        out.write(0x3B);
        File file = new File(dir, "three.gif");
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    private void set(Object... props) {
        // JavaOnlyMap.of pairs alternating arguments as key and value, so props must come in key,
        // value order.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
    }

    private List<String> sentAfter(long millis) {
        // Moves the main looper's clock on by millis and runs every task due by then, so frame
        // delays pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        List<String> events = new ArrayList<>();
        for (String line : JsEngine.sent()) {
            // For example, "RCTEventEmitter.receiveEvent [3, topLoadEvent, {duration=300.0,
            // frameCount=3.0}]" becomes "Load {duration=300.0, frameCount=3.0}".
            events.add(line.replace("RCTEventEmitter.receiveEvent [3, top", "").replace("Event, {", " {").replace("}]", "}"));
        }
        // Clearing here makes each call return only what was sent since the previous one.
        JsEngine.clear();
        return events;
    }

    private int pixel() {
        // Reads the top-left pixel as an ARGB int. This assumes the drawable is a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void playsLoopCountTimesAndTellsJs() {
        set("loopCount", 2.0);
        set("source", JavaOnlyMap.of("uri", uri));
        // With loopCount 2 the three frames play twice. Frame 0 is sent before Start and End comes
        // last, and a duration of 300 is three frames of 100 ms each.
        assertEquals(List.of("Load {duration=300.0, frameCount=3.0}", "Frame {frameNumber=0.0}", "Start {arg=" + uri + "}",
                "Frame {frameNumber=1.0}", "Frame {frameNumber=2.0}", "Frame {frameNumber=0.0}", "Frame {frameNumber=1.0}",
                "Frame {frameNumber=2.0}", "End {arg=" + uri + "}"), sentAfter(2000));
        // After End the last frame stays on screen, and 0xFF0000FF is opaque blue.
        assertEquals(0xFF0000FF, pixel());
    }

    @Test
    public void pausedHoldsAFrameThatJumpToFrameMoves() {
        set("paused", true);
        set("source", JavaOnlyMap.of("uri", uri));
        // Paused before the source is set, the view loads and shows frame 0 (opaque red) but sends
        // no Start.
        assertEquals(List.of("Load {duration=300.0, frameCount=3.0}", "Frame {frameNumber=0.0}"), sentAfter(1000));
        assertEquals(0xFFFF0000, pixel());

        // The command's argument array holds the frame index, and 2 is the last frame.
        manager.receiveCommand(view, "jumpToFrame", JavaOnlyArray.of(2));
        assertEquals(List.of("Frame {frameNumber=2.0}"), sentAfter(1000));
        assertEquals(0xFF0000FF, pixel());

        set("paused", false);
        // On resume the view sends Start and restarts at frame 0, not at the jumped-to frame 2.
        assertEquals(List.of("Start {arg=" + uri + "}", "Frame {frameNumber=0.0}"), sentAfter(150));
        set("paused", true);
        assertEquals(List.of("Stop {arg=" + uri + "}"), sentAfter(1000));

        manager.receiveCommand(view, "memoryClear", null);
        // memoryClear leaves the view with no drawable.
        assertNull(((ImageView) view).getDrawable());
        set("source", JavaOnlyMap.of("uri", uri + ".missing"));
        // Other events may come with it, so the test counts only Error events whose text begins
        // with the missing URI and expects exactly one.
        assertEquals(1, sentAfter(100).stream().filter(e -> e.startsWith("Error {error=" + uri + ".missing")).count());
    }

    /** A GIF downloaded with progress reports that carry each chunk: the reader still gets every byte. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void progressChunksLeaveTheDownloadWhole() throws Exception {
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        JsEngine.attach(app);
        // as JS's enableProgressReport(taskId, 0, -1) sets it for a download
        Class type = Class.forName(ReactNativeBlobUtilProgressConfig.class.getName() + "$ReportType");
        // progressReport is a static map keyed by task id, reached by reflection, and it holds
        // each task's progress config.
        Map<String, Object> reports = ReflectionHelpers.getStaticField(ReactNativeBlobUtilReq.class, "progressReport");
        // getEnumConstants()[1] is the enum's second declared constant, so this depends on that
        // declaration order.
        reports.put("gif1", ReflectionHelpers.callConstructor(ReactNativeBlobUtilProgressConfig.class, ClassParameter.from(boolean.class, true),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, -1), ClassParameter.from(type, type.getEnumConstants()[1])));
        // The task id "gif1" must match the map key above for the body to find its config.
        ResponseBody body = new ProgressResponseBody(app, "gif1", ResponseBody.create("GIF89a frames", MediaType.get("image/gif")), true);
        // string() reads the whole body, so equal text shows no bytes were lost.
        assertEquals("GIF89a frames", body.string());
        assertTrue(JsEngine.sent().toString(), JsEngine.sent().stream().anyMatch(e -> e.contains("ReactNativeBlobUtilProgress") && e.contains("chunk=GIF89a frames")));
    }
}

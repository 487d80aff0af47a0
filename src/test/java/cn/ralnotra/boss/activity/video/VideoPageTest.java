/*
 * Drives the video page the way JS opens it: a JsCall to ActivityMod made from a plain host
 * activity, after which the intent that activity started is resolved and launched. openFromJs
 * first binds services, serves the shared update folder, runs the app's main load and pumps until
 * four bundles are installed, stopping the server before the page starts. startFromJs skips that
 * setup, so a test can open the page a second time in the same app state. The checks read the
 * JsEngine log for runApplication and onSubappEnter calls, and they reach the media3 Player
 * through the fragment in player_container.
 */
package cn.ralnotra.boss.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import app.update.PluginLoader;
import cn.ralnotra.boss.MainApplication;
import cn.ralnotra.boss.R;
import cn.ralnotra.boss.host.AppHost;
import cn.ralnotra.boss.host.JsCall;

import com.brentvatne.react.ExoplayerFragment;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import rnbundle.BundleCache;
import rnengine.JsEngine;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPageTest {
    private static final String CLIP = "file:///sdcard/clip.mp4";

    /** The app's main load installs the served bundles; then JS calls ActivityMod from a page and the page the app asks for starts. */
    private static RNVideoActivity openFromJs(String method, String args) throws Exception {
        AppHost.bindServices();
        UpdateServer server = AppHost.serveUpdates(new File("../src/test/resources/updates"));
        MainApplication.Instance().initAfterPrivacyAgreed();
        // Pumps up to 20000 until entry-common, home, common and inventory are all installed, and
        // the server is stopped only after that.
        assertTrue(AppHost.pump(20000, () -> installed("entry-common") && installed("home") && installed("common") && installed("inventory")));
        server.stop();
        return startFromJs(method, args);
    }

    /** JS calls ActivityMod from a page and the page the app asks for starts. */
    private static RNVideoActivity startFromJs(String method, String args) throws Exception {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        JsEngine.clear();
        // The method name and a JSON argument array go to ActivityMod with the host page as the
        // caller.
        JsCall.call("ActivityMod", method, args, page, 0);
        Intent intent = shadowOf(page).getNextStartedActivity();
        // Resolves the started intent to a concrete activity through the package manager, so
        // AppHost.start gets a component whether or not the intent named one.
        intent.setComponent(AppHost.app().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .activityInfo.getComponentName());
        return AppHost.start(intent);
    }

    private static boolean installed(String bundle) {
        return PluginLoader.findPlugin(bundle).isInstalled(AppHost.app());
    }

    /** JS was sent a call starting with start and holding part. */
    private static boolean shown(String start, String part) {
        // Matches a sent line by its prefix and by a substring anywhere in it; an empty part
        // leaves only the prefix check.
        return JsEngine.sent().stream().anyMatch(line -> line.startsWith(start) && line.contains(part));
    }

    private static Player player(RNVideoActivity video) {
        ExoplayerFragment fragment = (ExoplayerFragment) video.getSupportFragmentManager().findFragmentById(R.id.player_container);
        // The player is read from the fragment's PlayerView, so the fragment must already have its
        // view when this runs.
        return ((PlayerView) fragment.getView()).getPlayer();
    }

    @Test
    public void startVideoActivityFromJsOpensThePageWithItsParamsAndThePlayerTakesItsCommands() throws Exception {
        RNVideoActivity video = openFromJs("startVideoActivityFromJS",
                "[\"{\\\"bundleName\\\":\\\"inventory\\\",\\\"path\\\":\\\"/video\\\"}\", {\"url\":\"" + CLIP + "\"}]");
        // The path from the params reaches JS as initPath when the inventory bundle runs.
        assertTrue(shown("AppRegistry.runApplication [inventory", "initPath=/video"));
        assertTrue(shown("RCTDeviceEventEmitter.emit [onSubappEnter, {data={name=inventory}}]", ""));

        Player player = player(video);
        // The media item's uri must be exactly the url JS passed.
        assertEquals(CLIP, player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());
        video.pause();
        assertFalse(player.getPlayWhenReady());
        // A seek to 1500 reads back at once as the current position.
        video.seekTo(1500);
        assertEquals(1500, player.getCurrentPosition());
        video.setRate(1.5f);
        assertEquals(1.5f, player.getPlaybackParameters().speed, 0f);
        video.play();
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void aClosedVideoPageLetsGoOfItsActivityAndOpeningItAgainEntersTheSubApp() throws Exception {
        String args = "[\"{\\\"bundleName\\\":\\\"inventory\\\"}\", {\"url\":\"" + CLIP + "\"}]";
        RNVideoActivity video = openFromJs("startVideoActivityFromJS", args);
        // Loads the common and inventory pair through BundleCache to reach the React context the
        // page used.
        ReactContext context = BundleCache.load(AppHost.app(), "common", "inventory", false).manager.getCurrentReactContext();
        assertTrue(context.hasCurrentActivity());
        AppHost.close(video);
        // Closing the page must clear the context's current activity.
        assertFalse(context.hasCurrentActivity());

        startFromJs("startVideoActivityFromJS", args);   // the cached instance's context is there at once
        assertTrue(shown("RCTDeviceEventEmitter.emit [onSubappEnter, {data={name=inventory}}]", ""));
    }

    @Test
    public void openVideoUrlOpensAPlayerForTheUrl() throws Exception {
        // openVideoUrl takes only the map with the url, with no bundle params.
        RNVideoActivity video = openFromJs("openVideoUrl", "[{\"url\":\"" + CLIP + "\"}]");
        assertFalse(video.isFinishing());
        // With no bundle named, the page runs the home bundle.
        assertTrue(shown("AppRegistry.runApplication [home", ""));
        Player player = player(video);
        assertEquals(CLIP, player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());
    }
}

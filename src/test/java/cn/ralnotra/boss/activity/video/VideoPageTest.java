package cn.ralnotra.boss.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import com.brentvatne.react.ExoplayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import c4.RnVideoActivityBinding;

@RunWith(RobolectricTestRunner.class)
public class VideoPageTest {
    private static Intent intent(String action, String url) {
        Bundle params = new Bundle();
        params.putString("url", url);
        return new Intent(action).addCategory(Intent.CATEGORY_DEFAULT).putExtra("INTENT_VIDEO_PARAMS", params);
    }

    @Test
    public void bothActionsReachTheVideoPage() {
        for (String action : new String[]{"cn.ralnotra.boss.activity.video.RNVideoActivity", "com.brentvatne.react.ExoplayerActivity"}) {
            assertEquals("cn.ralnotra.boss.activity.video.RNVideoActivity", RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent(action, "x"), 0).activityInfo.name);
        }
    }

    /** The page's layout in a host activity: its player fragment plays the url and takes the page's commands. */
    @Test
    public void playerPlaysTheUrlAndAnswersPlayPauseSeekRate() {
        String url = "file:///sdcard/clip.mp4";
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class,
                intent("com.brentvatne.react.ExoplayerActivity", url)).create();
        AppCompatActivity page = controller.get();
        RnVideoActivityBinding binding = RnVideoActivityBinding.inflate(page.getLayoutInflater());
        page.setContentView(binding.getRoot());
        controller.start().resume();
        ExoplayerFragment fragment = (ExoplayerFragment) page.getSupportFragmentManager().findFragmentById(binding.playerContainer.getId());
        Player player = ((PlayerView) fragment.getView()).getPlayer();

        assertEquals(url, player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());
        fragment.pause();
        assertFalse(player.getPlayWhenReady());
        fragment.seekTo(1500);
        assertEquals(1500, player.getCurrentPosition());
        fragment.V(1.5f);
        assertEquals(1.5f, player.getPlaybackParameters().speed, 0f);
        fragment.play();
        assertTrue(player.getPlayWhenReady());
        controller.pause().stop().destroy();
    }
}

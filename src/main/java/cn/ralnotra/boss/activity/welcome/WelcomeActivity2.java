/*
 * Shows a titled screen and, on each resume, starts WelcomeActivity; 200 ms later it finishes
 * itself and kills the current process.
 */
package cn.ralnotra.boss.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.ralnotra.boss.databinding.WelcomeActivity2Binding;

import cn.ralnotra.boss.activity.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.events.MainLoadedEvent;

public class WelcomeActivity2 extends BaseActivity {

    private WelcomeActivity2Binding binding;
    private Handler handler = new Handler();

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        // The content view is set here, from initViews, which BaseActivity.onCreate calls after
        // super.onCreate.
        binding = WelcomeActivity2Binding.inflate(getLayoutInflater());
        binding.titleText.setText("RGM BOSS");

        setContentView(binding.getRoot());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainLoadedEvent(MainLoadedEvent event) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("welcomeActivity2", "onResume");
        startActivity(new Intent(this, WelcomeActivity.class));
        // Each resume posts its own delayed finish and kill.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Log.e("welcomeActivity2", "killprocess");
                WelcomeActivity2.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 200);
    }

}

/*
 * Base for screens that share one startup order: window flags for drawing under the status bar,
 * then super.onCreate, then the subclass's initData and initViews, in that order. EventBus
 * registration follows visibility: it is turned on in onResume and off in onPause, unless a
 * subclass turns it off.
 */
package cn.ralnotra.boss.activity.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    public abstract void initData();

    public abstract void initViews();

    protected boolean needsEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        // 内容延伸到状态栏下方
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // 设置状态栏背景色
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (needsEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        if (needsEventBus()) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

}

package cn.ralnotra.boss.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import cn.ralnotra.boss.MainApplication;
import cn.ralnotra.boss.universal.services.RNTaskService;

import org.robolectric.Robolectric;

/**
 * The app's MainApplication as Robolectric runs it (robolectric.properties), with the host's part
 * first: Robolectric connects bindService only to a binder registered beforehand, so the task
 * service's binder is registered before the app binds it in onCreate.
 */
public class HostApplication extends MainApplication {
    @Override
    public void onCreate() {
        Intent intent = new Intent(this, RNTaskService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, RNTaskService.class),
                Robolectric.buildService(RNTaskService.class, intent).create().get().onBind(intent));
        super.onCreate();
    }
}

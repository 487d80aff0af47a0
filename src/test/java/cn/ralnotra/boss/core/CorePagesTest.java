/*
 * Tests which page slot the app picks when ServiceManager opens pages, and the task service's
 * binder. Each test binds services and serves the shared update folder, and the server is stopped
 * afterwards. open asks ServiceManager for a web page whose options carry a menu code and returns
 * the intent the app started; slot reduces that intent to the page class short name and its
 * launche_type extra. The slot tests open the home page first. remote wraps the service's binder
 * in an outer Binder, so the stub hands back its Proxy and every call goes through Parcels.
 */
package cn.ralnotra.boss.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cn.ralnotra.boss.host.AppHost;
import cn.ralnotra.boss.universal.services.IRNTaskAPI;
import cn.ralnotra.boss.universal.services.PageInfo;
import cn.ralnotra.boss.universal.services.RNTaskService;
import cn.ralnotra.boss.universal.services.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import updateserver.UpdateServer;

/** Page slots opened through ServiceManager, and the task service's binder against the local path. */
@RunWith(RobolectricTestRunner.class)
public class CorePagesTest {
    private UpdateServer server;

    @Before
    public void serveUpdates() throws Exception {
        AppHost.bindServices();
        server = AppHost.serveUpdates(CoreStartTest.UPDATES);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Intent open(String menuCode) {
        // options is a JSON string inside the JSON, so its quotes are escaped twice; only the menu
        // code differs between pages.
        String params = "{\"bundleName\":\"web\",\"path\":\"/\",\"options\":\"{\\\"menuCode\\\":\\\"" + menuCode + "\\\"}\"}";
        ServiceManager.getInstance().openPage(params, true);
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    private static String slot(Intent intent) {
        // Strips the package part and adds the launch type, so a normal start of RNPage2 reads
        // "RNPage2 normal".
        return intent.getComponent().getShortClassName().replace(".universal.rn.", "") + " " + intent.getStringExtra("launche_type");
    }

    @Test
    public void pagesTakeTheLowestFreeSlotAndTheEarliestIsEvictedWhenAllAreUsed() {
        CoreStartTest.openHome();
        List<Activity> pages = new ArrayList<>();
        List<String> slots = new ArrayList<>();
        for (String code : Arrays.asList("M1", "M2", "M3", "M4")) {
            Intent intent = open(code);
            slots.add(slot(intent));
            pages.add(AppHost.start(intent));
        }
        // Four pages fill slots 1 to 4 in opening order.
        assertEquals(Arrays.asList("RNPage1 normal", "RNPage2 normal", "RNPage3 normal", "RNPage4 normal"), slots);
        // Closing the second page frees slot 2, which the fifth page then takes as the lowest free
        // slot.
        AppHost.close(pages.get(1));
        Intent fifth = open("M5");
        assertEquals("RNPage2 normal", slot(fifth));
        AppHost.start(fifth);
        // With all four slots in use again, the sixth page replaces slot 1, the one opened
        // earliest, and starts it with the clear-task flag.
        assertEquals("RNPage1 FLAG_ACTIVITY_CLEAR_TASK", slot(open("M6")));
    }

    @Test
    public void aSlotWhosePageProcessDiedIsFreeAgain() {
        CoreStartTest.openHome();
        for (String code : Arrays.asList("M1", "M2", "M3", "M4")) {
            AppHost.start(open(code));
        }
        ActivityManager am = AppHost.app().getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(am.getRunningAppProcesses());
        // Dropping the :pagetask2 process from the running list makes slot 2 count as free even
        // though its page was never closed.
        processes.removeIf(process -> process.processName.endsWith(":pagetask2"));
        shadowOf(am).setProcesses(processes);
        assertEquals("RNPage2 normal", slot(open("M5")));
    }

    @Test
    public void belowAndroid13TheDestroyBroadcastOfAnotherAppLeavesThePagesOpen() throws Exception {
        CoreStartTest.openHome();
        // Action of the destroy broadcast; when it comes from the app itself, every open page
        // finishes.
        String destroy = "com.mcdonalds.boss.main.destroy";
        // a signature permission the app declares: granted at install
        shadowOf(AppHost.app()).grantPermissions("cn.ralnotra.boss.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION");
        PackageInfo app = new PackageInfo();
        app.packageName = "com.other";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = "com.other";
        shadowOf(AppHost.app().getPackageManager()).installPackage(app);
        Context other = AppHost.app().createPackageContext("com.other", 0);
        int sdk = Build.VERSION.SDK_INT;
        // Forces the SDK level to 32 so the app runs its below-Android-13 path; the finally block
        // restores the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            List<Activity> pages = new ArrayList<>();
            for (String code : Arrays.asList("M1", "M2", "M3", "M4")) {
                pages.add(AppHost.start(open(code)));
            }
            // A broadcast from another package must leave every page open.
            other.sendBroadcast(new Intent(destroy));
            // Pumps for a fixed time with a condition that never holds, only to let the broadcast
            // be delivered.
            AppHost.pump(1000, () -> false);
            for (Activity page : pages) {
                assertFalse(page.isFinishing());
            }
            // The same action sent by the app itself finishes every page.
            AppHost.app().sendBroadcast(new Intent(destroy));
            AppHost.pump(1000, () -> false);
            for (Activity page : pages) {
                assertTrue(page.isFinishing());
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** A binder whose calls go through Parcels, as from another process. */
    private static IRNTaskAPI remote() {
        Intent intent = new Intent(AppHost.app(), RNTaskService.class);
        IBinder service = Robolectric.buildService(RNTaskService.class, intent).create().get().onBind(intent);
        // A plain outer Binder has no local interface attached, so asInterface builds a proxy
        // instead of returning the service object.
        IRNTaskAPI api = IRNTaskAPI.IRNTaskApiStub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        });
        // Ensures the calls really cross Parcels rather than reaching the service directly.
        assertEquals("Proxy", api.getClass().getSimpleName());
        return api;
    }

    /**
     * Sets and reads back each kind of value the service carries, with a tag in every value so the
     * results can be told apart; channel, default env and version name are only read.
     */
    private static List<Object> roundTrips(String tag) {
        ServiceManager sm = ServiceManager.getInstance();
        sm.setPendingBundle("inventory" + tag);
        sm.setPendingPath("/pages/a" + tag);
        sm.setLoggedIn(true);
        sm.setCurrentBundle("web" + tag);
        sm.setCurrentWebCode("{\"code\":\"" + tag + "\"}");
        sm.putStringSetting("key", "value" + tag);
        sm.parseSubApps("{\"general\":{\"android\":{\"apps\":{\"inv" + tag + "\":{\"label\":\"L\"}}}}}");
        PageInfo page = new PageInfo("web", true, "M" + tag, "/", "{}", "", "3");
        sm.setCurrentPageInfo(page);
        PageInfo top = sm.getCurrentPageInfo();
        // appCode and slot are joined, so M1 and slot 3 read M13.
        return Arrays.asList(sm.getPendingBundle(), sm.getPendingPath(), sm.isLoggedIn(), sm.getCurrentBundle(), sm.getCurrentWebCode(),
                sm.getStringSetting("key", ""), sm.getSubApp("inv" + tag).label, top.appCode + top.slot,
                sm.getChannel(), sm.getDefaultEnv(), sm.getVersionName());
    }

    @Test
    public void theTaskServiceAnswersThroughTheBinderAsTheLocalFallback() {
        // Routes ServiceManager through the binder, then resets it to null so the same calls run
        // locally; both result lists must be equal.
        ServiceManager.setRemoteService(remote());
        List<Object> bound = roundTrips("1");
        ServiceManager.setRemoteService(null);
        List<Object> local = roundTrips("1");
        assertEquals(local, bound);
        assertEquals(Arrays.asList("inventory1", "/pages/a1", true, "web1", "{\"code\":\"1\"}", "value1", "L", "M13",
                "home", "prod", "1.0.0"), bound);
    }
}

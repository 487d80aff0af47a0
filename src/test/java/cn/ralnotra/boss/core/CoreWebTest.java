/*
 * Checks the web page activity from two entry points: an explicit intent carrying URL, title,
 * header map and watermark extras, and the link inside the welcome screen's privacy dialog.
 * AppHost.start resolves the activity from the manifest, sets it up and runs the main looper
 * briefly, so the first page load has already reached the web view when the assertions run. The
 * web helper unwraps the page's web view to its system view, whose Robolectric shadow records
 * loads, headers and back navigation.
 */
package cn.ralnotra.boss.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.ralnotra.boss.R;
import cn.ralnotra.boss.activity.welcome.WelcomeActivity;
import cn.ralnotra.boss.host.AppHost;
import cn.ralnotra.boss.universal.activity.h5.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;

/** The web page screen, opened by name as deep links do and from the privacy dialog's link. */
@RunWith(RobolectricTestRunner.class)
public class CoreWebTest {
    /** The system web view under the page's X5 web view (no X5 core here). */
    private static ShadowWebView web(H5Activity page) {
        // getView yields the wrapped system view; its shadow is what the load, header and goBack
        // assertions read.
        return shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.h5_web)).getView());
    }

    @Test
    public void showsThePageWithHeadersTitleAndWatermarkAndGoesBackInHistoryFirst() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer t");
        // The component is given by class name, so AppHost.start must find this exact name in the
        // manifest before it loads the class.
        Intent intent = new Intent().setComponent(new ComponentName(AppHost.app(), "cn.ralnotra.boss.universal.activity.h5.H5Activity"))
                .putExtra("INTENT_WEB_URL", "http://127.0.0.1/report")
                .putExtra("INTENT_WEB_TITLE", "报表")
                .putExtra("INTENT_WEB_HEADER", headers)
                .putExtra("INTENT_WEB_WATERMARK", "user 007");
        H5Activity page = AppHost.start(intent);
        ShadowWebView web = web(page);
        assertEquals("http://127.0.0.1/report", web.getLastLoadedUrl());
        // Map equality: the page must pass the header extra through to loadUrl with the same
        // entries.
        assertEquals(headers, web.getLastAdditionalHttpHeaders());
        assertEquals("报表", ((TextView) page.findViewById(R.id.h5_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.h5_watermark).getVisibility());

        // With history, back must go back one page and keep the activity; without history, the
        // same key finishes the page.
        web.setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        web.setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePrivacyLinkOpensThePolicyPage() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        DialogFragment dialog = (DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("privacyPolicy");
        dialog.getDialog().findViewById(R.id.tv_privacy_policy).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("INTENT_WEB_URL").contains("privacy-policy.html"));

        H5Activity policy = AppHost.start(next);   // before any consent
        assertEquals(next.getStringExtra("INTENT_WEB_URL"), web(policy).getLastLoadedUrl());
    }
}

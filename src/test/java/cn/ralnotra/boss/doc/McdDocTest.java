/*
 * Drives the document viewer through the McdDocMod native module's openDoc, called as JS would via
 * JsCall, then builds the DocViewActivity from the intent the module started on the host activity.
 * Each test feeds one document kind: a two-page PDF in a temporary file, an image from a local
 * HTTP server that checks the authorization header, or an Office file shown in the web view, and
 * checks the title, the watermark and the view showing the content. One more test only checks that
 * the watermark view finishes drawing when its text is empty.
 */
package cn.ralnotra.boss.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralnotra.boss.host.JsCall;
import com.drarivel.lib.doc.DocViewActivity;
import com.drarivel.lib.doc.R;
import com.facebook.react.bridge.NativeModule;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class McdDocTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A plain resumed activity that becomes the React context's current activity, so the module
     * starts the viewer from it and its shadow records the intent.
     */
    private Activity host;
    private NativeModule module;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        module = JsCall.module(JsCall.context(host), "McdDocMod");
    }

    /** openDoc(url, docType, sourceType, header, docTitle, engine, watermarkType), then the viewer it starts. */
    private ActivityController<DocViewActivity> openDoc(String jsonArgs) throws Exception {
        // A wait of 0 lets AppHost.pump idle the main looper only a round or so before returning,
        // enough for the module to start the viewer.
        JsCall.call(module, "openDoc", jsonArgs, 0);
        ActivityController<DocViewActivity> controller =
                Robolectric.buildActivity(DocViewActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        DocViewActivity viewer = controller.get();
        assertEquals("合同 0042", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
        // The seventh argument reaches the watermark view as its private watermarkText field, read
        // here by reflection.
        assertEquals("张三 13800000000", ReflectionHelpers.getField(viewer.findViewById(R.id.wm_info), "watermarkText"));
        return controller;
    }

    @Test
    public void aPdfOpensAsPagesAndATapShowsThePageLarge() throws Exception {
        File pdf = folder.newFile("c.pdf");
        // A minimal PDF: the page tree has two kids and a default 595 by 842 MediaBox, which the
        // first page inherits, while the second page sets 842 by 595; ISO-8859-1 writes each
        // character as one byte.
        Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 595 842] >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
                + "4 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 842 595] >> endobj\n"
                + "trailer << /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        ActivityController<DocViewActivity> controller =
                openDoc("[\"" + pdf + "\", \"1\", \"0\", null, \"合同 0042\", \"\", \"张三 13800000000\"]");
        DocViewActivity viewer = controller.get();
        RecyclerView pages = viewer.findViewById(R.id.mRvPdf);
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.mPdfPageNo)).getText().toString());
        ImageView first = pages.getChildAt(0).findViewById(R.id.pageView);
        Bitmap page = ((BitmapDrawable) first.getDrawable()).getBitmap();
        // The first page's bitmap keeps its 595:842 ratio; for a width of 1080 the height must be
        // 842 * 1080 / 595 = 1528 after integer division.
        assertEquals(842 * page.getWidth() / 595, page.getHeight());

        // A tap on a page shows the enlarged layer; a tap on its big image hides it again.
        first.performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.mLlBigPdfImage).getVisibility());
        viewer.findViewById(R.id.mIvPdf).performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.mLlBigPdfImage).getVisibility());
        controller.destroy();   // closes the PDF
    }

    @Test
    public void aRemoteImageIsDownloadedWithTheHeadersAndShown() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/photo.png", exchange -> {
            // Without the exact Authorization header the server answers 401 with no body, so a
            // shown image proves openDoc's header reached the download request.
            boolean allowed = "Bearer t1".equals(exchange.getRequestHeaders().getFirst("Authorization"));
            exchange.sendResponseHeaders(allowed ? 200 : 401, allowed ? png.size() : -1);
            exchange.getResponseBody().write(allowed ? png.toByteArray() : new byte[0]);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/photo.png";
            DocViewActivity viewer = openDoc("[\"" + url + "\", \"2\", \"1\", {\"Authorization\": \"Bearer t1\"}, "
                    + "\"合同 0042\", \"\", \"张三 13800000000\"]").get();
            ImageView image = viewer.findViewById(R.id.mIvImage);
            // The download runs off the main thread: up to 300 rounds of a 10 ms sleep plus a main
            // looper idle, about 3 s, let its result be posted and applied.
            for (int i = 0; i < 300 && image.getDrawable() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
            assertEquals(View.VISIBLE, image.getVisibility());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aDocumentWithoutAWatermarkDraws() throws Exception {
        // Started directly, not through openDoc, because that helper asserts a non-empty watermark
        // text.
        JsCall.call(module, "openDoc", "[\"http://127.0.0.1/docs/spec.docx\", \"3\", \"1\", null, \"合同 0042\", \"\", \"\"]", 0);
        DocViewActivity viewer = Robolectric.buildActivity(DocViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View mark = viewer.findViewById(R.id.wm_info);
        // Drawing runs on its own thread so a draw that never returns shows up as a live thread
        // after the timed join instead of blocking the test.
        Thread draw = new Thread(() -> mark.draw(new Canvas(Bitmap.createBitmap(mark.getWidth(), mark.getHeight(), Bitmap.Config.ARGB_8888))));
        draw.setDaemon(true);   // on a hang the test ends all the same
        draw.start();
        draw.join(5000);
        assertFalse(draw.isAlive());
    }

    @Test
    public void anOfficeFileOpensInTheWebViewWithTheHeaders() throws Exception {
        DocViewActivity viewer = openDoc("[\"http://127.0.0.1/docs/spec.docx\", \"3\", \"1\", {\"token\": \"t2\"}, "
                + "\"合同 0042\", \"\", \"张三 13800000000\"]").get();
        WebView web = viewer.findViewById(R.id.mDocView);
        assertEquals("http://127.0.0.1/docs/spec.docx", shadowOf(web).getLastLoadedUrl());
        // singletonMap equals any map with the same single entry, so the header object must reach
        // loadUrl as exactly token=t2.
        assertEquals(Collections.singletonMap("token", "t2"), shadowOf(web).getLastAdditionalHttpHeaders());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.mDocWeb).getVisibility());
    }
}

/*
 * Checks that the qrScannerMod native module finds QR codes in pictures given as file URLs. Each
 * test draws a PNG into a temporary folder with ZXing. It then calls scanFromURLAsync through
 * JsCall with a JSON argument array. The string form of the reply records whether the promise
 * resolved or rejected, and with what. The class-level shadow makes MediaStore decode the real
 * pixels of the file.
 */
package cn.ralnotra.boss.qrscanner;

import static org.junit.Assert.assertEquals;

import cn.ralnotra.boss.host.JsCall;
import com.facebook.react.bridge.NativeModule;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaStoreImages.class)
public class QrScannerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private NativeModule module;

    @Before
    public void setUp() throws Exception {
        // The module is looked up by its JS name on a fresh context, and init runs with no
        // arguments before each test.
        module = JsCall.module(JsCall.context(null), "qrScannerMod");
        JsCall.call(module, "init", "[]", 0);
    }

    /** A white PNG, with a QR code of text drawn on it when text is not null. */
    private String png(String text) throws Exception {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // A null text gives a 300-by-300 BitMatrix with no bits set, so the picture stays all
        // white. Otherwise ZXing encodes the text at the same size.
        BitMatrix code = text == null ? new BitMatrix(300) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Set bits are painted black and clear bits white, one matrix cell per pixel.
                image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = folder.newFile();
        ImageIO.write(image, "png", file);
        // The URL is wrapped in double quotes so callers can splice it straight into the JSON
        // argument array.
        return "\"file://" + file.getAbsolutePath() + "\"";
    }

    @Test
    public void scanFromURLAsyncFindsTheCodeInAPicture() throws Exception {
        assertEquals("[resolve [{data=SO-20240518-0042}]]",
                JsCall.call(module, "scanFromURLAsync", "[" + png("SO-20240518-0042") + "]", 0).toString());
    }

    @Test
    public void aPictureWithoutCodeResolvesEmptyAndAnUnreadableOneRejects() throws Exception {
        assertEquals("[resolve []]", JsCall.call(module, "scanFromURLAsync", "[" + png(null) + "]", 0).toString());
        // A missing file rejects with code EUNSPECIFIED, and the message carries the file error
        // text for the path.
        assertEquals("[reject EUNSPECIFIED /nowhere/x.png (No such file or directory)]",
                JsCall.call(module, "scanFromURLAsync", "[\"file:///nowhere/x.png\"]", 0).toString());
    }
}

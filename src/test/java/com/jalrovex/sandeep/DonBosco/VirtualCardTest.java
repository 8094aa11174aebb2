/*
 * Checks the virtual card screen: the student's name, class and gender fields, and the QR image,
 * which assertCard reads back and decodes. Every test signs in first, so the name and class are
 * expected even when offline.
 */
package com.jalrovex.sandeep.DonBosco;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class VirtualCardTest extends AppTestBase {

    @Before
    public void signInFirst() {
        signIn("1001");
    }

    private void assertCard(String gender) throws Exception {
        phone.tap("menu:menuVirtualCard");
        assertEquals("Aarav Mehta", text(R.id.txtName));
        assertEquals("V-A", text(R.id.txtClass));
        assertEquals(gender, text(R.id.txtGender));
        // An empty expected gender means no card data arrived, so there is no QR image to decode
        // and the check ends here.
        if (gender.isEmpty()) {
            return;
        }
        // QRCodeReader works on a BinaryBitmap, not on an Android Bitmap. So the drawable's pixels
        // are copied out as ARGB ints, turned into luminance and binarized before decoding.
        Bitmap qr = ((BitmapDrawable) ((ImageView) phone.view("imageView8")).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("DB/2019/1001", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void cardShowsTheStudentAndTheQrOfTheAdmissionNumber() throws Exception {
        assertCard("Male");
        assertEquals(1, count("StudentVirtualCard"));
    }

    @Test
    public void offlineTheCardComesFromTheCacheAndThePreferences() throws Exception {
        assertCard("Male");
        // After one successful view, the server is stopped and the network cut. The test then
        // leaves the screen and reopens it, so the second card can only come from what the first
        // view stored.
        webservice.stop();
        goOffline();
        phone.tap("menu:menuNotification");
        assertCard("Male");
    }

    @Test
    public void offlineWithoutACachedCardOnlyTheNameAndClassShow() throws Exception {
        goOffline();
        assertCard("");
        assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests of the QREaderScan activity. A QR image handed to QREader.showToCamera plays
 * the part of the camera frame: with camera permission the scan finishes with RESULT_OK and the
 * decoded text, and the cancel button finishes with RESULT_CANCELED. Without permission the
 * activity builds no reader and requests CAMERA with code 100. A denial leaves it open, while a
 * grant finishes it and starts a fresh copy that forwards its result to the original caller. The
 * image given to showToCamera is static, so tearDown clears it after each test.
 */
package com.melnoto.kuramobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import github.nisrulz.qreader.QREader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QREaderScanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // If an image were left in place, the next activity would decode it as soon as its reader
        // started.
        QREader.showToCamera(null);
    }

    private QREaderScan launch() {
        // The extra keys use the com.melnoto.menuorderer prefix, and the scan-type text is shown
        // in the code_info view.
        Intent intent = new Intent(app, QREaderScan.class).putExtra("com.melnoto.menuorderer.SCAN_TYPE", "Table code");
        return Robolectric.buildActivity(QREaderScan.class, intent).setup().get();
    }

    private static Bitmap qrImage(String text) throws Exception {
        // Encodes the text as a 200x200 module matrix, then turns it into opaque black and white
        // ARGB pixels.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int i = 0; i < pixels.length; i++) {
            // The pixel array is row-major: index i maps to x = i % 200 and y = i / 200, so i =
            // 401 reads matrix cell (1, 2).
            pixels[i] = matrix.get(i % 200, i / 200) ? 0xFF000000 : 0xFFFFFFFF;
        }
        return Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void withCameraPermissionAScannedQrCodeIsReturnedAndCancelReturnsCanceled() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        QREaderScan scan = launch();
        assertEquals("Table code", ((TextView) scan.findViewById(R.id.code_info)).getText().toString());
        QREader.showToCamera(qrImage("TABLE-12"));
        TestSupport.idle();
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("TABLE-12", shadowOf(scan).getResultIntent().getStringExtra("com.melnoto.menuorderer.BARCODE"));

        // Cleared before the second launch, so the new activity does not decode "TABLE-12" and
        // finish with RESULT_OK before the cancel click.
        QREader.showToCamera(null);
        QREaderScan cancelled = launch();
        cancelled.findViewById(R.id.btn_qreader_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void withoutCameraPermissionItAsksAndAGrantRestartsTheActivityForTheSameCaller() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        QREaderScan scan = launch();
        // Without the permission, no reader is created.
        assertNull(scan.qrReader);
        ShadowActivity.PermissionsRequest request = shadowOf(scan).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Robolectric records the system permission dialog as a started activity; draining it here
        // lets the later assertNull look only at activities started after the denial.
        shadowOf(scan).getNextStartedActivity(); // the system's permission dialog

        scan.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(scan.isFinishing());
        assertNull(shadowOf(scan).getNextStartedActivity());

        // The grant is also recorded on the application, because the result array alone does not
        // change what a permission check returns.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        scan.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(scan.isFinishing());
        Intent restart = shadowOf(scan).getNextStartedActivity();
        assertEquals(QREaderScan.class.getName(), restart.getComponent().getClassName());
        assertEquals("Table code", restart.getStringExtra("com.melnoto.menuorderer.SCAN_TYPE"));
        // FLAG_ACTIVITY_FORWARD_RESULT makes the restarted scan deliver its result to whoever
        // started the first one.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
    }
}

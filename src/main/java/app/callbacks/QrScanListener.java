/*
 * Receives decoded QR values from the QREader library. Each detected value is returned as the
 * BARCODE extra of an OK result to whatever started QREaderScan, and the scanner is then closed.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.melnoto.kuramobileapp.QREaderScan;

import github.nisrulz.qreader.QRDataListener;

/**
 * Handles QR scan results
 */
public class QrScanListener implements QRDataListener {
    public final QREaderScan scanner;

    @Override
    public void onDetected(final String value) {
        Log.d("QREader", "Value : " + value);
        // Posting through the codeInfo view runs setResult and finish on the UI thread, whichever
        // thread delivers the detection.
        scanner.codeInfo.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("com.melnoto.menuorderer.BARCODE", value);
                scanner.setResult(Activity.RESULT_OK, intent);
                scanner.finish();
            }
        });
    }

    public QrScanListener(final QREaderScan scan) {
        this.scanner = scan;
    }
}

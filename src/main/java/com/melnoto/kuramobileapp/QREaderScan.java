/*
 * Shows a camera preview and scans QR codes on it, labelling the screen with the SCAN_TYPE string
 * that the launching intent carries. onCreate decides once, from the result of c.p.b0.a_2.d,
 * whether to build the reader; if it doesn't, it asks for the camera permission with request code
 * 100 and leaves the reader unset. When that request comes back granted, the activity relaunches
 * itself with the same intent and finishes, so the new instance takes the path that builds the
 * reader. onResume starts the reader and onPause releases it, both only when hasCameraPermission
 * is true, and the cancel button ends the screen with RESULT_CANCELED.
 */
package com.melnoto.kuramobileapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.callbacks.QrScanListener;

import github.nisrulz.qreader.QREader;

public class QREaderScan extends AppCompatActivity {
    public boolean hasCameraPermission = false;
    public SurfaceView cameraView; // Surface View object for showing camera preview
    public QREader qrReader; // the QREader object
    public TextView codeInfo; // TextView showing the scan type

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_r_eader_scan);

        // hasCameraPermission is set only here, and every later use of qrReader is guarded by it,
        // because the reader exists only when this is true.
        hasCameraPermission = c.p.b0.a_2.d(this, Manifest.permission.CAMERA);

        codeInfo = (TextView) findViewById(R.id.code_info);

        Button backButton = findViewById(R.id.btn_qreader_cancel);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        cameraView = (SurfaceView) findViewById(R.id.camera_view);
        // Scan results go to a QrScanListener that is given this activity; the reader is
        // configured here but not started until onResume.
        if (hasCameraPermission) {
            // Setup the reader
            qrReader = new QREader.Builder(this, cameraView, new QrScanListener(this))
                    .facing(QREader.BACK_CAM)
                    .enableAutofocus(true)
                    .height(cameraView.getHeight())
                    .width(cameraView.getWidth())
                    .build();
        } else {
            // Request code 100 must match the case in onRequestPermissionsResult, or a grant will
            // not lead to the relaunch.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // An empty grant array does nothing, so this instance stays open without a reader.
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED &&
                                c.p.b0.a_2.d(this, Manifest.permission.CAMERA)) {
                            // Permission granted!
                            // The copy gets the launching intent, and the caller's result is handed on to it.
                            startActivity(new Intent(getIntent()).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                            // Finishing here leaves only the relaunched copy, which evaluates the
                            // permission again in its own onCreate.
                            finish();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleanup in onPause()
        if (hasCameraPermission) qrReader.releaseAndCleanup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The label is set again from the launching intent on every resume; if the extra is
        // missing, getStringExtra yields null.
        codeInfo.setText(getIntent().getStringExtra("com.melnoto.menuorderer.SCAN_TYPE"));
        // Start the reader once resume
        if (hasCameraPermission) qrReader.initAndStart(cameraView);
    }
}

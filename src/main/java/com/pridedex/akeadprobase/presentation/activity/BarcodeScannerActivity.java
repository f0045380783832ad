package com.pridedex.akeadprobase.presentation.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.pridedex.akeadprobase.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans a barcode with the camera and hands the text back through the static
 * TradeActivity.barcodeText before finishing.
 */
public class BarcodeScannerActivity extends Activity implements ZXingScannerView.ResultHandler {

    private final int CAMERA_PERMISSION_CODE = 1;

    private ZXingScannerView scannerView;
    private boolean cameraPermissionGranted;

    @Override
    public void onCreate(Bundle state) {

        super.onCreate(state);

        // Programmatically initialize the scanner view
        scannerView = new ZXingScannerView(this);

        // Set the scanner view as the content view
        setContentView(scannerView);

        // When permission is missing, the request is asynchronous. The flag stays false, so
        // onResume does not start the camera; the permission callback sets it, and the resume
        // that follows the permission dialog starts the camera once.
        int cameraPermission = ContextCompat.checkSelfPermission(BarcodeScannerActivity.this, Manifest.permission.CAMERA);

        if (cameraPermission == PackageManager.PERMISSION_DENIED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);

        } else {

            cameraPermissionGranted = true;
        }
    }

    /**
     * The camera is started only once permission is known to be granted. The result handler is
     * registered on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Register ourselves as a handler for scan results.
        scannerView.setResultHandler(this);
        // Start camera on resume
        if (cameraPermissionGranted) scannerView.startCamera();
    }

    /**
     * Stopped under the same condition it was started.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stop camera on pause
        if (cameraPermissionGranted) scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {

        // Only these four formats are accepted. Any other format shows a warning and scanning
        // continues.
        if (rawResult.getBarcodeFormat() == BarcodeFormat.CODE_39 ||
                rawResult.getBarcodeFormat() == BarcodeFormat.EAN_8 ||
                rawResult.getBarcodeFormat() == BarcodeFormat.EAN_13 ||
                rawResult.getBarcodeFormat() == BarcodeFormat.UPC_A) {

            // Stored before finish so the caller can read it when it returns to the foreground.
            TradeActivity.barcodeText = rawResult.getText();
            scannerView.stopCamera();
            finish();

        } else {

            // Warn user for unsupported barcode types
            Toast.makeText(this, this.getString(R.string.unsupported_barcode_warning), Toast.LENGTH_SHORT).show();
            // Restart the preview so another code can be scanned after a rejected one.
            scannerView.resumeCameraPreview(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSION_CODE:
                // An empty grantResults array counts as denial and closes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    cameraPermissionGranted = true;

                } else {

                    Toast.makeText(this, "Camera permission denied.", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
        }
    }
}

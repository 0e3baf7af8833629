// Stand-in for the QR reader library's QREader (github.nisrulz.qreader, a camera-based reader that
// can't run here). Its camera is a stand-in: the host or a test shows it a picture with
// showToCamera(Bitmap); while a reader is started, the picture in front of the camera is decoded
// with zxing and a QR code found in it is reported through QRDataListener.onDetected, on the
// thread that showed it (or that started the reader). The one stand-in camera has no lens choice
// and no focus or preview size to set: facing, autofocus and size have no effect on it.
package github.nisrulz.qreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class QREader {
    public static final int BACK_CAM = 0;

    // The picture in front of the stand-in camera, and the reader that has the camera running.
    private static Bitmap inFrontOfCamera;
    private static QREader running;

    private final QRDataListener listener;

    private QREader(QRDataListener listener) {
        this.listener = listener;
    }

    /** Puts the picture in front of the stand-in camera (null takes it away). */
    public static void showToCamera(Bitmap picture) {
        QREader reader;
        synchronized (QREader.class) {
            inFrontOfCamera = picture;
            reader = running;
        }
        if (reader != null) {
            reader.scan(picture);
        }
    }

    public void initAndStart(SurfaceView surfaceView) {
        Bitmap picture;
        synchronized (QREader.class) {
            running = this;
            picture = inFrontOfCamera;
        }
        scan(picture);
    }

    public void releaseAndCleanup() {
        synchronized (QREader.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    private void scan(Bitmap picture) {
        if (picture == null) {
            return;
        }
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        String text;
        try {
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (ReaderException e) {
            // No readable QR code in the picture: the camera keeps looking.
            return;
        }
        listener.onDetected(text);
    }

    public static class Builder {
        private final QRDataListener listener;

        public Builder(Context context, SurfaceView surfaceView, QRDataListener listener) {
            this.listener = listener;
        }

        public Builder facing(int facing) {
            return this;
        }

        public Builder enableAutofocus(boolean autofocus) {
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public QREader build() {
            return new QREader(listener);
        }
    }
}

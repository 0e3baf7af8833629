// Stand-in for the QR generator library's encoder (androidmads QRGenerator, not served here):
// only the members the app calls; the encoding is handed on to zxing's QRCodeWriter.
package androidmads.library.qrgenearator;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QRGEncoder {
    private final String data;
    private final int dimension;
    private int colorBlack = 0xFF000000;
    private int colorWhite = 0xFFFFFFFF;

    /** data is encoded as is (the app only uses QRGContents.Type.TEXT); dimension is the side in pixels. */
    public QRGEncoder(String data, Bundle bundle, String type, int dimension) {
        this.data = data;
        this.dimension = dimension;
    }

    public void setColorBlack(int color) {
        colorBlack = color;
    }

    public void setColorWhite(int color) {
        colorWhite = color;
    }

    /** The code as a dimension x dimension bitmap, or null when the data cannot be encoded. */
    public Bitmap getBitmap() {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, dimension, dimension);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            Log.w("QRGEncoder", "cannot encode", e);
            return null;
        }
    }
}

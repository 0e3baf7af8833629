// Stand-in for the QR generator library's content types (androidmads QRGenerator, not served
// here): only the type the app uses.
package androidmads.library.qrgenearator;

public class QRGContents {

    public static final class Type {
        /** Plain text, encoded as given. */
        public static final String TEXT = "TEXT_TYPE";
    }
}

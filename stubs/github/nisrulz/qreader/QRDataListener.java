// Stand-in for the QR reader library's QRDataListener (github.nisrulz.qreader, a camera device):
// receives the text of each QR code the reader detects.
package github.nisrulz.qreader;

public interface QRDataListener {
    void onDetected(String data);
}

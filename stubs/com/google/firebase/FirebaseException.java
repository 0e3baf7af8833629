// Stand-in for the Firebase core library's base exception (Firebase can't be had here).
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String detailMessage) {
        super(detailMessage);
    }
}

package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase (com.google.firebase:firebase-common), which no registry here serves:
 * initializing does nothing.
 */
public class FirebaseApp {

    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}

/*
 * Stand-in for Cloud Firestore, which no registry here serves: documents are read from JSON files
 * on this machine, <root>/<collection>/<document>.json, where root is the system property
 * "firestore.root" (default stubs/firestore).
 */
package com.google.firebase.firestore;

import java.io.File;

public class FirebaseFirestore {

    private final File root;

    private FirebaseFirestore(File root) {
        this.root = root;
    }

    public static FirebaseFirestore getInstance() {
        return new FirebaseFirestore(new File(System.getProperty("firestore.root", "stubs/firestore")));
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(new File(root, collectionPath));
    }
}

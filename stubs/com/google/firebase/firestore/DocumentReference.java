/*
 * Stand-in for Cloud Firestore's document reference: get() reads the document's JSON file off the
 * main thread; a missing file is a document that does not exist.
 */
package com.google.firebase.firestore;

import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.concurrent.Callable;

public class DocumentReference {

    private final File file;

    DocumentReference(File file) {
        this.file = file;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, new Callable<DocumentSnapshot>() {
            @Override
            public DocumentSnapshot call() throws Exception {
                return new DocumentSnapshot(file.exists() ? FileUtils.readFileToString(file, "UTF-8") : null);
            }
        });
    }
}

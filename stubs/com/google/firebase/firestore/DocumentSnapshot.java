/*
 * Stand-in for Cloud Firestore's document snapshot: toObject maps the document's JSON onto the
 * class with Gson; exists() tells whether there was a document.
 */
package com.google.firebase.firestore;

import com.google.gson.Gson;

public class DocumentSnapshot {

    private final String json;

    DocumentSnapshot(String json) {
        this.json = json;
    }

    public boolean exists() {
        return json != null;
    }

    public <T> T toObject(Class<T> valueType) {
        return new Gson().fromJson(json, valueType);
    }
}

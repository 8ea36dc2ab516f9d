package com.google.firebase.appindexing;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase App Indexing's FirebaseAppIndex: update keeps the indexables in memory
 * (one instance per process, list {@link #updated}); nothing is sent.
 */
public class FirebaseAppIndex {

    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    public final List<Indexable> updated = Collections.synchronizedList(new ArrayList<Indexable>());

    public static FirebaseAppIndex getInstance(Context context) {
        return INSTANCE;
    }

    public void update(Indexable... indexables) {
        updated.addAll(Arrays.asList(indexables));
    }
}

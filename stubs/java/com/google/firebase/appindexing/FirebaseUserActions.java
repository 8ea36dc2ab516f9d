package com.google.firebase.appindexing;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase App Indexing's FirebaseUserActions: start and end keep the actions in
 * memory (one instance per process, lists {@link #started} and {@link #ended}); nothing is sent.
 */
public class FirebaseUserActions {

    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    public final List<Action> started = Collections.synchronizedList(new ArrayList<Action>());
    public final List<Action> ended = Collections.synchronizedList(new ArrayList<Action>());

    public static FirebaseUserActions getInstance(Context context) {
        return INSTANCE;
    }

    public void start(Action action) {
        started.add(action);
    }

    public void end(Action action) {
        ended.add(action);
    }
}

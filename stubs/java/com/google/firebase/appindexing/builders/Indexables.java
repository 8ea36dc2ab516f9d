package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

/**
 * Stand-in for Firebase App Indexing's Indexables builder: newSimple makes a named Indexable.
 */
public class Indexables {

    public static Indexable newSimple(String name, String url) {
        return new Indexable(name, url);
    }
}

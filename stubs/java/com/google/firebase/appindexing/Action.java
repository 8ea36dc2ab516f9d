package com.google.firebase.appindexing;

/**
 * Stand-in for Firebase App Indexing's Action: a view of a named page at a URL.
 */
public class Action {

    public final String name;
    public final String url;

    public Action(String name, String url) {
        this.name = name;
        this.url = url;
    }
}

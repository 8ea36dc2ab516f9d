/*
 * A type with a single constructor that takes the application and keeps no fields.
 */
package com.dorteza;

/**
 * Would show an app-open ad when the app comes to the foreground; ads are stand-ins here, so it
 * only takes the application.
 */
public class AppOpenManager {

    public AppOpenManager(MyApp myApplication) {
    }
}

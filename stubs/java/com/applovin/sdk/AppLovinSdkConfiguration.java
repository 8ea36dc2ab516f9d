package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's configuration handed to SdkInitializationListener: carries nothing.
 */
public class AppLovinSdkConfiguration {
}

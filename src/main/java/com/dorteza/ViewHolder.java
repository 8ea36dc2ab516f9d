/*
 * Holds the icon, title, subtitle and key for one list row.
 */
package com.dorteza;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Tracking ViewHolder
 */
public class ViewHolder {

    ImageView icon;
    TextView title;
    TextView subtitle;

    String key;

};

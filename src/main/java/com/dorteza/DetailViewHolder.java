/*
 * Groups the icon, title, platform logo, compatibility, price and rating views, plus the platform
 * id, for one detail row.
 */
package com.dorteza;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Tracking ViewHolder
 */
public class DetailViewHolder {

    ImageView icon;
    TextView  tvTitle;
    ImageView platformLogoControl;
    TextView  tvCompatibility;
    TextView  tvCurrency;
    TextView  tvOldPrice;
    TextView  tvPrice;
    TextView  tvRating;
    TextView  tvTotalRating;


    String platformId;



};

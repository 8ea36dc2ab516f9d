/*
 * Drives a navigation drawer list of MenuItem rows: tab switches, separators with optional
 * headings, and entries that run code. The adapter keeps its own items list and overrides add,
 * remove, clear, getItem and getCount, so rows come from that list rather than the inherited
 * storage; each change calls notifyDataSetChanged. The caller must attach the click listener to
 * the ListView through getItemClickListener. That listener records the clicked position, which
 * getView then uses to highlight that row's text.
 */
package com.dorteza;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

/**
 * List view drawer menu adapter
 */

public class DrawerMenuAdapter extends ArrayAdapter {

    /**
     * Item types: a tab whose action is a TabHost tag String, a separator row, and an entry whose
     * action is a Runnable.
     */
    public static int ITEM_TAB =1;
    public static int ITEM_SEPARATOR =2;
    public static int ITEM_RUNNABLE =3;


    public static class MenuItem{
        public MenuItem(int itemType, String itemName, int icon,Object action){
            this.itemType = itemType;
            this.itemName = itemName;
            this.icon = icon;
            this.action = action;
            this.visibility= true;
        }

        /**
         * Set true by the constructor; a false value makes getView return an empty layout for that
         * row.
         */
        public Boolean visibility;
        public int itemType;
        public String itemName;
        public int icon;
        public Object action;
    }

    private ArrayList<MenuItem> items;
    private Context context;

    /**
     * -1 means no row is highlighted; it is set to the clicked position.
     */
    protected int selectedPosition=-1;


    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemSelectedListener itemSelectedListener;

    public AdapterView.OnItemClickListener getItemClickListener(){
        return itemClickListener;

    }

    public AdapterView.OnItemSelectedListener getItemSelectedListener(){
        return itemSelectedListener;
    }

    public DrawerMenuAdapter(Context context, int resource) {
        super(context, resource);
        this.context= context;
        items= new ArrayList<MenuItem>();

        itemClickListener= new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

                DrawerMenuAdapter.this.selectedPosition=  position;
                MenuItem item = DrawerMenuAdapter.this.
                        getItem(position);
                if (item.itemType == DrawerMenuAdapter.ITEM_TAB) {
                    // Requires the adapter's context to be an Activity holding a TabHost with the
                    // standard android tabhost id.
                    TabHost tabhost = (TabHost) ((Activity) DrawerMenuAdapter.this.context).
                            findViewById(android.R.id.tabhost);
                    tabhost.setCurrentTabByTag((String) item.action);
                }
                else
                if (item.itemType == DrawerMenuAdapter.ITEM_RUNNABLE){
                    Runnable r= (Runnable) item.action;
                    r.run();
                }
                // Assumes the list's direct parent is the DrawerLayout, so a click on an item of
                // any type closes the drawer.
                final DrawerLayout drawerContainer = (DrawerLayout) parent.getParent();
                drawerContainer.closeDrawers();
            }
        };

        itemSelectedListener= new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    @Override
    public void add(Object object) {

        items.add((MenuItem) object);
        super.notifyDataSetChanged();

    }

    /**
     * Linear scan returning the first index whose type matches and whose action equals the given
     * one, or -1 when none does.
     */
    public int findActionPosition(int itemType, Object action)
    {
        for(int i= 0;i <items.size();i++){
            MenuItem it= getItem(i);
            if(it.itemType == itemType && it.action.equals(action))
                return i;
        }
        return -1;
    }


    @Override
    public void clear() {
        items.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public void remove(Object object) {
        // MenuItem has no equals override, so only the same instance is removed.
        items.remove((MenuItem)object);
        super.notifyDataSetChanged();
    }

    @Override
    public MenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when earlier items are removed.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RelativeLayout.LayoutParams lParams;

        // Builds a fresh row on every call and never reuses convertView, so each row reflects the
        // current selectedPosition.
        LinearLayout parentLayout= new LinearLayout(context);
        parentLayout .setOrientation(LinearLayout.VERTICAL);
        parentLayout.setGravity(Gravity.CENTER_VERTICAL);

        MenuItem item = getItem(position);
        if (item.visibility== false)
            return parentLayout;

        parentLayout.setPadding(0,0,0,0);
        parentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.listBackground));


        // Add a separator line
        if (item.itemType == DrawerMenuAdapter.ITEM_SEPARATOR){
            FrameLayout separator = new FrameLayout(context);
            FrameLayout.LayoutParams pParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 2);

            // A 2 px line with 15 dp above and 4 dp below it; applyDimension scales dp by screen
            // density, so at density 2.0 the top margin is 30 px.
            pParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,context.getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,context.getResources().getDisplayMetrics()));
            separator.setLayoutParams(pParams);

            separator.setBackgroundColor(ContextCompat.getColor(context, R.color.listSeparator));


            parentLayout.addView(separator);
        }

        if (item.icon!= 0)
        {
            ImageView iv = new ImageView(context);
            iv.setImageResource(item.icon);

            iv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,context.getResources().getDisplayMetrics()),0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,context.getResources().getDisplayMetrics()),0);
            parentLayout.addView(iv);
        }

        TextView nameView= null;
        // An empty name leaves the row with no text and no fixed height; a non-empty name fixes
        // the row at 48 dp.
        if (!item.itemName.equals(""))
        {
            parentLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,context.getResources().getDisplayMetrics())));

            nameView = new TextView(context);
            lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            nameView.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,context.getResources().getDisplayMetrics()),0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,context.getResources().getDisplayMetrics()),0);
            nameView.setText(item.itemName);
            nameView.setTextSize(16);
            nameView.setTextColor(ContextCompat.getColor(context, R.color.listTextColor));
            nameView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
            parentLayout.addView(nameView);

            // Only the row last clicked is highlighted. A separator heading has this color
            // overridden below.
            if (position == selectedPosition ){
                nameView.setTextColor(ContextCompat.getColor(context, R.color.listSelectedText));
            }
        }

        if (item.itemType == DrawerMenuAdapter.ITEM_TAB){

        }
        else
        if (item.itemType == DrawerMenuAdapter.ITEM_SEPARATOR && nameView!= null){
            // Separator headings use black at alpha 138 of 255, about 54 percent opacity, and fill
            // a full-width, vertically centered 48 dp band.
            nameView.setTextColor(Color.argb(138, 0, 0, 0));
            nameView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,context.getResources().getDisplayMetrics())));
            nameView.setGravity(Gravity.CENTER_VERTICAL);
        }

        return parentLayout;
    }


}

/*
 * Runs on the UI thread and appends rows to the detail name layout. The first row is a line with
 * the content type and its platform list. Then come a wrapping row of developers and one of
 * publishers, each row only when its array is non-empty. Each name is an underlined TextView with
 * a click listener that carries its id and name, and comma views separate the names. The content
 * type label is a string resource whose name is built from the app's content_type. Any JSON error
 * stops the build at that point, and rows already added stay.
 */
package com.dorteza;

import android.content.res.Resources;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeveloperPublisherBuilder implements Runnable {
    final DetailLoadTask task;
    final JSONObject json;
    final LinearLayout detailLayout;
    final JSONArray devs;
    /**
     * The publishers array, as read from the editors key.
     */
    private final JSONArray editors;

    @Override
    public void run() {
        try {
            ViewGroup vg;
            // The Runnable may run after the fragment is detached, when the activity and strings
            // are no longer usable.
            if (!task.fragment.isAdded()) {
                return;
            }
            TextView tv;
            tv = new TextView(task.activity);


            String type_name = "";
            try {
                // getIdentifier returns 0 when no resource matches, and getString(0) then throws
                // Resources.NotFoundException, so type_name stays empty.
                type_name = task.activity.getResources().getString(task.activity.getResources().getIdentifier("sony_type_" + json.getJSONObject("app").getString("content_type"), "string", task.activity.getPackageName()));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                MyApp.logException(e, "catched");
            }
            // Each platform counts only when its flag is the string "1"; names join with ", " in a
            // fixed order, so PS4 and PS5 flags give "PS4, PS5".
            String availableOn = "";
            // A missing flag key throws JSONException, which skips the type line and both name
            // rows.
            if (json.getJSONObject("app").getString("available_ps3").equals("1")) {
                availableOn += "PS3";
            }
            if (json.getJSONObject("app").getString("available_ps4").equals("1")) {
                availableOn += (!availableOn.equals("") ? ", " : "") + "PS4";
            }

            if (json.getJSONObject("app").getString("available_ps5").equals("1")) {
                availableOn += (!availableOn.equals("") ? ", " : "") + "PS5";
            }

            if (json.getJSONObject("app").getString("available_psvita").equals("1")) {
                availableOn += (!availableOn.equals("") ? ", " : "") + "PSVita";
            }
            if (json.getJSONObject("app").getString("available_psp").equals("1")) {
                availableOn += (!availableOn.equals("") ? ", " : "") + "PSP";
            }
            // The space is always inserted, so with no type and no platforms the line holds a
            // single space.
            tv.setText(type_name + " " + availableOn);

            detailLayout.addView(tv);


            if (devs.length() > 0) {
                // FlowLayout lets a long list of names wrap onto further lines.
                vg = new FlowLayout(task.activity);

                tv = new TextView(task.activity);
                tv.setText(task.fragment.getString(R.string.developer) + " ");
                vg.addView(tv);


                int devCount = devs.length();
                for (int cpt = 0; cpt < devCount; cpt++) {
                    // Each entry needs both id and name; a missing one aborts the build, and the
                    // partly built row is never attached.
                    JSONObject jsonObject = devs.getJSONObject(cpt);

                    final TextView devTV = new TextView(task.activity);
                    devTV.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                    devTV.setText(jsonObject.getString("name"));
                    LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // setMargins takes raw pixels, so the gaps do not scale with density.
                    textViewParam.setMargins(5, 0, 10, 0);
                    devTV.setLayoutParams(textViewParam);
                    final String sonyIdDev = jsonObject.getString("id");
                    final String devName = jsonObject.getString("name");
                    devTV.setOnClickListener(new DeveloperClickListener(this, sonyIdDev, devName));

                    vg.addView(devTV);


                    // A separator follows every name but the last; two developers give label,
                    // name, ", ", name.
                    if (cpt < devCount - 1) {
                        tv = new TextView(task.activity);
                        tv.setText(", ");
                        vg.addView(tv);
                    }

                }
                detailLayout.addView(vg);
            }

            // The same pattern as the developer row, with PublisherClickListener on each name.
            if (editors.length() > 0) {
                vg = new FlowLayout(task.activity);
                tv = new TextView(task.activity);
                tv.setText(task.fragment.getString(R.string.publisher) + " ");
                vg.addView(tv);
                int publisherCount = editors.length();
                for (int cpt = 0; cpt < publisherCount; cpt++) {
                    JSONObject jsonObject = editors.getJSONObject(cpt);

                    final TextView pubTV = new TextView(task.activity);
                    pubTV.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                    pubTV.setText(jsonObject.getString("name"));
                    LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    textViewParam.setMargins(5, 0, 10, 0);
                    pubTV.setLayoutParams(textViewParam);


                    final String sonyIdPub = jsonObject.getString("id");
                    final String pubName = jsonObject.getString("name");
                    pubTV.setOnClickListener(new PublisherClickListener(this, sonyIdPub, pubName));

                    vg.addView(pubTV);


                    if (cpt < publisherCount - 1) {
                        tv = new TextView(task.activity);
                        tv.setText(", ");
                        vg.addView(tv);
                    }

                }
                detailLayout.addView(vg);
            }


        } catch (JSONException e1) {
            MyApp.logException(e1, "catched");
            e1.printStackTrace();

        }

    }

    DeveloperPublisherBuilder(DetailLoadTask task, JSONObject json, LinearLayout llName, JSONArray devs, JSONArray editors) {


        this.task = task;
        this.json = json;
        this.detailLayout = llName;
        this.devs = devs;
        this.editors = editors;
    }
}

/*
 * On the UI thread, formats the parsed release date with the given DateFormat and appends it as a
 * new TextView after the rows already in the detail name layout.
 */
package com.dorteza;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

class ReleaseDateSetter implements Runnable {
    private final DetailLoadTask task;
    final DateFormat output;
    final Date date;

    @Override
    public void run() {
        LinearLayout llName = (LinearLayout) task.rootView.findViewById(R.id.detail_ll_name);
        TextView tv = new TextView(task.activity);
        tv.setText(output.format(date));
        llName.addView(tv);
    }

    ReleaseDateSetter(DetailLoadTask task, DateFormat output, Date date) {


        this.task = task;
        this.output = output;
        this.date = date;
    }
}

package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Stand-in for the it.sephiroth horizontal list library's HListView: a horizontal scroll view
 * holding one row (a LinearLayout) of the adapter's views, each reporting a tap with its position.
 * It follows the adapter's changes: rows whose item is unchanged stay, the others are made again.
 */
public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout row;
    private final ArrayList<Object> shownItems = new ArrayList<Object>();
    private ListAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            clear();
            fill();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            fill();
        }
    }

    private void clear() {
        row.removeAllViews();
        shownItems.clear();
    }

    private void fill() {
        int count = getCount();
        int same = 0;
        while (same < shownItems.size() && same < count && shownItems.get(same) == adapter.getItem(same)) {
            same++;
        }
        row.removeViews(same, row.getChildCount() - same);
        shownItems.subList(same, shownItems.size()).clear();
        for (int position = same; position < count; position++) {
            final int pos = position;
            final View child = adapter.getView(position, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(child, pos, adapter.getItemId(pos));
                }
            });
            row.addView(child);
            shownItems.add(adapter.getItem(position));
        }
    }
}

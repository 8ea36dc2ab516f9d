package com.dorteza;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import app.store.deals.IntSparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager over sub-items, 8 per page. The running count spans all content-type groups in key order.
 * Instantiated pages are cached by position until they are destroyed.
 */
class SubAppsPagerAdapter extends FragmentPagerAdapter {
    private final BundlesLoader loader;
    final SparseArray<List<JSONObject>> groupedApps;
    private final String currencyCode;
    private SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();

    /**
     * Drops the cached page, removes its fragment in its own transaction, then lets the base class
     * clean up. Illegal-state and null errors from either step are swallowed so that tearing down
     * after the host is gone does not crash.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        if (fragmentCache.get(position) != null) {
            fragmentCache.remove(position);
        }
        try {

            FragmentTransaction transaction = ((Fragment) object).getFragmentManager().beginTransaction();
            transaction.remove(((Fragment) object));
            transaction.commit();
        } catch (IllegalStateException | NullPointerException e) {
        }
        try {
            super.destroyItem(container, position, object);
        } catch (IllegalStateException | NullPointerException e) {
        }
    }

    SubAppsPagerAdapter(BundlesLoader loader, FragmentManager fm, SparseArray<List<JSONObject>> groupedApps, String currencyCode) {
        super(fm);

        this.loader = loader;
        this.groupedApps = groupedApps;
        this.currencyCode = currencyCode;
    }


    @Override
    public int getCount() {
        int sizeArray = groupedApps.size();

        int sizeApps = 0;
        List<JSONObject> categoryApps;
        for (int cpt = 0; cpt < sizeArray; cpt++) {
            categoryApps = groupedApps.valueAt(cpt);
            if (categoryApps != null) {
                sizeApps += categoryApps.size();
            }
        }
        // ceil(total / 8). For example, 17 sub-items give 3 pages and 0 give none.
        return (int) Math.ceil((double) sizeApps / 8);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SubAppsFragment f = (SubAppsFragment) super.instantiateItem(container, position);
        fragmentCache.put((int) position, f);
        return f;
    }

    @Override
    public Fragment getItem(int i) {
        if (fragmentCache.get((int) i) != null) {
            return fragmentCache.get((int) i);
        }

        int maxSubAppPerFragment = 8;
        // Page i takes the items whose 1-based running index is in (8i, 8i+8]. For example, page 1
        // takes items 9 to 16 across the groups.
        int indexMin = i * maxSubAppPerFragment;
        int indexMax = (i + 1) * maxSubAppPerFragment;

        IntSparseArray<ArrayList<String>> sortedSubApps = new IntSparseArray<ArrayList<String>>();
        int cptApp = 0;
        List<JSONObject> categoryApps;
        int sizeArray = groupedApps.size();
        for (int cpt = 0; cpt < sizeArray; cpt++) {
            int categoryId = groupedApps.keyAt(cpt);
            // Every group gets an entry even when it is empty on this page. This keeps
            // valueAt(cpt) aligned with the group index.
            sortedSubApps.put(categoryId, new ArrayList<String>());
            categoryApps = groupedApps.valueAt(cpt);

            for (int j = 0; j < categoryApps.size(); j++) {
                JSONObject subApp = categoryApps.get(j);
                cptApp++;
                if (cptApp > indexMin && cptApp <= indexMax) {

                    sortedSubApps.valueAt(cpt).add(subApp.toString());
                }

            }
        }
        Fragment fragment = new SubAppsFragment();
        try {

            Bundle args = new Bundle();
            // Sub-items are passed as JSON strings grouped by type. The country is upper-cased
            // with Locale.US.
            args.putSerializable("subappssorted", sortedSubApps);
            args.putString("country", loader.json.getString("country").toUpperCase(Locale.US));
            args.putString("language", loader.json.getString("language"));
            args.putString("currency", currencyCode);
            args.putString("ap_type", "sony");


            fragment.setArguments(args);
        } catch (JSONException e) {
            e.printStackTrace();
            MyApp.logException(e, "catched");
        }
        return fragment;
    }
}

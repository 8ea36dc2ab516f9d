package com.dorteza;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.w_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.store.deals.IntSparseArray;

/**
 * Pages sub-apps 8 at a time, going through content types in ascending key order.
 */
class SubAppsPagerAdapter extends w_2 {
    final SteamDetailsBinder steamDetailsBinder;
    final SparseArray subAppsByType;
    SparseArray<Fragment> fragmentCache;
    final String currency;

    SubAppsPagerAdapter(SteamDetailsBinder steamdetailsbinder, FragmentManager fragmentmanager, SparseArray sparsearray, String s) {
        super(fragmentmanager);
        fragmentCache = new SparseArray<Fragment>();
        steamDetailsBinder = steamdetailsbinder;
        subAppsByType = sparsearray;
        currency = s;
    }

    /**
     * Drops the cached entry for the page, then tears down its fragment. IllegalStateException and
     * NullPointerException from either step are ignored, so a failing teardown never propagates.
     */
    @Override
    public void a(ViewGroup container, int position, Object object) {
        if (fragmentCache.get(position) != null) {
            fragmentCache.remove(position);
        }
        try {
            FragmentTransaction transaction = ((Fragment) object).getFragmentManager().m();
            transaction.p((Fragment) object);
            transaction.i();
        } catch (IllegalStateException e) {

        } catch (NullPointerException e) {

        }

        try {
            super.a(container, position, object);
        } catch (IllegalStateException e) {

        } catch (NullPointerException e) {

        }
    }

    @Override
    public int c() {
        int count = 0;
        int size = subAppsByType.size();
        for (int i = 0; i < size; i++) {
            List subApps = (List) subAppsByType.valueAt(i);
            if (subApps != null) {
                count += subApps.size();
            }
        }

        double subAppsPerPage = 8.0;
        return (int) Math.ceil(count / subAppsPerPage);
    }

    @Override
    public Fragment n(int i) {
        int subAppsPerPage = 8;
        int start = i * subAppsPerPage;
        int end = (i + 1) * subAppsPerPage;
        IntSparseArray subAppsSorted = new IntSparseArray();

        int size = subAppsByType.size();
        int n = 0;
        for (int j = 0; j < size; j++) {
            subAppsSorted.put(subAppsByType.keyAt(j), new ArrayList<String>());
            List<JSONObject> subApps = (List<JSONObject>) subAppsByType.valueAt(j);

            for (int k = 0; k < subApps.size(); k++) {
                JSONObject subApp = subApps.get(k);
                n++;
                if (n > start && n <= end) {
                    ((ArrayList<String>) subAppsSorted.valueAt(j)).add(subApp.toString());
                }
            }
        }


        SubAppsFragment fragment = new SubAppsFragment();
        Bundle args = new Bundle();

        args.putSerializable("subappssorted", subAppsSorted);
        // Country and language are passed empty. currency is the app's source currency code.
        args.putString("country", "");
        args.putString("language", "");
        args.putString("currency", currency);
        args.putString("ap_type", "steam");

        fragment.setArguments(args);

        return fragment;


    }
}

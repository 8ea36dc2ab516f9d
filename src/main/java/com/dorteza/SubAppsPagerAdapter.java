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
 * Pages the sub apps eight at a time, counting across all content types in the order of the type
 * array.
 */
class SubAppsPagerAdapter extends w_2 {
	final BundlesAndParentAppsBuilder builder;
	final SparseArray appsByType;
	final String currency;
	/**
	 * Holds the pages currently instantiated, keyed by position. Entries are added in f and
	 * removed in a.
	 */
	SparseArray<Fragment> fragments = new SparseArray<>();

	SubAppsPagerAdapter(BundlesAndParentAppsBuilder builder, FragmentManager fm, SparseArray<List<JSONObject>> subApps, String currency) {
		super(fm);
		this.builder = builder;
		this.appsByType = subApps;
		this.currency = currency;
	}

	@Override
	public Fragment n(int position) {

		// each page holds up to 8 sub apps
		int start = position*8;
		int end = (position+1)* 8;

		// appNum counts from 1, so page 1 takes items 9 to 16 (start 8, end 16).
		int appNum = 0;
		IntSparseArray<List<String>> finalApps = new IntSparseArray<List<String>>();

		for (int i = 0; i<appsByType.size(); i++) {

			int key = appsByType.keyAt(i);
			// Every type gets a list, possibly empty, so each page carries all type keys.
			finalApps.put(key, new ArrayList<String>());
			String fa;
			for (int j = 0; j < ((List)(appsByType.valueAt(i))).size();j++) {
				JSONObject subapp = ((List<JSONObject>)(appsByType.valueAt(i)))
						.get(j);

				appNum++;
				if (appNum>start && appNum<=end) {
					fa = subapp.toString();
					// valueAt(i) must line up with appsByType index i. That holds while both
					// arrays keep the same keys in the same order.
					finalApps.valueAt(i).add(fa);
				}
			}

		}
		Fragment fragment = new SubAppsFragment();
			Bundle args = new Bundle();
			// Sub apps are passed as JSON strings.
			args.putSerializable("subappssorted", finalApps);
			args.putString("country", "");
			args.putString("language", "");
			args.putString("currency", currency);
			args.putString("ap_type", "origin");

			fragment.setArguments(args);

		return fragment;
	}
	
	@Override
	public int c() {
		int appNumber = 0;
		for (int i = 0; i<appsByType.size();i++) {
			List<JSONObject> apps = ((List<JSONObject>)(appsByType.valueAt(i)));
			if (apps != null) appNumber += apps.size();
		}

		// For example, 17 sub apps give ceil(17/8) = 3 pages, and none gives 0.
		return (int)Math.ceil((double)appNumber/(double)8);
	}

	@Override
	public Object f(ViewGroup container, int position) {
		SubAppsFragment fragment = (SubAppsFragment) super.f(
				container, position);
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void a(ViewGroup container, int position, Object object) {
		if (fragments.get(position) != null) {
			fragments.remove(position);
		}
		// Errors from both steps below are ignored, so destroying a page never throws
		// IllegalStateException or NullPointerException.
		try {
			FragmentTransaction trans = ((Fragment)object).getFragmentManager().m();
			trans.p((Fragment)object);
			trans.i();
		} catch (IllegalStateException | NullPointerException e) {
			// ignored
		}

		try {
			super.a(container, position, object);
		} catch (IllegalStateException | NullPointerException e) {
			// ignored
		}
	}
}

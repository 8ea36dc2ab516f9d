/*
 * Pages a list of sub apps, grouped by content type, eight per page, for one of four store
 * screens. The constructor used sets one owner, and getItem, getCount, instantiateItem and
 * destroyItem each branch on the first non-null owner. getItem walks the groups in key order with
 * a single running count, so page p takes the apps numbered 8p+1 to 8p+8 across all groups. It
 * hands them to a new SubAppsFragment as JSON strings under the same keys, with currency, country,
 * language and ap_type arguments. For some owners, instantiateItem and destroyItem keep a record
 * of live pages by position.
 */
package com.dorteza;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.store.deals.IntSparseArray;

class SubAppsPagerAdapter extends FragmentPagerAdapter {
	final BundlesAndParentAppsBuilder builder;
	/**
	 * A raw SparseArray of JSONObject lists grouped by content_type, read only in the Origin
	 * branches.
	 */
	final SparseArray appsByType;
	final String currency;
	/**
	 * Holds the pages currently instantiated, keyed by position. Entries are added in
	 * instantiateItem and removed in destroyItem.
	 */
	SparseArray<Fragment> fragments = new SparseArray<>();
    private final BundlesLoader loader;
    final SparseArray<List<JSONObject>> groupedApps;
    private final String currencyCode;
    /**
     * Pages cached by position for the Sony branch; getItem returns a cached page before building
     * a new one.
     */
    private SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();
    final SteamDetailsBinder steamDetailsBinder;
    /**
     * Used only by the Steam branches.
     */
    final SparseArray subAppsByType;
		final BundlesAndParentsRunnable runnable;

	SubAppsPagerAdapter(BundlesAndParentAppsBuilder builder, FragmentManager fm, SparseArray<List<JSONObject>> subApps, String currency) {
		super(fm);
		this.builder = builder;
		this.appsByType = subApps;
		this.currency = currency;
		this.loader = null;
		this.groupedApps = null;
		this.currencyCode = null;
		this.steamDetailsBinder = null;
		this.subAppsByType = null;
		this.runnable = null;
	}

    SubAppsPagerAdapter(BundlesLoader loader, FragmentManager fm, SparseArray<List<JSONObject>> groupedApps, String currencyCode) {
        super(fm);

        this.loader = loader;
        this.groupedApps = groupedApps;
        this.currencyCode = currencyCode;
        this.builder = null;
        this.appsByType = null;
        this.currency = null;
        this.steamDetailsBinder = null;
        this.subAppsByType = null;
        this.runnable = null;
    }

    SubAppsPagerAdapter(SteamDetailsBinder steamDetailsBinder, FragmentManager fm, SparseArray subAppsByType, String currency) {
        super(fm);
        fragmentCache = new SparseArray<Fragment>();
        this.steamDetailsBinder = steamDetailsBinder;
        this.subAppsByType = subAppsByType;
        this.currency = currency;
        this.builder = null;
        this.appsByType = null;
        this.loader = null;
        this.groupedApps = null;
        this.currencyCode = null;
        this.runnable = null;
    }

	SubAppsPagerAdapter(BundlesAndParentsRunnable runnable, FragmentManager fm, SparseArray groups, String currency)
	{
			super(fm);
			this.runnable=runnable;
			this.groupedApps=groups;
			this.currency = currency;
		this.builder = null;
		this.appsByType = null;
		this.loader = null;
		this.currencyCode = null;
		this.steamDetailsBinder = null;
		this.subAppsByType = null;
	}

	@Override
	public Fragment getItem(int position) {
		if (builder != null) {

		// each page holds up to 8 sub apps
		int start = position*8;
		// The running count starts at 1, so page 0 takes apps 1 to 8 and page 1 takes apps 9 to
		// 16; with groups of 5 and 6, page 0 gets all 5 of the first and 3 of the second, and page
		// 1 gets the last 3 of the second.
		int end = (position+1)* 8;

		int appNum = 0;
		IntSparseArray<ArrayList<String>> finalApps = new IntSparseArray<ArrayList<String>>();

		for (int i = 0; i<appsByType.size(); i++) {

			int key = appsByType.keyAt(i);
			// Every key gets a list on every page, even one left empty, so each page carries all
			// groups.
			finalApps.put(key, new ArrayList<String>());
			String fa;
			for (int j = 0; j < ((List)(appsByType.valueAt(i))).size();j++) {
				JSONObject subapp = ((List<JSONObject>)(appsByType.valueAt(i)))
						.get(j);

				appNum++;
				if (appNum>start && appNum<=end) {
					fa = subapp.toString();
					// valueAt(i) is read at the index where key i was just put, so the lists line
					// up with appsByType only while finalApps keeps its keys in the same order.
					finalApps.valueAt(i).add(fa);
				}
			}

		}
		Fragment fragment = new SubAppsFragment();
			Bundle args = new Bundle();
			args.putSerializable("subappssorted", finalApps);
			// Origin pages pass empty country and language.
			args.putString("country", "");
			args.putString("language", "");
			args.putString("currency", currency);
			args.putString("ap_type", "origin");

			fragment.setArguments(args);

		return fragment;
		} else if (loader != null) {
		int i = position;
        // A page that is still instantiated is returned as it is instead of being rebuilt.
        if (fragmentCache.get(i) != null) {
            return fragmentCache.get(i);
        }

        int maxSubAppPerFragment = 8;
        int indexMin = i * maxSubAppPerFragment;
        int indexMax = (i + 1) * maxSubAppPerFragment;

        IntSparseArray<ArrayList<String>> sortedSubApps = new IntSparseArray<ArrayList<String>>();
        int cptApp = 0;
        List<JSONObject> categoryApps;
        int sizeArray = groupedApps.size();
        for (int cpt = 0; cpt < sizeArray; cpt++) {
            int categoryId = groupedApps.keyAt(cpt);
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
            args.putSerializable("subappssorted", sortedSubApps);
            // Upper-casing with Locale.US gives the same result under any default locale.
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
		} else if (steamDetailsBinder != null) {
		int i = position;
        int subAppsPerPage = 8;
        int start = i * subAppsPerPage;
        int end = (i + 1) * subAppsPerPage;
        // The Steam branch builds the same paging with raw types.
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
        args.putString("country", "");
        args.putString("language", "");
        args.putString("currency", currency);
        args.putString("ap_type", "steam");

        fragment.setArguments(args);

        return fragment;


		} else {
		// This branch serves the fourth constructor, the only one that leaves builder, loader and
		// steamDetailsBinder all null.
		int i = position;
			int start=i*8;
			int end=(i+1)*8;
			// collect the subapps that fall on this page, grouped by content type
			IntSparseArray sparseArrayList = new IntSparseArray();
			int additionForKey=0;
			int size=groupedApps.size();
			for (int i2 = 0; i2 < size; i2++)
			{
				sparseArrayList.put(groupedApps.keyAt(i2), new ArrayList<CharSequence>());
				List<JSONObject> appsInList = (List<JSONObject>) groupedApps.valueAt(i2);
				for(int j=0;j<appsInList.size();j++)
				{
					JSONObject c = appsInList.get(j);
					additionForKey++;
					// The two nested tests check the running count against the page range, as the
					// other branches do.
					if(additionForKey>start)
					{
						if(additionForKey<=end)
						{
							((ArrayList) sparseArrayList.valueAt(i2)).add(c.toString());
						}
					}
				}
	    	}
			
			Fragment f1 = new SubAppsFragment();
	        Bundle arguments = new Bundle();
	        arguments.putSerializable("subappssorted", sparseArrayList);
	        arguments.putString("country", "");
	        arguments.putString("language", "");
	        arguments.putString("currency", currency);
	        arguments.putString("ap_type", "xbox");
	        f1.setArguments(arguments);
	        return f1;
		}
	}
	
	@Override
	public int getCount() {
		if (builder != null) {
		int appNumber = 0;
		for (int i = 0; i<appsByType.size();i++) {
			List<JSONObject> apps = ((List<JSONObject>)(appsByType.valueAt(i)));
			// A null group counts as empty.
			if (apps != null) appNumber += apps.size();
		}

		// Group sizes are added before rounding up, so 11 apps give ceil(11/8) = 2 pages and no
		// apps give 0 pages.
		return (int)Math.ceil((double)appNumber/(double)8);
		} else if (loader != null) {
        int sizeArray = groupedApps.size();

        int sizeApps = 0;
        List<JSONObject> categoryApps;
        for (int cpt = 0; cpt < sizeArray; cpt++) {
            categoryApps = groupedApps.valueAt(cpt);
            if (categoryApps != null) {
                sizeApps += categoryApps.size();
            }
        }
        return (int) Math.ceil((double) sizeApps / 8);
		} else if (steamDetailsBinder != null) {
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
		} else {
			int size=groupedApps.size();
			double appCount=0;
			for (int i = 0; i < size; i++)
			{
				List<JSONObject> appsInList = (List<JSONObject>) groupedApps.valueAt(i);
				if(appsInList!=null) {
					appCount+= appsInList.size();
				}
	    	}
			// eight subapps per page
			return (int) Math.ceil(appCount/8);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (builder != null) {
		// The page that super returns, whether new or reused, is recorded under its position.
		SubAppsFragment fragment = (SubAppsFragment) super.instantiateItem(
				container, position);
		fragments.put(position, fragment);
		return fragment;
		} else if (loader != null) {
        SubAppsFragment f = (SubAppsFragment) super.instantiateItem(container, position);
        fragmentCache.put(position, f);
        return f;
		} else if (runnable != null) {
			// Records the created page so destroyItem can drop it later.
			SubAppsFragment currentFragment=(SubAppsFragment) super.instantiateItem(container, position);
			fragments.put(position, currentFragment);
			return currentFragment;
		}
		// The Steam owner records nothing here and gets the page straight from super.
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (builder != null) {
		// Dropping the record first keeps fragments limited to live pages.
		if (fragments.get(position) != null) {
			fragments.remove(position);
		}
		try {
			// The page is removed from its FragmentManager before super detaches it;
			// getFragmentManager is null for a page no longer attached, and that
			// NullPointerException is swallowed, as is an IllegalStateException from committing
			// after state was saved.
			FragmentTransaction trans = ((Fragment)object).getFragmentManager().beginTransaction();
			trans.remove((Fragment)object);
			trans.commit();
		} catch (IllegalStateException | NullPointerException e) {
			// ignored
		}

		try {
			// super.destroyItem gets the same treatment, so a page that was already removed does
			// not throw out of the pager.
			super.destroyItem(container, position, object);
		} catch (IllegalStateException | NullPointerException e) {
			// ignored
		}
		} else if (loader != null) {

        if (fragmentCache.get(position) != null) {
            // The Sony cache entry is dropped so that getItem builds a fresh page next time.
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
		} else if (steamDetailsBinder != null) {
        // Same steps as the other branches, with the two exceptions caught separately.
        if (fragmentCache.get(position) != null) {
            fragmentCache.remove(position);
        }
        try {
            FragmentTransaction transaction = ((Fragment) object).getFragmentManager().beginTransaction();
            transaction.remove((Fragment) object);
            transaction.commit();
        } catch (IllegalStateException e) {

        } catch (NullPointerException e) {

        }

        try {
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {

        } catch (NullPointerException e) {

        }
		} else if (runnable != null) {
			// The Xbox owner tracks its pages in fragments, as the Origin owner does.
			if(fragments.get(position)!=null) {
				fragments.remove(position);
			}
			try {
				FragmentManager m = ((Fragment) object).getFragmentManager();
				FragmentTransaction trans = m.beginTransaction();
				trans.remove((Fragment) object);
				trans.commit();
			} catch (IllegalStateException | NullPointerException e) {
			}
			try
			{
	            super.destroyItem(container, position, object);
			} catch (IllegalStateException|NullPointerException e)
			{
			}
		}
	}
}

package com.dorteza;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.w_2;

import app.store.deals.IntSparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the subapps eight per page, keeping their content-type grouping on each page.
 */
class SubappsPagerAdapter extends w_2
	{
		final BundlesAndParentsRunnable runnable;
		final SparseArray groupedApps;
		/**
		 * Page fragments by position. f() adds an entry and a() removes it.
		 */
		SparseArray<Fragment> fragments = new SparseArray<Fragment>();
		final String currency;
		SubappsPagerAdapter(BundlesAndParentsRunnable runnable2, FragmentManager fm, SparseArray groups, String currencyCode)
		{
			super(fm);
			this.runnable=runnable2;
			this.groupedApps=groups;
			this.currency = currencyCode;
		}

		/**
		 * Total subapps divided by eight, rounded up. 17 subapps give 3 pages and none give 0.
		 */
		@Override
		public int c() {
			int size=groupedApps.size();
			double nbrPage=0;
			for (int i = 0; i < size; i++)
			{
				List<JSONObject> appsInList = (List<JSONObject>) groupedApps.valueAt(i);
				if(appsInList!=null) {
					nbrPage+= appsInList.size();
				}
	    	}
			// eight subapps per page
			return (int) Math.ceil(nbrPage/8);
		}

		/**
		 * Removes the page fragment through its own manager, then calls the base method. Both
		 * steps ignore IllegalStateException and NullPointerException.
		 */
		@Override
		public void a(ViewGroup container, int position, Object object) {
			if(fragments.get(position)!=null) {
				fragments.remove(position);
			}
			try {
				FragmentManager m = ((Fragment) object).getFragmentManager();
				FragmentTransaction trans = m.m();
				trans.p((Fragment) object);
				trans.i();
			} catch (IllegalStateException | NullPointerException e) {
			}
			try
			{
	            super.a(container, position, object);
			} catch (IllegalStateException|NullPointerException e)
			{
			}
		}
		
		@Override
		public Object f(ViewGroup container, int position)
		{
			// Records the created page so a() can drop it later.
			SubAppsFragment currentFragment=(SubAppsFragment) super.f(container, position);
			fragments.put(position, currentFragment);
			return currentFragment;
		}

		/**
		 * Builds page i using a running 1-based counter across all groups in key order. Page 1
		 * takes items 9 to 16.
		 */
		@Override
		public Fragment n(int i) {
			int start=i*8;
			int end=(i+1)*8;
			// collect the subapps that fall on this page, grouped by content type
			IntSparseArray sparseArrayList = new IntSparseArray();
			int additionForKey=0;
			int size=groupedApps.size();
			for (int i2 = 0; i2 < size; i2++)
			{
				// Every group key gets a list, which is empty when none of its items fall on this
				// page.
				sparseArrayList.put(groupedApps.keyAt(i2), new ArrayList<CharSequence>());
				List<JSONObject> appsInList = (List<JSONObject>) groupedApps.valueAt(i2);
				for(int j=0;j<appsInList.size();j++)
				{
					JSONObject c = appsInList.get(j);
					additionForKey++;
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
	        // Items travel as JSON strings so the sparse array can be stored as a Serializable
	        // argument.
	        arguments.putSerializable("subappssorted", sparseArrayList);
	        // Country and language are left empty. The currency is the parent app's source
	        // currency.
	        arguments.putString("country", "");
	        arguments.putString("language", "");
	        arguments.putString("currency", currency);
	        arguments.putString("ap_type", "xbox");
	        f1.setArguments(arguments);
	        return f1;
		}
	}

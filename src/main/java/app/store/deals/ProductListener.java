/*
 * Callbacks a product list screen supplies so that other code can show messages, toggle a loading
 * state, set the subtitle, read a checked state, change filter and sort, trigger a refresh and
 * handle a long press on a row.
 */
package app.store.deals;

import android.widget.ListView;

import com.dorteza.AppListActivity;
import com.dorteza.MyApp;

public interface ProductListener 
{
    public void showMessage(String message);
    public void setLoading(boolean is_loading);
    public void setSubtitle(String subtitle);
    public Boolean isChecked();
    public void refresh();
    public void setFilter(String filter);
    public void setSort(String sort); 
    public boolean onItemLongClick(MyApp appInstance, AppListActivity activity, ListView listView, int position);
}

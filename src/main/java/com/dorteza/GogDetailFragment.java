/*
 * Shows one GOG item in a single text view that starts empty. A background thread fetches the
 * item's JSON with the gog country and language, builds a GogProduct, formats its name, price and
 * available systems into three lines, then posts the text back on the UI thread. Any failure along
 * the way, whether network, JSON, number or currency, is logged and ends in a network-error toast,
 * leaving the view empty.
 */
package com.dorteza;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;

import app.store.deals.GogProduct;

/**
 * Detail screen for one GOG item, opened from a sub-app row: its name, price and platforms.
 */
public class GogDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TextView textView = new TextView(getActivity());
        textView.setPadding(24, 24, 24, 24);
        textView.setBackgroundColor(0xffffffff);
        // getArguments() is null when the fragment was created without arguments, and this line
        // then throws.
        final String id = getArguments().getString("item_id");
        // The activity is captured now because getActivity() can return null once the fragment is
        // detached while the thread is still running.
        final FragmentActivity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String country = AppListActivity.getCountry("gog", activity);
                    String language = AppListActivity.getLanguage("gog", activity);
                    JSONObject app = new JSONObject(AppListActivity.fetchUrl(activity, "https://www.dealfinder.example/api/gog/getapp.php?id=" + id
                            + "&country=" + country + "&language=" + language)).getJSONObject("app");
                    GogProduct product = new GogProduct(app.getString("id"), app.getString("nameapp"), app.getString("id_gog"),
                            app.getString("ratingtotal"), app.getString("currencycode"), app.getString("oldprice"), app.getString("price"),
                            app.getString("rating"), app.getString("category"), app.getString("content_type"), app.getString("available_windows"),
                            app.getString("available_mac"), app.getString("available_linux"), app.getString("image"));
                    NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
                    // Currency.getInstance throws IllegalArgumentException for a code that is not
                    // ISO 4217, and that lands in the catch below.
                    currencyFormat.setCurrency(Currency.getInstance(product.currency));
                    ArrayList<String> platforms = new ArrayList<String>();
                    if (product.available_windows) platforms.add("Windows");
                    if (product.available_mac) platforms.add("Mac");
                    if (product.available_linux) platforms.add("Linux");
                    // The price is in hundredths, so "1999" shows as 19.99 in the item's currency.
                    // The systems join as "Windows, Mac", and the third line is empty when none is
                    // available.
                    final String text = product.title + "\n" + currencyFormat.format(Double.parseDouble(product.price) / 100)
                            + "\n" + TextUtils.join(", ", platforms);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(text);
                        }
                    });
                } catch (Exception e) {
                    MyApp.logException(e, "catched");
                    // Catching Exception also covers runtime errors such as a non-numeric price.
                    // The toast is posted to the UI thread because Toast needs a Looper.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
        return textView;
    }
}

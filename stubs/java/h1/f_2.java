package h1;

import java.util.List;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.e_2;

/**
 * Stand-in for Play Billing's PurchasesUpdatedListener: a(result, purchases).
 */
public interface f_2 {

    void a(e_2 billingResult, List<Purchase> purchases);
}

package h1;

import com.android.billingclient.api.e_2;

/**
 * Stand-in for Play Billing's BillingClientStateListener: a(result) setup finished, b() disconnected.
 */
public interface c_2 {

    void a(e_2 billingResult);

    void b();
}

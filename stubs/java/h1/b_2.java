package h1;

import com.android.billingclient.api.e_2;

/**
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener: a(result) answers an
 * acknowledgement.
 */
public interface b_2 {

    void a(e_2 billingResult);
}

// Stand-in for the Repro SDK's PurchaseProperties: extra values sent with a purchase event.
package io.repro.android.tracking;

import java.util.Map;

public class PurchaseProperties {

    /**
     * Extras are dropped.
     */
    public void setExtras(Map<String, Object> extras) {
    }
}

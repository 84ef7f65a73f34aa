/*
 * Callbacks an app supplies to switch ads off or back on.
 */
package com.ralterel.billingutilities;

public interface InAppBillingCallbacks {

    void adsShouldBeRemoved();

    void adsShouldBeShown();
}

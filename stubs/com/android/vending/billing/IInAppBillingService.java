// Stand-in for Play's billing service, not rebuilt: Stub keeps these defaults, an unpaid store.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface IInAppBillingService extends IInterface {
    default int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    default Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        return new Bundle();
    }

    default Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 1);
        return bundle;
    }

    default int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return 8;
    }

    class Stub extends Binder implements IInAppBillingService {
        /**
         * Casts the binder; AIDL's generated asInterface returns null for null and wraps remote
         * binders in a proxy.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            return (IInAppBillingService) binder;
        }

        public IBinder asBinder() {
            return this;
        }
    }
}

/*
 * Robolectric tests that start MainActivity with a picture URL served by a local HTTP server and a
 * fake billing service registered for the bind intent, wait for the picture-loading thread, then
 * check logcat and the purchase callbacks gathered in events. store must be assigned before
 * launch, which registers it, and every launch calls resetPayment so one launch's payment object
 * does not carry into the next.
 */
package com.dalvaren.crushdiamond;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import com.android.vending.billing.IInAppBillingService;
import com.sun.net.httpserver.HttpServer;
import com.zensabex.pay.ZensabexPayment;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest implements ZensabexPayment.OnPurchaseListener {
    static final String DIAMOND = "{\"productId\":\"diamond\",\"purchaseToken\":\"t\"}";
    /**
     * Set by the first launch and kept for the JVM, so all tests share one server.
     */
    static String base;
    final List<String> events = new ArrayList<>();
    IInAppBillingService.Stub store = new IInAppBillingService.Stub();

    public void onPurchaseSuccess(String productId) {
        events.add("success " + productId);
    }

    public void onPurchaseFail(String productId) {
        events.add("fail " + productId);
    }

    static void resetPayment() throws Exception {
        Field payment = ZensabexPayment.class.getDeclaredField("mPayment");
        payment.setAccessible(true);
        payment.set(null, null);
    }

    MainActivity launch(String extra, String path) throws Exception {
        if (base == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
            // Only paths beginning with /p.png are served, with 200 and three zero bytes;
            // unserved/p.png and none.png get 404.
            server.createContext("/p.png", exchange -> {
                exchange.sendResponseHeaders(200, 3);
                exchange.getResponseBody().write(new byte[3]);
                exchange.close();
            });
            server.start();
            base = "http://localhost:" + server.getAddress().getPort() + "/";
        }
        resetPayment();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Must match the intent startSetup binds, action and package, or bindService fails.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(bind.getPackage(), "Billing"), store);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(extra, base + path)).setup().get();
        // Waits for the loader so the listener's log line exists before the asserts; a thread
        // already finished is not listed.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().endsWith("ResourceLoadThread")) {
                thread.join();
            }
        }
        return activity;
    }

    void buy() {
        ZensabexPayment.getAmazibPayment().purchase("diamond", this);
    }

    String log(String tag) {
        return ShadowLog.getLogsForTag(tag).toString();
    }

    @Test
    public void startSetsUpBillingAndLoadsPicture() throws Exception {
        ShadowLog.stream = System.out;
        launch("portraitUrl", "p.png");
        assertTrue(log("ZensabexPayment").contains("Query inventory was successful."));
        // Portrait path under resource_f/vs, landscape path null since no landscape URL was given.
        assertTrue(log("MainActivity").contains("resource_f/vs/p.png null"));
        buy();
        // The default stub answers getBuyIntent with response 1, so the purchase fails, reported
        // with an empty product id.
        assertEquals(List.of("fail "), events);
    }

    @Test
    public void pictureOnDiskIsReusedFailedFetchIsDroppedLandscapeUsesItsUrl() throws Exception {
        launch("portraitUrl", "p.png");
        launch("portraitUrl", "unserved/p.png");
        File folder = new File(launch("portraitUrl", "none.png").getFilesDir(), "resource_f/vs");
        // Three portrait launches leave two listener log lines and no file in the vs folder.
        assertEquals(2, ShadowLog.getLogsForTag("MainActivity").size());
        assertEquals(0, folder.list().length);
        RuntimeEnvironment.setQualifiers("land");
        launch("landscapeUrl", "p.png");
        // ShadowLog prints the message as msg='...', so the closing quote makes this path end the
        // message, i.e. the landscape path.
        assertTrue(log("MainActivity").contains("resource_f/ss/p.png'"));
    }

    @Test
    public void paidStoreConsumesOwnedAndBoughtItemsAndCancelFails() throws Exception {
        Bundle paid = new Bundle();
        paid.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of(DIAMOND)));
        // One bundle serves getPurchases and getBuyIntent; lacking RESPONSE_CODE, its buy response
        // reads as 0.
        paid.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        store = new IInAppBillingService.Stub() {
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                return paid;
            }

            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                return paid;
            }

            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                events.add("consumed");
                return 0;
            }
        };
        // Empty extra key and path set no picture URL, so only billing is exercised.
        MainActivity activity = launch("", "");
        buy();
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        Intent result = new Intent().putExtra("INAPP_PURCHASE_DATA", DIAMOND);
        activity.onActivityResult(requestCode, Activity.RESULT_OK, result);
        buy();
        // Reuses the first request code; a cancel yields a failure callback.
        activity.onActivityResult(requestCode, Activity.RESULT_CANCELED, result);
        resetPayment();
        buy();
        // Two consumes come before the success, then failures for the cancel and for a buy after
        // resetPayment with no new launch.
        assertEquals(List.of("consumed", "consumed", "success diamond", "fail ", "fail "), events);
    }
}

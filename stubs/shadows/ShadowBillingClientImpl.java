/*
 * Stand-in for the store's billing service (no store app here): a Robolectric shadow of the billing
 * library's client, named in robolectric.properties. Setup answers OK and the client is then
 * ready. Product queries answer from the store's own small table of yearly subscriptions, as the
 * library's ProductDetails made from its JSON form. The purchase screen opens, but the store
 * answers unpaid: no purchase follows. The store holds no purchases at first. Answers reach their
 * listeners later on the main thread, as the store's do.
 */
package shadows;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.android.billingclient.api.BillingClientImpl", isInAndroidSdk = false)
public class ShadowBillingClientImpl {

  /** The store's products: id to formatted yearly price. */
  private static final Map<String, String> PRICES =
      Map.of("familiepas", "€ 9,99", "reclamevrij", "€ 4,99");

  /** The purchases the store holds: none, until a test adds one. */
  public static final List<Purchase> held = new ArrayList<>();

  /** The last purchase flow that reached the store. */
  public static BillingFlowParams lastFlow;

  private boolean ready;

  private static BillingResult ok() {
    return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
  }

  private static void answer(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

  @Implementation
  protected void startConnection(BillingClientStateListener listener) {
    ready = true;
    answer(() -> listener.onBillingSetupFinished(ok()));
  }

  @Implementation
  protected void endConnection() { ready = false; }

  @Implementation
  protected boolean isReady() { return ready; }

  @Implementation
  protected void queryProductDetailsAsync(QueryProductDetailsParams params,
      ProductDetailsResponseListener listener) throws Exception {
    Constructor<ProductDetails> make = ProductDetails.class.getDeclaredConstructor(String.class);
    make.setAccessible(true);
    List<ProductDetails> list = new ArrayList<>();
    for (Object o : params.zza()) {
      String id = ((QueryProductDetailsParams.Product) o).zza();
      if (!PRICES.containsKey(id)) continue;
      JSONObject phase = new JSONObject().put("formattedPrice", PRICES.get(id))
          .put("billingPeriod", "P1Y").put("recurrenceMode", 1);
      JSONObject offer = new JSONObject().put("basePlanId", "jaar")
          .put("offerIdToken", id + "-jaar").put("pricingPhases", new JSONArray().put(phase));
      list.add(make.newInstance(new JSONObject().put("productId", id)
          .put("type", BillingClient.ProductType.SUBS).put("title", id)
          .put("subscriptionOfferDetails", new JSONArray().put(offer)).toString()));
    }
    answer(() -> listener.onProductDetailsResponse(ok(),
        QueryProductDetailsResult.create(list, Collections.emptyList())));
  }

  @Implementation
  protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    lastFlow = params;
    return ok();
  }

  @Implementation
  protected void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
    List<Purchase> list = new ArrayList<>(held);
    answer(() -> listener.onQueryPurchasesResponse(ok(), list));
  }
}

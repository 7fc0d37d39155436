/*
 * Connects to Google Play Billing, looks up two yearly subscription products, starts purchases for
 * them, and reports results to the web page as JSON events passed to window.passEvent. connect()
 * must succeed before loadProduct fills the details, offer token and price fields that buy and
 * buySolo read. launch falls back to connect when those fields are still empty. Purchase results
 * arrive through onPurchasesUpdated, while owned() queries existing subscriptions. Both map each
 * purchase to one of the two product ids and echo back its profile id. Every event goes through
 * send, which switches to the UI thread before calling into the WebView.
 */
package nl.wellador.mahjong;

import android.app.Activity;
import android.webkit.WebView;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google Play-facturatie voor de abonnementen. Alle gebeurtenissen gaan als
 * JSON-object naar de pagina via window.passEvent.
 */
class PassBilling implements PurchasesUpdatedListener {

  static final String PRODUCT = "familiepas";
  static final String SOLO = "reclamevrij";      // zonder advertenties
  static final String BASE_PLAN = "jaar";

  private final Activity act;
  private final WebView web;
  private final BillingClient client;

  /**
   * Details, offer token and formatted price for the main product. They stay null or empty until
   * loadProduct finds its yearly base plan, and they are reset on each reload.
   */
  private ProductDetails details;
  private String offerToken;
  private String price = "";

  private ProductDetails soloDetails;
  private String soloOffer;
  private String soloPrice = "";

  /**
   * Set while startConnection is pending, so repeated connect() calls start only one connection.
   * Either callback clears it.
   */
  private boolean connecting;

  PassBilling(Activity act, WebView web) {
    this.act = act;
    this.web = web;
    this.client = BillingClient.newBuilder(act)
        .setListener(this)
        .enablePendingPurchases(
            PendingPurchasesParams.newBuilder().enableOneTimeProducts().enablePrepaidPlans().build())
        .enableAutoServiceReconnection()
        .build();
  }

  void connect() {
    // When already connected, this goes straight to reloading product details, so calling connect
    // again refreshes the prices.
    if (client.isReady()) { loadProduct(); return; }
    if (connecting) return;
    connecting = true;
    client.startConnection(new BillingClientStateListener() {
      @Override public void onBillingSetupFinished(BillingResult r) {
        connecting = false;
        if (r.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          loadProduct();
        } else {
          // A setup failure reaches the page as an info event with ready false, not as an error
          // event.
          send(info(false));
        }
      }
      @Override public void onBillingServiceDisconnected() { connecting = false; }
    });
  }

  private void loadProduct() {
    QueryProductDetailsParams q = QueryProductDetailsParams.newBuilder()
        .setProductList(Arrays.asList(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(PRODUCT).setProductType(BillingClient.ProductType.SUBS).build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(SOLO).setProductType(BillingClient.ProductType.SUBS).build()))
        .build();
    client.queryProductDetailsAsync(q, (res, result) -> {
      List<ProductDetails> list = result == null ? null : result.getProductDetailsList();
      // Everything is cleared before parsing, so a failed query or a product missing from the
      // result leaves that product not ready instead of keeping stale values.
      details = null; offerToken = null; price = "";
      soloDetails = null; soloOffer = null; soloPrice = "";
      if (res.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
        for (ProductDetails d : list) {
          boolean solo = SOLO.equals(d.getProductId());
          // Skips unknown product ids and products that have no subscription offers.
          if ((!solo && !PRODUCT.equals(d.getProductId())) || d.getSubscriptionOfferDetails() == null) continue;
          for (ProductDetails.SubscriptionOfferDetails o : d.getSubscriptionOfferDetails()) {
            // Keeps only the plain yearly base plan, whose offer id is null, and ignores special
            // offers on it. If several match, the last one wins.
            if (!BASE_PLAN.equals(o.getBasePlanId()) || o.getOfferId() != null) continue;
            List<ProductDetails.PricingPhase> ph = o.getPricingPhases().getPricingPhaseList();
            // Takes the price of the first pricing phase, so a plan with a single yearly phase
            // yields its formatted yearly price. The price is empty when there are no phases.
            String p = ph.isEmpty() ? "" : ph.get(0).getFormattedPrice();
            if (solo) { soloDetails = d; soloOffer = o.getOfferToken(); soloPrice = p; }
            else { details = d; offerToken = o.getOfferToken(); price = p; }
          }
        }
      }
      send(info(details != null));   // "ready" hangt alleen af van het hoofdproduct
    });
  }

  /**
   * Builds the info event. Exceptions from put are swallowed, so the page still receives whatever
   * keys were added before the failure.
   */
  private JSONObject info(boolean ready) {
    JSONObject o = new JSONObject();
    try {
      o.put("type", "info");
      o.put("ready", ready);
      o.put("price", price);
      o.put("soloReady", soloDetails != null);
      o.put("soloPrice", soloPrice);
    } catch (Exception ignored) {}
    return o;
  }

  void buy(String cid, String acct) {
    launch(details, offerToken, cid, acct);
  }

  /** Abonnement zonder advertenties. */
  void buySolo(String cid, String acct) {
    launch(soloDetails, soloOffer, cid, acct);
  }

  /** cid en acct gaan alleen mee als ze het toegestane patroon volgen; anders weglaten. */
  private void launch(ProductDetails d, String offer, String cid, String acct) {
    // When details aren't loaded, the page gets error -100 and a new connect and load is started,
    // so a later retry can succeed.
    if (d == null || offer == null) {
      error(-100, "not ready");
      connect();
      return;
    }
    BillingFlowParams.ProductDetailsParams p = BillingFlowParams.ProductDetailsParams.newBuilder()
        .setProductDetails(d).setOfferToken(offer).build();
    BillingFlowParams.Builder b = BillingFlowParams.newBuilder()
        .setProductDetailsParamsList(Collections.singletonList(p));
    // Ids are attached only if they match the pattern. For example, "abc-12" is passed on, while
    // "a b" or a 41-character cid is dropped silently and the purchase goes ahead without it.
    if (cid != null && cid.matches("[A-Za-z0-9_-]{1,40}")) b.setObfuscatedProfileId(cid);
    if (acct != null && acct.matches("[A-Za-z0-9_-]{1,64}")) b.setObfuscatedAccountId(acct);
    // An OK result only means the Play purchase screen was shown. The actual outcome arrives later
    // in onPurchasesUpdated.
    BillingResult r = client.launchBillingFlow(act, b.build());
    if (r.getResponseCode() != BillingClient.BillingResponseCode.OK) {
      error(r.getResponseCode(), r.getDebugMessage());
    }
  }

  /**
   * Turns a purchase result into page events: one bought event per purchase of a known product, a
   * single cancel event when the user backs out, or an error event for any other code.
   */
  @Override public void onPurchasesUpdated(BillingResult res, List<Purchase> purchases) {
    int code = res.getResponseCode();
    if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
      for (Purchase p : purchases) {
        String prod = productOf(p);
        if (prod.isEmpty()) continue;
        JSONObject o = new JSONObject();
        try {
          o.put("type", "bought");
          o.put("product", prod);                 // zodat de pagina weet WELKE aankoop het was
          o.put("token", p.getPurchaseToken());
          // Any state other than PURCHASED is reported as pending.
          o.put("state", p.getPurchaseState() == Purchase.PurchaseState.PURCHASED ? "paid" : "pending");
          o.put("cid", cidOf(p));                 // het profiel-id terugspiegelen
        } catch (Exception ignored) {}
        send(o);
      }
    } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
      JSONObject o = new JSONObject();
      try { o.put("type", "cancel"); } catch (Exception ignored) {}
      send(o);
    } else {
      error(code, res.getDebugMessage());
    }
  }

  /** Lopende abonnementen opvragen en als "owned"-lijst aan de pagina melden. */
  void owned() {
    // When not connected, this call only starts a connection. The page then gets an info event but
    // no owned list, so owned must be called again afterwards.
    if (!client.isReady()) { connect(); return; }
    client.queryPurchasesAsync(
        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
        (res, purchases) -> {
          // A non-OK result sends nothing to the page.
          if (res.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
          JSONArray arr = new JSONArray();
          for (Purchase p : purchases) {
            String prod = productOf(p);
            if (prod.isEmpty()) continue;
            JSONObject o = new JSONObject();
            try {
              o.put("product", prod);
              o.put("token", p.getPurchaseToken());
              o.put("state", p.getPurchaseState() == Purchase.PurchaseState.PURCHASED ? "paid" : "pending");
              o.put("acked", p.isAcknowledged());
              o.put("cid", cidOf(p));
            } catch (Exception ignored) {}
            arr.put(o);
          }
          JSONObject o = new JSONObject();
          try { o.put("type", "owned"); o.put("list", arr); } catch (Exception ignored) {}
          send(o);
        });
  }

  // Welke van onze producten staat in deze aankoop?
  private static String productOf(Purchase p) {
    // The main product takes precedence when a purchase contains both ids.
    if (p.getProducts().contains(PRODUCT)) return PRODUCT;
    if (p.getProducts().contains(SOLO)) return SOLO;
    return "";
  }

  /**
   * Returns the profile id that launch attached to the purchase, or an empty string when the
   * purchase carries none.
   */
  private static String cidOf(Purchase p) {
    AccountIdentifiers a = p.getAccountIdentifiers();
    String id = a == null ? null : a.getObfuscatedProfileId();
    return id == null ? "" : id;
  }

  private void error(int code, String msg) {
    JSONObject o = new JSONObject();
    try {
      o.put("type", "error");
      o.put("code", code);
      o.put("msg", msg == null ? "" : msg);
    } catch (Exception ignored) {}
    send(o);
  }

  /**
   * The JSON is encoded twice: toString and then quote turn it into a JavaScript string literal,
   * so the page receives a string to parse. The guard skips the call when passEvent is not
   * defined.
   */
  private void send(JSONObject o) {
    act.runOnUiThread(() -> web.evaluateJavascript(
        "window.passEvent && window.passEvent(" + JSONObject.quote(o.toString()) + ")", null));
  }

  /**
   * Closes the billing connection that the constructor's client holds.
   */
  void end() { client.endConnection(); }
}

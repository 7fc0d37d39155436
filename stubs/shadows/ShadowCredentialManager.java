/*
 * Stand-in for the device's credential service (no Google Play services here): a Robolectric
 * shadow of the framework CredentialManager, named in robolectric.properties. It answers a Google
 * ID token request from the device's Google accounts: with none it reports that no credential
 * exists; else it hands back a Google ID token credential for the first account, whose unsigned
 * JWT-shaped token names that account and the requesting client id.
 */
package shadows;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.credentials.Credential;
import android.credentials.CredentialManager;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;
import android.util.Base64;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CredentialManager.class, minSdk = 34)
public class ShadowCredentialManager {

  @Implementation
  protected void getCredential(Context context, GetCredentialRequest request,
      CancellationSignal cancel, Executor executor,
      OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
    String clientId = null;
    for (CredentialOption o : request.getCredentialOptions()) {
      if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(o.getType())) {
        clientId = clientIdOf(o.getCredentialRetrievalData());
      }
    }
    Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
    if (clientId == null || accounts.length == 0) {
      executor.execute(() -> callback.onError(new GetCredentialException(
          GetCredentialException.TYPE_NO_CREDENTIAL, "no Google account on this device")));
      return;
    }
    String name = accounts[0].name;
    Bundle data = new GoogleIdTokenCredential.Builder()
        .setId(name).setIdToken(token(name, clientId)).build().getData();
    GetCredentialResponse r = new GetCredentialResponse(
        new Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data));
    executor.execute(() -> callback.onResult(r));
  }

  private static String clientIdOf(Bundle b) {
    try {
      return GetSignInWithGoogleOption.createFrom(b).getServerClientId();
    } catch (Exception notSignInWithGoogle) {
      return GetGoogleIdOption.createFrom(b).getServerClientId();
    }
  }

  private static String token(String account, String clientId) {
    try {
      String header = new JSONObject().put("alg", "none").put("typ", "JWT").toString();
      String body = new JSONObject().put("aud", clientId).put("sub", account)
          .put("email", account).toString();
      return part(header) + "." + part(body) + ".";
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static String part(String s) {
    return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8),
        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
  }
}

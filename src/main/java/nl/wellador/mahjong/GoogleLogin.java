/*
 * Obtains a Google ID token through androidx Credential Manager and passes it to the page as a
 * JSON event on window.googleEvent. signIn builds one credential option based on mode and runs the
 * request on a single-thread background executor. The callback maps the response or exception to
 * exactly one event type. busy blocks overlapping requests from the start of a request until its
 * callback fires.
 */
package nl.wellador.mahjong;

import android.app.Activity;
import android.os.CancellationSignal;
import android.webkit.WebView;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

// Google sign-in via Credential Manager: returns a Google ID token to the web client.
// JS never touches the Google SDK; it only calls this bridge and gets a googleEvent back.
//   signIn(clientId, mode) -> {type:'token', token} | cancel | none | error
class GoogleLogin {
  private final Activity act;
  private final WebView web;
  private final CredentialManager cm;
  private final Executor bg = Executors.newSingleThreadExecutor();
  /**
   * Set on the calling thread and cleared in the callback on bg. While it is true, further signIn
   * calls return without sending any event.
   */
  private boolean busy;

  GoogleLogin(Activity a, WebView v) {
    act = a; web = v;
    cm = CredentialManager.create(a);
  }

  // mode: 'offer' = the account picker (GetGoogleIdOption, no auto-select);
  // anything else = the "Sign in with Google" dialog.
  void signIn(String clientId, String mode) {
    if (busy) return;
    // A missing client id reports an error without setting busy, so a later call can still
    // proceed.
    if (clientId == null || clientId.isEmpty()) {
      send("error", "no client id");
      return;
    }
    busy = true;
    GetCredentialRequest.Builder b = new GetCredentialRequest.Builder();
    if ("offer".equals(mode)) {
      // With filtering off, every account on the device is listed, not only accounts that signed
      // in before. With auto-select off, the user must pick an account.
      b.addCredentialOption(new GetGoogleIdOption.Builder()
          .setFilterByAuthorizedAccounts(false)
          .setServerClientId(clientId)
          .setAutoSelectEnabled(false)
          .build());
    } else {
      b.addCredentialOption(new GetSignInWithGoogleOption.Builder(clientId).build());
    }
    // Callbacks run on bg, not the UI thread, which is why post() switches threads.
    cm.getCredentialAsync(act, b.build(), new CancellationSignal(), bg,
        new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
          @Override public void onResult(GetCredentialResponse r) {
            busy = false;
            Credential cred = r.getCredential();
            // Only a Google ID token credential is accepted. Any other credential yields error
            // "type".
            if (cred instanceof CustomCredential
                && GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(cred.getType())) {
              try {
                // createFrom can throw on malformed credential data, which is reported as error
                // "parse".
                GoogleIdTokenCredential g = GoogleIdTokenCredential.createFrom(cred.getData());
                JSONObject o = new JSONObject();
                o.put("type", "token");
                o.put("token", g.getIdToken());
                post(o);
              } catch (Exception e) {
                send("error", "parse");
              }
            } else {
              send("error", "type");
            }
          }

          @Override public void onError(GetCredentialException e) {
            busy = false;
            if (e instanceof GetCredentialCancellationException) send("cancel", "");
            else if (e instanceof NoCredentialException) send("none", "");
            else send("error", e.getType());
          }
        });
  }

  private void send(String type, String msg) {
    JSONObject o = new JSONObject();
    try {
      o.put("type", type);
      // An empty msg is omitted, so cancel and none events carry only a type.
      if (msg != null && !msg.isEmpty()) o.put("msg", msg);
    } catch (Exception ignored) {}
    post(o);
  }

  private void post(JSONObject o) {
    // Uses the same quoting as the ads events: the handler receives the JSON as a string.
    String js = "window.googleEvent && window.googleEvent(" + JSONObject.quote(o.toString()) + ")";
    act.runOnUiThread(() -> web.evaluateJavascript(js, null));
  }
}

/*
 * Receives the Facebook Graph profile response for the logged-in user. Name, Graph picture link
 * and email go into Prefs, and the request time is recorded under last-request-facebook. The name
 * is also queued onto the Parse user as profileFacebook. It emits true when a profile object
 * arrives, false when the response carries an error, and always completes.
 */
package zalsavel;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;

import org.json.JSONObject;
import rx.Subscriber;

final class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {

    private final AccountRepositoryImpl repository;
    private final Subscriber callback;

    FacebookProfileCallback(AccountRepositoryImpl repository, Subscriber callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onCompleted(JSONObject user, GraphResponse response) {
        if (user != null) {
            String UID = user.optString("", "#id_undefined");
            // Missing fields fall back to placeholder strings starting with '#', and those
            // placeholders are stored in Prefs as they are.
            String name = user.optString("name", "#name_undefined");
            // The avatar is a Graph picture link for this id, requested at 256 by 256 pixels.
            String avatar = "https://graph.facebook.com/" + UID + "/picture?width=256&height=256";
            String email = user.optString("email", "#email_undefined");

            AccountRepositoryImpl.LOG.info("facebook ok: id = %s; name = %s; email = %s", UID, name, email);

            Prefs.putString("facebook-username", name);
            Prefs.putString("facebook-avatar", avatar);
            Prefs.putString("facebook-email", email);

            AccountRepositoryImpl.saveTimestamp("last-request-facebook", System.currentTimeMillis());

            final ParseUser currentUser = ParseUser.getCurrentUser();
            if (currentUser != null) {
                currentUser.put("profileFacebook", name);
                // saveEventually queues the save to run when it can, so this callback does not
                // wait for the server.
                currentUser.saveEventually();
            }

            callback.onNext(true);

        }

        if (response.getError() != null) {
            AccountRepositoryImpl.LOG.info(response.getError().getErrorType(), "request fb error: " + response.getError().getErrorMessage());

            callback.onNext(false);
        }

        // Completion is sent in every case, including when neither branch emitted anything.
        callback.onCompleted();
    }

}

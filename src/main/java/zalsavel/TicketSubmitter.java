/*
 * Runnable that submits a support ticket as a POST whose fields all travel in the URL query
 * string, with no request body. Name, email, message and subject id are always appended; offer
 * name and completion time are appended only when non-null. The user segment comes from the static
 * AdscendApiClient.userId, not from a constructor argument, so it must be set before run(). A 201
 * reports onSuccess with a placeholder Object, other statuses reach onFailure(status), and
 * exceptions onFailure(0), each posted on handler.
 */
package zalsavel;

import android.net.Uri;
import android.os.Handler;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class TicketSubmitter implements Runnable {
    final Handler handler;
    final String publisher;
    final String profile;
    final TicketRequest ticket;
    final AdscendResponseListener listener;
    final AdscendApiClient api;
    
    /**
     * The ticket is read only when run() builds the URL, so its fields must be filled in before
     * the runnable starts.
     */
    public TicketSubmitter(AdscendApiClient api, String publisher, String profile, TicketRequest ticket, Handler handler, AdscendResponseListener listener) {
        this.api = api;
    	this.publisher = publisher;
        this.profile = profile;
        this.ticket = ticket;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public final void run() {
       
        try {
            Uri.Builder uriBuilder = new Uri.Builder();
            // With publisher "p1", profile "pr" and userId "u9", the path is
            // /adwall/api/publisher/p1/profile/pr/user/u9/tickets.json, followed by name, email,
            // message and subject_id.
            uriBuilder
                    .scheme("https")
                    .authority(AdscendApiClient.apiHost)
                    .appendPath("adwall")
                    .appendPath("api")
                    .appendPath("publisher")
                    .appendPath(publisher)
                    .appendPath("profile")
                    .appendPath(profile)
                    .appendPath("user")
                    .appendPath(AdscendApiClient.userId)
                    .appendPath("tickets.json")
                    .appendQueryParameter("name", ticket.name)
                    .appendQueryParameter("email", ticket.email)
                    .appendQueryParameter("message", ticket.message)
                    .appendQueryParameter("subject_id", ticket.subjectId);
            // offer_name and completed_at are left out entirely when null, rather than sent as
            // empty values.
            if(ticket.offerName!=null) {
            	uriBuilder.appendQueryParameter("offer_name", ticket.offerName);
            }
            if(ticket.completedAt!=null) {
            	uriBuilder.appendQueryParameter("completed_at", ticket.completedAt);
            }
            
            
            String url = uriBuilder.build().toString();
            
            URL obj = new URL(url);
            
			HttpsURLConnection con = (HttpsURLConnection) obj
					.openConnection();
            // Must be set before getResponseCode(), which connects; no body is written because all
            // data is already in the query.
            con.setRequestMethod("POST");
            
            final int responseCode = con.getResponseCode();
            

            // getInputStream() throws IOException for a status of 400 or above, so those responses
            // go to the catch and are reported as onFailure(0), not through the else branch.
            StreamUtil.readStream(con.getInputStream());

            // getResponseCode() returns the cached status here, the same value already stored in
            // responseCode.
            if (con.getResponseCode() == 201) {
                handler.post(new Runnable() {

                    public void run() {
                        listener.onSuccess(responseCode, new Object());
                    }
                });
            } 
            else {
                handler.post(new Runnable() {

                    public void run() {
                        listener.onFailure(responseCode);
                    }
                });
            }
        } catch (Exception e) {
            // Reached by URL, connection or read errors, including the error statuses noted above.
            e.printStackTrace();
            handler.post(new Runnable() {

                public void run() {
                    if (listener != null) {
                        listener.onFailure(0);
                    }
                }
            });
        }

    }

}

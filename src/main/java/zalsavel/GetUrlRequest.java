/*
 * Builds the URL-creation endpoint and sends the given JSON body through the parent request's
 * makeRequest, returning its ServerResponse.
 */
package zalsavel;

import android.content.Context;

import org.json.JSONObject;

public final class GetUrlRequest extends BranchRequest {

    PreferenceHelper preferences;

    /**
     * The no-argument form leaves preferences null.
     */
    public GetUrlRequest(){

    }

    public GetUrlRequest(final Context context){
        super(context);

        this.preferences = new PreferenceHelper(context);
    }

    public final ServerResponse createUrl(final JSONObject jsonObject){

        final String url = BranchPrefs.getApiBaseUrl() + "v1/url" ;

        // The timeout comes from the stored "bnc_timeout" value and falls back to 5500 when none
        // is stored.
        return super.makeRequest(jsonObject, url, BranchDefines.RequestPath.GetURL.path, BranchPrefs.getInteger("bnc_timeout", 5500));
    }
}

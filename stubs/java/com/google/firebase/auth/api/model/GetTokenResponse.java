// Stand-in for Firebase Auth's GetTokenResponse (firebase-auth is not served): the tokens of a
// signed-in user, parcelled by the app's GetTokenResponseCreator.
package com.google.firebase.auth.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import zalsavel.GetTokenResponseCreator;

public class GetTokenResponse implements Parcelable {
    public static final Parcelable.Creator CREATOR = new GetTokenResponseCreator();

    /** Version code. */
    public final int ˏ;
    /** Refresh token. */
    public String ˎ;
    /** Access token. */
    public String ˋ;
    /** Lifetime of the access token, in seconds. */
    public Long ˊ;
    /** Token type. */
    public String ॱ;
    /** Issue time, in milliseconds. */
    public Long ʽ;

    public GetTokenResponse(int version, String refreshToken, String accessToken, Long expiresIn, String tokenType, Long issuedAt) {
        this.ˏ = version;
        this.ˎ = refreshToken;
        this.ˋ = accessToken;
        this.ˊ = expiresIn;
        this.ॱ = tokenType;
        this.ʽ = issuedAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        GetTokenResponseCreator.writeGetTokenResponse(this, out);
    }
}

/*
 * Serializes and restores a token response as a safe-parcel record with six numbered fields.
 * writeGetTokenResponse writes them in id order 1 to 6, between an opening call and a closing call
 * on out. createFromParcel reads fields back in any order by id until the record's end offset,
 * then builds the object from whatever it found.
 */
package zalsavel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.firebase.auth.api.model.GetTokenResponse;

public final class GetTokenResponseCreator implements Parcelable.Creator {
    /**
     * The position returned by the opening call is needed by the closing call, so every field
     * write must sit between them. Field 4 writes 0 when its value is null, so a reader gets 0
     * rather than an absent value.
     */
    public static void writeGetTokenResponse(GetTokenResponse getTokenResponse, Parcel out) {
        int header = zzb.zzav(out);
        zzb.zzc(out, 1, getTokenResponse.ˏ);
        zzb.zza(out, 2, getTokenResponse.ˎ, false);
        zzb.zza(out, 3, getTokenResponse.ˋ, false);
        zzb.zza(out, 4, Long.valueOf(getTokenResponse.ˊ == null ? 0 : getTokenResponse.ˊ.longValue()), false);
        zzb.zza(out, 5, getTokenResponse.ॱ, false);
        zzb.zza(out, 6, Long.valueOf(getTokenResponse.ʽ.longValue()), false);
        zzb.zzI(out, header);
    }

    @Override
    public final Object[] newArray(int i) {
        return new GetTokenResponse[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // These defaults stand for any field the parcel lacks: a record holding only fields 1 and
        // 2 yields a null refresh token, expiry, type and issue time.
        String idToken = null;
        int version = 0;
        Long expiresIn = null;
        String refreshToken = null;
        String tokenType = null;
        Long issuedAt = null;
        int end = zza.zzau(parcel);
        while (parcel.dataPosition() < end) {
            int header = zza.zzat(parcel);
            switch (zza.zzca(header)) {
                case 1:
                    version = zza.zzg(parcel, header);
                    break;
                case 2:
                    idToken = zza.zzp(parcel, header);
                    break;
                case 3:
                    refreshToken = zza.zzp(parcel, header);
                    break;
                case 4:
                    expiresIn = zza.zzj(parcel, header);
                    break;
                case 5:
                    tokenType = zza.zzp(parcel, header);
                    break;
                case 6:
                    issuedAt = zza.zzj(parcel, header);
                    break;
                default:
                    // Unknown field ids are skipped rather than rejected, so records that carry
                    // extra fields can still be read.
                    zza.zzb(parcel, header);
                    break;
            }
        }
        // Reading must stop exactly at end; a field whose length carried the position past end
        // throws instead of returning a partial object.
        if (parcel.dataPosition() == end) {
            return new GetTokenResponse(version, idToken, refreshToken, expiresIn, tokenType, issuedAt);
        }
        throw new zza.zza("Overread allowed size end=" + end, parcel);
    }
}

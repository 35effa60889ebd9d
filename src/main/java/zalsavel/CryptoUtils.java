/*
 * Static helpers around one HMAC. generateToken draws a random nonce, adds the user id and appends
 * the result of sign. verifyToken recomputes sign over everything before the last dot and compares
 * the two. checkState and saveState keep one such token in the app preferences under STATE_KEY.
 * sign reaches the app component for its context, so all of these need App to be set up.
 */
package zalsavel;

import android.content.Context;
import android.util.Base64;

import com.parse.ParseUser;
import com.zalsavel.mangarock.android.app.App;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signed tokens of the purchase flow: the developer payload sent with a purchase and the stored
 * premium state. A token is "nonce.user.signature", the signature being an HMAC-SHA256 of nonce
 * and user keyed with this installation's device id, so a token only verifies on the device that
 * made it and cannot be edited. The server still verifies every purchase itself.
 */
public final class CryptoUtils {

    private static final String STATE_KEY = "purchase-state";

    /**
     * One shared generator for all nonces.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtils() {
    }

    /**
     * A new token; bound to the signed-in user's id when forUser is set (and a user is signed in).
     */
    public static String generateToken(boolean forUser) {
        // 16 random bytes give a 22-character nonce in unpadded URL-safe Base64, which contains no
        // dots, so the token's dots only separate its parts.
        byte[] nonce = new byte[16];
        RANDOM.nextBytes(nonce);
        String nonceText = Base64.encodeToString(nonce, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        // Without a signed-in user the user part stays empty, giving a token of the form
        // nonce..signature.
        String user = "";
        if (forUser) {
            ParseUser current = ParseUser.getCurrentUser();
            if (current != null && current.getObjectId() != null) {
                user = current.getObjectId();
            }
        }
        String signature = sign(nonceText + "." + user);
        // When signing fails the token is null, not an unsigned string.
        return signature == null ? null : nonceText + "." + user + "." + signature;
    }

    /**
     * Whether the token was made (and not changed) by generateToken on this device.
     */
    public static boolean verifyToken(String token) {
        if (token == null) {
            return false;
        }
        int last = token.lastIndexOf('.');
        // At least two dots are needed and the last dot can't be the first character, so "a.b" or
        // ".x" are rejected before any signing.
        if (last <= 0 || token.indexOf('.') == last) {
            return false;
        }
        // The signature is recomputed over nonce and user, so changing either part, or checking
        // under another device id, gives a different value.
        String expected = sign(token.substring(0, last));
        // The stored signature must match byte for byte. A null expected value means signing
        // failed, and the token is then rejected.
        return expected != null && MessageDigest.isEqual(expected.getBytes(), token.substring(last + 1).getBytes());
    }

    /**
     * The stored premium state: true only while a valid signed token is stored.
     */
    public static boolean checkState() {
        return verifyToken(App.getInstance().component.getPreferences().getString(STATE_KEY, null));
    }

    /**
     * Stores the premium state token; an empty one clears the state.
     */
    public static void saveState(String token) {
        // apply updates the in-memory preferences at once, so a checkState right after sees the
        // new value while the disk write runs later.
        App.getInstance().component.getPreferences().edit().putString(STATE_KEY, token).apply();
    }

    private static String sign(String data) {
        try {
            Context context = App.getInstance().component.getContext();
            // The key joins the device uuid and the package name, so tokens made under another
            // device id don't verify here.
            String key = FileDeviceUtils.getDeviceUuid(context) + ":" + context.getPackageName();
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            byte[] digest = mac.doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        } catch (Exception e) {
            return null;
        }
    }
}

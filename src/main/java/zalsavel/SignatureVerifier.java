/*
 * Checks that a string was signed with the RSA private key matching a Base64, X.509-encoded public
 * key, using SHA1withRSA. verifySignature screens out empty arguments, parsePublicKey builds the
 * key and checkSignature runs the verification, turning its own failures into false. Key parsing
 * failures are not turned into false; they surface as exceptions.
 */
package zalsavel;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureVerifier {

    /**
     * Returns false when any argument is null or empty; a malformed key makes parsePublicKey throw
     * IllegalArgumentException instead of returning false.
     */
    public static boolean verifySignature(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey publicKey = parsePublicKey(base64PublicKey);
        return checkSignature(publicKey, signedData, signature);
    }

    /**
     * Decodes the key with Base64Codec and builds an RSA public key from the X.509 spec; a missing
     * RSA provider is wrapped in RuntimeException.
     */
    private static PublicKey parsePublicKey(String base64PublicKey) {
        try {
            final byte[] decodedKey = Base64Codec.decode(base64PublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        }
        catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(e);
        }
        catch (IabException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static boolean checkSignature(PublicKey publicKey, String signedData, String signature) {
        boolean verifyResult;
        try {
            final Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
            signatureAlgorithm.initVerify(publicKey);
            // The data is hashed via String.getBytes, that is in the platform default charset, so
            // signer and verifier must encode it the same way.
            signatureAlgorithm.update(signedData.getBytes());
            byte[] decodedSignature = Base64Codec.decode(signature);
            verifyResult = signatureAlgorithm.verify(decodedSignature);
            if (!verifyResult) return false;
        }
        catch (NoSuchAlgorithmException e) {
            // Every caught failure, including an IabException from decoding the signature, is
            // reported as a failed verification.
            return false;
        }
        catch (InvalidKeyException e) {
            return false;
        }
        catch (SignatureException e) {
            return false;
        }
        catch (IabException e) {
            return false;
        }

        return true;
    }
}

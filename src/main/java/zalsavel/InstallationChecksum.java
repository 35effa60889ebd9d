/*
 * Computes a CRC32 of the installed package file and a SHA-1 fingerprint of the first signing
 * certificate, caches both in static fields, and stores them joined by a bar in the current Parse
 * installation. checkInstallation reads both values and returns early if either cannot be
 * computed. It writes and saves in the background only when the stored value differs.
 * checkInstallationAsync hands the work to AsyncTask's default executor through a task object.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;

import com.parse.ParseInstallation;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public final class InstallationChecksum
{
    /**
     * Filled only on success, so after a failure the next call computes again.
     */
    private static String checksumCache = null;
    private static String fingerprintCache = null;

    private static String getPackageChecksum() {
        if (checksumCache != null) return checksumCache;
        String packageCodePath = App.getInstance().component.getContext().getPackageCodePath();
        try {
            FileInputStream fileInputStream = new FileInputStream(new File(packageCodePath));
            CRC32 crc = new CRC32();
            CheckedInputStream checkedInputStream = new CheckedInputStream(fileInputStream, crc);
            // Reads until end of file; the CheckedInputStream updates the CRC for every byte, so
            // the buffer size only affects the number of reads.
            byte buf[] = new byte[80];
            while (checkedInputStream.read(buf) >= 0);
            long checksum = crc.getValue();
            // Stored as the unsigned 32-bit CRC in decimal.
            checksumCache = "" + checksum;
            return checksumCache;
        } catch (Exception e) {
            // Errors are logged only when the flag is not set; either way null is returned.
            if (!ApiEndpoints.isFlagSet())
                LogUtils.error(e, "getChecksum");
            return null;
        }
    }

    private static String getSignatureFingerprint() {
        if (fingerprintCache != null) return fingerprintCache;
        PackageManager pm = App.getInstance().getPackageManager();
        String packageName = App.getInstance().component.getContext().getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the first signature is used.
        Signature[] signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            if (!ApiEndpoints.isFlagSet())
                LogUtils.error(e, "getCertificateSHA1Fingerprint");
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            if (!ApiEndpoints.isFlagSet())
                LogUtils.error(e, "getCertificateSHA1Fingerprint");
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = bytesToHex(publicKey);
            fingerprintCache = hexString;
        } catch (NoSuchAlgorithmException e) {
            if (!ApiEndpoints.isFlagSet())
                LogUtils.error(e, "getCertificateSHA1Fingerprint");
        } catch (CertificateEncodingException e) {
            if (!ApiEndpoints.isFlagSet())
                LogUtils.error(e, "getCertificateSHA1Fingerprint");
        }
        return hexString;
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so -128 gives "ffffff80" and is cut to its
     * last two characters "80", while 10 gives "a" and is padded to "0a"; output is upper-case,
     * two characters per byte.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i]);
            int length = hex.length();
            if (length == 1)
                hex = "0" + hex;
            if (length > 2)
                hex = hex.substring(length - 2, length);
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    public static void checkInstallationAsync() {
        AsyncTask.execute(InstallationCheckTask.create());
    }

    static void checkInstallation() {

        // The getters run twice, but after a success the second calls hit the caches.
        if (getPackageChecksum() == null || getSignatureFingerprint() == null) return;
        String installationValue = getPackageChecksum() + "|" + getSignatureFingerprint();
        try {
            String installationKey = new String(Base64Codec.decode("c2lnbmF0dXJl"));
            // Comparing first avoids a write and background save when the stored value already
            // matches.
            if (!installationValue.equals(ParseInstallation.getCurrentInstallation().get(installationKey)))
            {
              ParseInstallation.getCurrentInstallation().put(installationKey, installationValue);
              ParseInstallation.getCurrentInstallation().saveInBackground();
            }
        } catch (IabException e) {
            if (!ApiEndpoints.isFlagSet())
                LogUtils.error(e, "doCheckInstallation");
        } catch (NullPointerException e) {
            return;
        }
    }

}

package zalsavel;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class UnsafeHostnameVerifier implements HostnameVerifier {
  private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
  private static final UnsafeHostnameVerifier instance = new UnsafeHostnameVerifier();

  private UnsafeHostnameVerifier() {
  }

  public static UnsafeHostnameVerifier getInstance() {
    return instance;
  }

  // Checks the host name with the platform's default verifier; used by the unsafe HTTP client.
  @Override
  public boolean verify(String hostname, SSLSession session) {
    return platformVerifier.verify(hostname, session);
  }
}

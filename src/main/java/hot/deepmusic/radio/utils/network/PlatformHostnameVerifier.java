/*
 * A singleton that defers every hostname check to HttpsURLConnection's current default verifier.
 * The default is fetched on each call, so a later change to it takes effect here too.
 */
package hot.deepmusic.radio.utils.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlatformHostnameVerifier implements HostnameVerifier {
    public static final PlatformHostnameVerifier INSTANCE = new PlatformHostnameVerifier();

    private PlatformHostnameVerifier() {
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

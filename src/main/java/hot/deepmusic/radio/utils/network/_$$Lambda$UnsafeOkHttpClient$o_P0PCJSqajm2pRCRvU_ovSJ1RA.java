package hot.deepmusic.radio.utils.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class _$$Lambda$UnsafeOkHttpClient$o_P0PCJSqajm2pRCRvU_ovSJ1RA implements HostnameVerifier {
    public static final _$$Lambda$UnsafeOkHttpClient$o_P0PCJSqajm2pRCRvU_ovSJ1RA INSTANCE = new _$$Lambda$UnsafeOkHttpClient$o_P0PCJSqajm2pRCRvU_ovSJ1RA();

    private _$$Lambda$UnsafeOkHttpClient$o_P0PCJSqajm2pRCRvU_ovSJ1RA() {
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // A host name is accepted exactly when the platform default verifier for
        // HttpsURLConnection accepts it.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

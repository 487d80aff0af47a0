/*
 * Builds an X509 trust manager from a BKS key store and forwards every trust check and the issuer
 * list to it.
 */
package ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts exactly the certificates of a BKS key store read from a stream, which is closed after.
 */
public class KeyStoreTrustManager implements X509TrustManager {
    private final X509TrustManager trustManager;

    public KeyStoreTrustManager(InputStream bks, String password) throws IOException, NoSuchAlgorithmException {
        try {
            KeyStore keyStore = KeyStore.getInstance("BKS");
            // A null password fails here with a NullPointerException before any loading; a wrong
            // one fails inside load.
            keyStore.load(bks, password.toCharArray());
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            // Takes the factory's first trust manager and casts it to X509TrustManager.
            trustManager = (X509TrustManager) factory.getTrustManagers()[0];
        } catch (KeyStoreException | CertificateException e) {
            // Wrapping these as IOException leaves callers with only IOException and
            // NoSuchAlgorithmException to handle.
            throw new IOException(e);
        } finally {
            // The stream is closed whether loading succeeds or fails, so the caller must not reuse
            // it.
            bks.close();
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }
}

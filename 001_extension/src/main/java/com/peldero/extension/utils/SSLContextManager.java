package com.peldero.extension.utils;

import feign.Client;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.net.ssl.SSLContext;

import org.apache.http.ssl.SSLContexts;

/**
 * Builds the client-certificate TLS setup used for SSO calls.
 */
public class SSLContextManager {

    /**
     * Returns null when the keystore cannot be loaded or the context cannot be built.
     */
    private static SSLContext initSSLContext(String pelderoP12File, String pelderoP12Password) {
        try {

            SecurityManager sm = System.getSecurityManager();
            // Without a security manager, the default, there is no permission to check. A
            // SecurityException from a denied permission is not caught here and reaches the
            // caller.
            if (sm != null) {
                sm.checkPermission(new RuntimePermission("setFactory"));
            }

            // The file must be PKCS#12. The same password unlocks both the store and its key.
            KeyStore clientKeystore = KeyStore.getInstance("pkcs12");
            clientKeystore.load(new FileInputStream(pelderoP12File), pelderoP12Password.toCharArray());

            // client certificate from the keystore, server trust from the default trust store
            SSLContext sslContext = SSLContexts.custom()
                    .loadKeyMaterial(clientKeystore, pelderoP12Password.toCharArray())
                    .build();

            return sslContext;
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException | UnrecoverableKeyException | KeyManagementException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Client getClientSSL(String pelderoP12File, String pelderoP12Pwd) {
        return new Client.Default(initSSLContext(pelderoP12File, pelderoP12Pwd).getSocketFactory(), null);
    }

    /**
     * Client presenting the certificate and its PKCS#8 private key, both PEM texts, held in an
     * in-memory PKCS#12 store under the password. Server trust comes from the default trust store.
     */
    public static Client getClientSSL(String certificate, String privateKey, String password) throws CertificateException,
            NoSuchAlgorithmException, InvalidKeySpecException, KeyStoreException, IOException, UnrecoverableKeyException,
            KeyManagementException {
        Certificate cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certificate.getBytes(StandardCharsets.US_ASCII)));
        String keyBase64 = privateKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PrivateKey key = KeyFactory.getInstance(cert.getPublicKey().getAlgorithm())
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(keyBase64)));

        KeyStore clientKeystore = KeyStore.getInstance("pkcs12");
        clientKeystore.load(null, null);
        clientKeystore.setKeyEntry("peldero", key, password.toCharArray(), new Certificate[] {cert});
        SSLContext sslContext = SSLContexts.custom()
                .loadKeyMaterial(clientKeystore, password.toCharArray())
                .build();
        return new Client.Default(sslContext.getSocketFactory(), null);
    }
}

package com.peldero.extension.utils;

import com.peldero.extension.configurator.PelderoConfigurable;

import feign.Feign;
import feign.jackson.JacksonDecoder;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

public class SsoConnection {

    /**
     * This client needs only a decoder because the call has no body. It targets the SSO URL, not
     * the Peldero URL. Its TLS client presents the certificate and key from bc, using the P12
     * password.
     */
    private static PelderoSsoFeignResource getFeignClient(PelderoConfigurable bc)
			throws CertificateException, UnrecoverableKeyException, NoSuchAlgorithmException,
			KeyStoreException, KeyManagementException, IOException, InvalidKeySpecException {
		return Feign
				.builder()
				.decoder(new JacksonDecoder(PelderoConnection.mapper))
				.logger(new PelderoLogger())
				.logLevel(PelderoLogger.logLevel)
				.client(SSLContextManager.getClientSSL(bc.getPelderoCert(), bc.getPelderoKey(), bc.getPelderoP12Pwd()))
				.target(PelderoSsoFeignResource.class, bc.getSsoUrl());
    }

    /**
     * Builds a new client on every call, reloading the certificate material each time.
     */
    public static String getSsoToken(PelderoConfigurable bc) throws CertificateException, UnrecoverableKeyException,
			NoSuchAlgorithmException, KeyStoreException, KeyManagementException,
			IOException, InvalidKeySpecException {
    	return getFeignClient(bc).connectSsoWithCertificate(bc.getProductUuid()).getToken();
    }
}

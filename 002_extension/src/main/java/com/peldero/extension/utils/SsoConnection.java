/*
 * Obtains an SSO token by building a Feign client that authenticates with the configured
 * certificate, key and password, then calling the SSO endpoint with the product UUID. getSsoToken
 * is the public entry point and builds a new client on every call through getFeignClient, which
 * decodes JSON with PelderoConnection's shared mapper and logs through PelderoLogger. If any of
 * the three certificate settings is null, no request is sent and the token is null.
 */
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
	 * Generates the FeignClient based on certificate 
	 * @param bc
	 * @return PelderoSsoFeignResource, or null when the certificate, key or password is missing
	 * @throws CertificateException
	 * @throws UnrecoverableKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 * @throws KeyManagementException
	 * @throws IOException
	 * @throws InvalidKeySpecException
	 */
	private static PelderoSsoFeignResource getFeignClient(PelderoConfigurable bc) throws CertificateException,
	UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException, InvalidKeySpecException {
		// The SSL client needs all three values, so any null one returns before SSLContextManager
		// is called.
		if (bc.getPelderoCert() == null || bc.getPelderoKey() == null || bc.getPelderoP12Pwd() == null) {
			return null;
		}
		return Feign.builder()
		.decoder(new JacksonDecoder(PelderoConnection.mapper))
		.logger(new PelderoLogger())
		.logLevel(PelderoLogger.logLevel)
		.client(SSLContextManager.getClientSSL(bc.getPelderoCert(), bc.getPelderoKey(), bc.getPelderoP12Pwd()))
		.target(PelderoSsoFeignResource.class, bc.getSsoUrl());
	}
	
	public static String getSsoToken(PelderoConfigurable bc) throws CertificateException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException, InvalidKeySpecException {
        PelderoSsoFeignResource feign = getFeignClient(bc);
        if (feign != null) {
        	// A null result here comes only from missing certificate settings; exceptions from the
        	// build or the request are not caught and reach the caller.
        	return feign.connectSsoWithCertificate(bc.getProductUuid()).getToken();
        } else {
        	return null;
        }
	}

}

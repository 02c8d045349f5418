/*
 * Declares the single SSO call, a certificate-based POST whose decoded SsoOutput supplies the
 * token returned by SsoConnection.getSsoToken.
 */
package com.peldero.extension.utils;

import com.peldero.extension.entity.SsoOutput;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

public interface PelderoSsoFeignResource {

	@RequestLine("POST /sso-server/ws/session/openWithCert?productId={productId}")
	@Headers("Content-type: text/plain")
	SsoOutput connectSsoWithCertificate(@Param("productId") String productId);

}

/*
 * Builds TLS client sockets from its own SSLContext, whose trust managers come from the key store
 * passed to the constructor. It extends the Apache HttpClient socket factory so it plugs into that
 * client. Layered sockets are checked with the inherited hostname verifier before being returned.
 */
package com.zaltedex.express.smc.tls;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {

	/**
	 * Field initializers run after super(truststore) returns, so the context exists when the
	 * constructor body initializes it.
	 */
	SSLContext	sslContext	= SSLContext.getInstance("TLS");

	public TrustAllSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		// Server certificates are checked against the given trust store (system default when null)
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(truststore);

		// Null key managers mean no client certificate is offered, and null randomness selects the
		// default source.
		sslContext.init(null, tmf.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
		// verify throws an IOException when host does not match the server certificate, so a
		// socket that fails the check is never returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}

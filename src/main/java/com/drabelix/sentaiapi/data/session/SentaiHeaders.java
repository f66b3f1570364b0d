package com.drabelix.sentaiapi.data.session;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Builds the values the API's request headers carry for a session: a nonce, fresh for each request,
 * and a signature, a SHA-256 digest (hex) over the session, the nonce and the payload.
 */
public class SentaiHeaders {

	private static final SecureRandom RANDOM = new SecureRandom();

	private final SentaiSession session;

	public SentaiHeaders(SentaiSession session) {
		this.session = session;
	}

	/**
	 * @return The time of the call and a random part, so that no two calls give the same value.
	 */
	public String generateNoncePart() {
		return System.currentTimeMillis() + "." + Long.toHexString(RANDOM.nextLong());
	}

	public String generateNonce(SentaiSession session, String noncePart) {
		return digest(sessionText(session), noncePart);
	}

	/**
	 * The same session, nonce and payload always give the same signature.
	 */
	public String generateSignature(Context context, SentaiSession session, String nonce, String payload) {
		return digest(sessionText(session), nonce, payload);
	}

	private static String sessionText(SentaiSession session) {
		return session.getApplicationId() + "|" + session.getDeviceId() + "|" + session.getIpAddress() + "|"
				+ session.getVisitId() + "|" + session.getUserId() + "|" + session.getProfileId();
	}

	private static String digest(String... parts) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
			for (String part : parts) {
				messageDigest.update(String.valueOf(part).getBytes(StandardCharsets.UTF_8));
				messageDigest.update((byte) 0);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : messageDigest.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

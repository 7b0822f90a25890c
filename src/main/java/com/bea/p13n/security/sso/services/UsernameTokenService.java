package com.bea.p13n.security.sso.services;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Tokens that carry a user name signed with this server's secret (HMAC-SHA256, the secret made at
 * start-up): user.signature, both Base64url.
 */
public class UsernameTokenService {
    private static final byte[] SECRET = new SecureRandom().generateSeed(32);

    public String generateToken(String user) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        byte[] name = user.getBytes(StandardCharsets.UTF_8);
        return encoder.encodeToString(name) + "." + encoder.encodeToString(sign(name));
    }

    /**
     * @return the user name the token carries, or null if the token is missing or not signed here
     */
    public String validateToken(String token) {
        int dot = token == null ? -1 : token.indexOf('.');
        if (dot < 0) return null;
        try {
            byte[] name = Base64.getUrlDecoder().decode(token.substring(0, dot));
            byte[] signature = Base64.getUrlDecoder().decode(token.substring(dot + 1));
            return MessageDigest.isEqual(sign(name), signature) ? new String(name, StandardCharsets.UTF_8) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] sign(byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Builds the consumer's exception texts by joining the given values into fixed English sentences.
 * It keeps no state, and callers reach it through one shared instance.
 */
package com.bea.wsrp.consumer.l10n;

import java.net.URL;

/**
 * The texts of the consumer's exceptions.
 */
public class ConsumerExceptionTextFormatter {
    private static final ConsumerExceptionTextFormatter INSTANCE = new ConsumerExceptionTextFormatter();

    public static ConsumerExceptionTextFormatter getInstance() {
        return INSTANCE;
    }

    public String nullArgument(String argument, String method, Class<?> clazz) {
        // For example, ("url", "rewrite", com.x.Foo.class) gives "Argument url of
        // com.x.Foo.rewrite is null". clazz must be non-null because getName is called on it.
        return "Argument " + argument + " of " + clazz.getName() + "." + method + " is null";
    }

    public String consumerUrlRewriterUnknownPattern(String pattern) {
        return "Unknown URL rewriting pattern: " + pattern;
    }

    public String samlAssertionCouldNotCreateSignature(String version, Exception e) {
        // The exception is appended through its toString, which puts its class name and message
        // into the text.
        return "Could not create the signature of the " + version + " SAML assertion: " + e;
    }

    public String privateKeyNotFoundForConsumer(String consumer, URL url) {
        return "No private key found for consumer " + consumer + " calling " + url;
    }

    public String anonymousUserNotAllowed() {
        return "The producer does not allow anonymous users.";
    }

    public String signatureVerificationFailed(Exception e) {
        return "Signature verification failed: " + e;
    }
}

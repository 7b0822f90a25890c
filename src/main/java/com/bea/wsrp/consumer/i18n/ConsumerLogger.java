/*
 * Static helpers that build one text per consumer event and write it to a single java.util.logging
 * logger. Callers pass the raw values (handles, URLs, encodings, exceptions) and each helper picks
 * the level. One helper also returns its text as a Loggable, so the caller can show the same text
 * it logged.
 */
package com.bea.wsrp.consumer.i18n;

import com.bea.wsrp.transport.soap.MessageException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.internet.ParseException;

/**
 * The consumer's log messages.
 */
public class ConsumerLogger {
    /**
     * Every helper writes through this one named logger, so that logger's configured level and
     * handlers decide which of these messages appear.
     */
    private static final Logger LOG = Logger.getLogger("com.bea.wsrp.consumer");

    /**
     * A message that is both logged and shown.
     */
    public static class Loggable {
        private final String message;

        /**
         * Package-private, so only helpers in this class create Loggables, and each one does so
         * after logging the text.
         */
        Loggable(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static void invalidCookie(String cookie, String producerUrl, String reason) {
        LOG.warning("Invalid cookie " + cookie + " from " + producerUrl + ": " + reason);
    }

    /**
     * Logs first and then returns the same object, so the shown and logged texts match. For
     * example, handles "p1" and "w2" give "No markup was received from producer p1 for portlet
     * w2."
     */
    public static Loggable logNoMarkupReceivedLoggable(String producerHandle, String portletHandle) {
        Loggable l = new Loggable("No markup was received from producer " + producerHandle + " for portlet " + portletHandle + ".");
        LOG.warning(l.getMessage());
        return l;
    }

    public static void contentTypeCouldNotGetParameter(String contentType, String parameter, ParseException e) {
        // The exception goes in as the throwable argument, so the log handler can record its stack
        // trace and not only its message.
        LOG.log(Level.WARNING, "Could not read " + parameter + " of content type " + contentType, e);
    }

    public static void errorReadingMarkupContent(String webApp, String portletHandle, MessageException e) {
        LOG.log(Level.WARNING, webApp + ": could not read the markup of portlet " + portletHandle, e);
    }

    public static void inconsistentCharacterEncoding(String portletHandle, String responseEncoding, String markupEncoding) {
        // The only helper that logs at INFO; every other helper logs at WARNING.
        LOG.info("Portlet " + portletHandle + " markup is in " + markupEncoding + ", the page in " + responseEncoding);
    }

    public static void securityNotSupportedFromClientVM() {
        LOG.warning("WS-Security is not supported when the consumer runs in a client VM; no identity is sent.");
    }

    public static void unableToReleaseSessions(String webApp, String producerHandle, String reason) {
        LOG.warning(webApp + ": could not release the sessions of producer " + producerHandle + ": " + reason);
    }
}

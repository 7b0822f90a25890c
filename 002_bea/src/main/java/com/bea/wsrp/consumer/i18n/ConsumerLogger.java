package com.bea.wsrp.consumer.i18n;

import java.util.logging.Logger;

/**
 * The consumer's log messages.
 */
public class ConsumerLogger
{
    private static final Logger LOG = Logger.getLogger(ConsumerLogger.class.getName());

    public static void securityNotSupportedFromCliemtVM()
    {
        LOG.warning("WS-Security is not supported when the consumer runs in a client VM; no identity is sent.");
    }
}

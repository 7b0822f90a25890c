/*
 * Security settings keyed by producer handle: strict compatibility, anonymous users, policy name
 * and whether the policy covers a port, plus the consumer's name.
 */
package com.bea.wsrp.config.consumer.web.security;

/**
 * The consumer's security settings, per producer.
 */
public interface WsrpConsumerSecurityConfigBean
{
    String getConsumerName();

    boolean isStrictCompatibility(String producerHandle);

    boolean isAnonymousUsersAllowed(String producerHandle);

    boolean isPolicyApplied(String producerHandle, String portName);

    String getPolicyName(String producerHandle);
}

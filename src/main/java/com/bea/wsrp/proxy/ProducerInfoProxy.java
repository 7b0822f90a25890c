package com.bea.wsrp.proxy;

import com.bea.wsrp.config.ProducerInfo;

/**
 * The producer a service proxy talks to.
 */
public class ProducerInfoProxy {
    private final ProducerInfo producerInfo;

    public ProducerInfoProxy(ProducerInfo producerInfo) {
        this.producerInfo = producerInfo;
    }

    public ProducerInfo getProducerInfo() {
        return producerInfo;
    }
}

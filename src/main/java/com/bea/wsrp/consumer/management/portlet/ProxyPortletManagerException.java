package com.bea.wsrp.consumer.management.portlet;

/**
 * A proxy portlet's stored handle or state could not be read or written.
 */
public class ProxyPortletManagerException extends Exception {
}

package com.bea.wsrp.consumer.resource;

import java.net.HttpURLConnection;

/**
 * Chooses the headers of the resource's response that are sent back to the client.
 */
public interface ResourceConnectionFilter
{
  ResourceHeaders getPassBackHeaders(HttpURLConnection connection);
}

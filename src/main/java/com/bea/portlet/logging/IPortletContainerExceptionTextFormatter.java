package com.bea.portlet.logging;

/**
 * The texts of the portlet container's exceptions.
 */
public interface IPortletContainerExceptionTextFormatter
{
    String illegalArgument(String value);

    String notAPortletJsp(String attribute);

    String wrongLifecyclePhaseForTag(String tag, String phase);

    String invalidResourceUrlTagCacheability(String cacheability);
}

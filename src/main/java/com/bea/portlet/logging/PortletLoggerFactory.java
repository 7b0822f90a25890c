/*
 * Supplies one shared formatter, created when the class initializes, that turns container error
 * details into English messages by concatenating the arguments into fixed sentences. Callers
 * obtain it through getContainerFormatter; the nested formatter keeps no fields, so one instance
 * serves every caller.
 */
package com.bea.portlet.logging;

/**
 * Gives the portlet container's exception-text formatter.
 */
public class PortletLoggerFactory
{
    private static final IPortletContainerExceptionTextFormatter FORMATTER = new ContainerFormatter();

    public static IPortletContainerExceptionTextFormatter getContainerFormatter()
    {
        return FORMATTER;
    }

    private static class ContainerFormatter implements IPortletContainerExceptionTextFormatter
    {
        public String illegalArgument(String value)
        {
            // A null argument appears as the text null, as in every message here, because string
            // concatenation converts it.
            return "Illegal argument: " + value;
        }

        public String notAPortletJsp(String attribute)
        {
            return "This JSP is not included by a portlet: the request attribute " + attribute + " is not set";
        }

        public String wrongLifecyclePhaseForTag(String tag, String phase)
        {
            return "The tag " + tag + " cannot be used in the " + phase + " phase";
        }

        public String invalidResourceUrlTagCacheability(String cacheability)
        {
            // Names FULL, PORTLET and PAGE as the accepted cacheability values.
            return "Invalid cacheability " + cacheability + " for resourceURL: use FULL, PORTLET or PAGE";
        }
    }
}

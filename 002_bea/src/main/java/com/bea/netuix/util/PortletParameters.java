package com.bea.netuix.util;

/**
 * Portlet parameter helpers.
 */
public class PortletParameters
{
    /** The values of the first array followed by those of the second. */
    public static String[] appendArrays(String[] first, String[] second)
    {
        String[] all = new String[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }
}

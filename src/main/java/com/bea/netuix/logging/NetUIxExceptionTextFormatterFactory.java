package com.bea.netuix.logging;

import com.bea.netuix.l10n.NetUIxExceptionTextFormatter;

/**
 * Gives the formatter of the portal framework's exception texts.
 */
public class NetUIxExceptionTextFormatterFactory {
    private static final INetUIxExceptionTextFormatter FORMATTER = new NetUIxExceptionTextFormatter();

    public static INetUIxExceptionTextFormatter getFormatter() {
        return FORMATTER;
    }
}

package com.bea.netuix.servlets.l10n;

import java.util.Locale;

/**
 * The locale a localized resource was found for; null if none was.
 */
public class ResolvedLocale {
    private Locale locale;

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}

package com.bea.netuix.urltemplates;

import java.io.Serializable;
import java.util.Map;

/**
 * A URL with {token} placeholders that are replaced by values.
 */
public class URLTemplate implements Serializable {
    private String template;

    public URLTemplate(String template) {
        this.template = template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Replaces every occurrence of the token (braces included); a null value empties it.
     */
    public void substitute(String token, String value) {
        template = template.replace(token, value == null ? "" : value);
    }

    public void substitute(Map<String, String> tokens) {
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            substitute(e.getKey(), e.getValue());
        }
    }

    @Override
    public String toString() {
        return template;
    }
}

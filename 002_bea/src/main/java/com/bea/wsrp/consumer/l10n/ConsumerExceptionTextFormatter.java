package com.bea.wsrp.consumer.l10n;

/**
 * The texts of the consumer's exceptions.
 */
public class ConsumerExceptionTextFormatter {
    private static final ConsumerExceptionTextFormatter INSTANCE = new ConsumerExceptionTextFormatter();

    public static ConsumerExceptionTextFormatter getInstance() {
        return INSTANCE;
    }

    public String nullArgument(String argument, String method, Class<?> clazz) {
        return "Argument " + argument + " of " + clazz.getName() + "." + method + " is null";
    }

    public String consumerUrlRewriterUnknownPattern(String pattern) {
        return "Unknown URL rewriting pattern: " + pattern;
    }
}

// Stand-in for the host server's weblogic.utils.CharsetMap: maps IANA charset names to Java names.
package weblogic.utils;

import java.nio.charset.Charset;

public class CharsetMap {
    public static String getJavaFromIANA(String iana) {
        try {
            return iana == null ? null : Charset.forName(iana).name();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

// Stand-in for the host application server's licence facility. No licences are installed here,
// so every product's licence is absent.
package weblogic.license;

public class LicenseManager {
    /**
     * @return whether the named product's licence is present: never, here
     */
    public static boolean isLicensed(String product) {
        return false;
    }
}

/*
 * Stand-in for the host platform's licence service (basedata/ILicenseGrayService): it always
 * refuses, naming the method and its argument.
 */
package standin;

public class LicenseGrayService {

    public void parseLicenseGrayControlFile(String configPath) {
        throw new IllegalStateException("licence service refused parseLicenseGrayControlFile(" + configPath + ")");
    }
}

/* Small working replacement for mzip: unzips through zip4j. */
package ir.mahdi.mzip.zip;

import net.lingala.zip4j.ZipFile;

public class ZipArchive {
    /**
     * Extracts every entry of zipFile under destination, with the password when one is given.
     * A failure is printed, as the library does.
     */
    public static void unzip(String zipFile, String destination, String password) {
        try {
            ZipFile zip = password == null || password.isEmpty() ? new ZipFile(zipFile) : new ZipFile(zipFile, password.toCharArray());
            zip.extractAll(destination);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

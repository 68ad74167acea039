/*
 * Builds jar packages for the tests in memory and writes them to disk, and changes existing jars
 * with the keytool, jarsigner and jar commands of the running JDK. m_Jar takes name and content
 * pairs. String content becomes ISO-8859-1 bytes, while a byte array, such as another m_Jar
 * result, is stored as it is, which gives nested jars. m_Sign makes a PKCS12 key store next to the
 * jar on first use and signs with it. m_AddEntry later appends an unsigned file, so signed and
 * unsigned entries can be mixed.
 */
package com.prirarex.ucdbload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/** Packages (.jar) that the tests make, unsigned or signed by a test signer of their own. */
final class CTestPackage {

    /**
     * A minimal export that declares ISO-8859-15; its characters are plain ASCII, so writing them
     * as ISO-8859-1 at the write below gives the same bytes.
     */
    static final String XML = "<?xml version=\"1.0\" encoding=\"ISO-8859-15\"?>\n<uc-export/>\n";

    /**
     * Only static helpers; no instances.
     */
    private CTestPackage() {
    }

    /** A jar of the entries, given as name and content: a String, or the bytes of a nested jar. */
    static byte[] m_Jar(Object... oaEntries) throws IOException {
        ByteArrayOutputStream loBytes = new ByteArrayOutputStream();
        Manifest loManifest = new Manifest();
        loManifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        // The JarOutputStream constructor writes the manifest as the first entry, before the given
        // ones.
        try (JarOutputStream loJar = new JarOutputStream(loBytes, loManifest)) {
            // Entries come in pairs of name and content; an odd count fails when the missing
            // content is read.
            for (int li = 0; li < oaEntries.length; li += 2) {
                loJar.putNextEntry(new JarEntry((String) oaEntries[li]));
                Object loContent = oaEntries[li + 1];
                // Content that is neither a String nor a byte array fails the cast.
                loJar.write(loContent instanceof String ? ((String) loContent).getBytes(StandardCharsets.ISO_8859_1) : (byte[]) loContent);
                loJar.closeEntry();
            }
        }
        return loBytes.toByteArray();
    }

    static Path m_Write(Path oFile, Object... oaEntries) throws IOException {
        // Files.write creates or truncates the file and answers its path, so callers can pass the
        // result on directly.
        return Files.write(oFile, m_Jar(oaEntries));
    }

    /**
     * Runs a tool from the bin folder of the running JDK and throws when it exits non-zero.
     */
    private static void cf_Run(String sTool, String... saArgs) throws IOException, InterruptedException {
        String[] lsaCommand = new String[saArgs.length + 1];
        lsaCommand[0] = Paths.get(System.getProperty("java.home"), "bin", sTool).toString();
        System.arraycopy(saArgs, 0, lsaCommand, 1, saArgs.length);
        Process loProcess = new ProcessBuilder(lsaCommand).redirectErrorStream(true).start();
        // Standard error is merged into the output, which is read to its end, so a tool that
        // prints a lot cannot block on a full pipe before waitFor.
        loProcess.getInputStream().transferTo(OutputStream.nullOutputStream());
        if (loProcess.waitFor() != 0) {
            throw new IOException(sTool + " failed");
        }
    }

    /** Signs the jar with a third-party test signer, made in the jar's folder when missing. */
    static void m_Sign(Path oJar) throws IOException, InterruptedException {
        // One key store per folder: each jar signed in the same folder reuses the key made the
        // first time.
        Path loStore = oJar.resolveSibling("signer.p12");
        if (!Files.exists(loStore)) {
            // The -dname given here is the subject that the program logs for a signed package.
            cf_Run("keytool", "-genkeypair", "-alias", "tester", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=Example Test Signer, OU=Test Unit, O=Example Tests, C=AT",
                    "-keystore", loStore.toString(), "-storetype", "PKCS12", "-storepass", "changeit");
        }
        // Signs with the alias made above, leaving the signed jar in place.
        cf_Run("jarsigner", "-keystore", loStore.toString(), "-storepass", "changeit", oJar.toString(), "tester");
    }

    /** Adds an unsigned entry to the end of the jar. */
    static void m_AddEntry(Path oJar, String sName, String sContent) throws IOException, InterruptedException {
        // A fresh folder beside the jar keeps the new file apart from any earlier ones.
        Path loDir = Files.createTempDirectory(oJar.getParent(), "add");
        Files.writeString(loDir.resolve(sName), sContent);
        // With -C the entry is stored under sName alone, without the temporary folder. --update
        // appends to the existing jar without signing the new entry.
        cf_Run("jar", "--update", "--file", oJar.toString(), "-C", loDir.toString(), sName);
    }
}

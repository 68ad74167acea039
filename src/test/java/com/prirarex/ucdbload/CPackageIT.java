/*
 * Loads jar packages in batch mode as a separate process and checks the exit code, the database
 * records and the log. CTestPackage builds the packages. A _deploy_file.jar holds version.txt, XML
 * exports and possibly nested jars under extcit. A _solution.jar names its main package in
 * solution.xml beside plugin jars. A package is unpacked into a folder named by the part of its
 * file name before the first underscore, such as PCK or SOL. Two tests check that this folder is
 * gone after the load. Wrong names, a missing version.txt, unreadable XML, a nested entry that is
 * no jar and mixed signed and unsigned entries each exit 1 with no record written.
 */
package com.prirarex.ucdbload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Packages loaded in batch mode, run as a process as a user runs them. */
class CPackageIT {

    @TempDir
    Path ca_oDir;

    /**
     * Runs one batch load of the package and answers the exit code; the process output is
     * discarded.
     */
    private int cf_Load(CTestProgram oProgram, Path oPackage) throws Exception {
        String[] lsaOut = new String[1];
        return oProgram.m_RunProcess(lsaOut, "-B", "-X" + oPackage, "-I" + oProgram.ca_oIni);
    }

    @Test
    void m_DeployFileIsLoaded() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        Path loPackage = CTestPackage.m_Write(ca_oDir.resolve("PCK_deploy_file.jar"), "version.txt", "1.2.0\n",
                "PCK_JOBS.xml", CTestPackage.XML, "objects/PCK_VARA.xml", CTestPackage.XML,
                "extcit/EXT_deploy_file.jar", CTestPackage.m_Jar("EXT_JOBS.xml", CTestPackage.XML));
        assertEquals(0, cf_Load(loProgram, loPackage));
        // The records are sorted, so the check does not rely on the order of nested and top-level
        // exports.
        assertEquals(List.of("0000 XML EXT_JOBS", "0000 XML PCK_JOBS", "0000 XML PCK_VARA"),
                loProgram.m_Records().stream().sorted().toList());
        String lsLog = loProgram.m_Log();
        assertTrue(lsLog.contains(" - U00038205 The package is not signed.\n"));
        // Unsigned, the package still reports signer 3DPTY, with an empty OU and the version from
        // version.txt without its newline.
        assertTrue(lsLog.contains(" - U00038303 Package " + loPackage + ": signer 3DPTY, OU , solution version 1.2.0\n"));
        // The unpack folder PCK, named after the package, must be removed after the load.
        assertFalse(Files.exists(ca_oDir.resolve("PCK")));
    }

    @Test
    void m_SolutionLoadsItsMainPackageAndPlugins() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        Path loPackage = CTestPackage.m_Write(ca_oDir.resolve("SOL_solution.jar"), "version.txt", "2.0.1\n",
                "solution.xml", "<?xml version=\"1.0\"?><solution><RA_solution name=\"MAIN_deploy_file.jar\"/></solution>",
                "MAIN_deploy_file.jar", CTestPackage.m_Jar("MAIN_JOBS.xml", CTestPackage.XML),
                "RA_PLUGIN.jar", CTestPackage.m_Jar("plugin.properties", "name=plugin\n"));
        assertEquals(0, cf_Load(loProgram, loPackage));
        // Here the order is checked as written: the main package's export first, then the plugin.
        assertEquals(List.of("0000 XML MAIN_JOBS", "0000 PLUGIN RA_PLUGIN"), loProgram.m_Records());
        // For a solution the log names the main package at its unpacked path inside SOL.
        assertTrue(loProgram.m_Log().contains(" - U00038303 Package " + ca_oDir.resolve("SOL/MAIN_deploy_file.jar")
                + ": signer 3DPTY, OU , solution version 2.0.1\n"));
        assertFalse(Files.exists(ca_oDir.resolve("SOL")));
    }

    @Test
    void m_SignedAndUnsignedEntriesAreRefused() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        Path loPackage = CTestPackage.m_Write(ca_oDir.resolve("MIX_deploy_file.jar"), "version.txt", "1\n", "A.xml", CTestPackage.XML);
        // Signing covers only A.xml and version.txt. The B.xml added next is unsigned, which makes
        // the signature inconsistent.
        CTestPackage.m_Sign(loPackage);
        CTestPackage.m_AddEntry(loPackage, "B.xml", CTestPackage.XML);
        assertEquals(1, cf_Load(loProgram, loPackage));
        assertTrue(loProgram.m_Log().contains(" - U00038204 The signature of the package is not consistent"));
        assertEquals(List.of(), loProgram.m_Records());
    }

    @Test
    void m_PackageErrorsEndTheLoad() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        Path loWrongName = CTestPackage.m_Write(ca_oDir.resolve("package.jar"), "version.txt", "1\n", "A.xml", CTestPackage.XML);
        Path loNoVersion = CTestPackage.m_Write(ca_oDir.resolve("NOV_deploy_file.jar"), "A.xml", CTestPackage.XML);
        // An unclosed element cannot be read, and the message names the encoding that the XML
        // declares elsewhere.
        Path loBadXML = CTestPackage.m_Write(ca_oDir.resolve("BAD_deploy_file.jar"), "version.txt", "1\n", "A.xml", "<open>");
        Path loBadNested = CTestPackage.m_Write(ca_oDir.resolve("NST_deploy_file.jar"), "version.txt", "1\n", "A.xml", CTestPackage.XML,
                "extcit/EXT_deploy_file.jar", "not a jar");
        assertEquals(1, cf_Load(loProgram, loWrongName));
        assertTrue(loProgram.m_Log().contains(" - U00038196 The package name must end with _deploy_file.jar or _solution.jar.\n"));
        assertEquals(1, cf_Load(loProgram, loNoVersion));
        assertTrue(loProgram.m_Log().contains(" - U00038166 The file 'version.txt' was not found.\n"));
        assertEquals(1, cf_Load(loProgram, loBadXML));
        assertTrue(loProgram.m_Log().contains(" - U00038194 The XML file '" + ca_oDir.resolve("BAD/A.xml")
                + "' cannot be read in the encoding ISO-8859-15.\n"));
        assertEquals(1, cf_Load(loProgram, loBadNested));
        assertTrue(loProgram.m_Log().contains(" - U00038171 The package cannot be unpacked.\n"));
        // None of the four failed loads wrote a record.
        assertEquals(List.of(), loProgram.m_Records());
    }
}

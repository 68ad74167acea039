/*
 * Loads packages with the program running inside this JVM. An unsigned package loads without a
 * question. A package signed with the key that CTestPackage makes shows a question before loading.
 * Yes loads it and logs the certificate subject and its OU. No cancels the load: main exits with
 * status 0, the cancel is logged and nothing is recorded.
 */
package com.prirarex.ucdbload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Packages loaded interactively, and the question before a package of a third-party signer. */
class CPackageTest {

    @TempDir
    Path ca_oDir;

    @AfterEach
    void m_CloseWindows() throws Exception {
        CTestProgram.m_DisposeAll();
    }

    /**
     * One XML export plus version.txt, signed with the key made by CTestPackage.m_Sign; the
     * program treats that signer as a third party.
     */
    private Path cf_SignedPackage() throws Exception {
        Path loPackage = CTestPackage.m_Write(ca_oDir.resolve("TP_deploy_file.jar"), "version.txt", "3.1\n", "TP_JOBS.xml", CTestPackage.XML);
        CTestPackage.m_Sign(loPackage);
        return loPackage;
    }

    @Test
    void m_DeployFileIsLoadedInteractively() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        Path loPackage = CTestPackage.m_Write(ca_oDir.resolve("PCK_deploy_file.jar"), "version.txt", "1.0\n", "PCK_JOBS.xml", CTestPackage.XML);
        loProgram.m_Start("-X" + loPackage);
        loProgram.m_WaitForSuccess("");
        assertEquals(List.of("0000 XML PCK_JOBS"), loProgram.m_Records());
        assertFalse(Files.exists(ca_oDir.resolve("PCK")));
    }

    @Test
    void m_ThirdPartyPackageAnsweredYesIsLoaded() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        loProgram.m_Start("-X" + cf_SignedPackage());
        // Waits for the question's label first, so the Yes pressed next belongs to that question.
        loProgram.m_Find(JLabel.class, o -> o.getText().equals("The package is signed by a third party."));
        loProgram.m_Click("Yes");
        loProgram.m_WaitForSuccess("");
        assertEquals(List.of("0000 XML TP_JOBS"), loProgram.m_Records());
        String lsLog = loProgram.m_Log();
        assertTrue(lsLog.contains(" - U00038208 Subject: CN=Example Test Signer, OU=Test Unit, O=Example Tests, C=AT\n"));
        // The OU now comes from the certificate subject, unlike the empty OU of an unsigned
        // package.
        assertTrue(lsLog.contains(": signer 3DPTY, OU Test Unit, solution version "));
    }

    @Test
    void m_ThirdPartyPackageAnsweredNoIsNotLoaded() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        loProgram.m_Start("-X" + cf_SignedPackage());
        loProgram.m_Click("No");
        // After No the program exits with 0 rather than returning from main as a successful load
        // does.
        assertEquals(0, loProgram.m_WaitForEnd());
        assertTrue(loProgram.m_Log().contains(" - U00038006 The load was cancelled.\n"));
        assertEquals(List.of(), loProgram.m_Records());
    }
}

/*
 * Runs the version option in a separate process and checks its exit code and the output captured
 * in lsaOut[0]. It covers the plain option forms and the form that writes the line into a file.
 */
package com.prirarex.ucdbload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The version command, run as a user runs it. */
class CVersionIT {

    private static final String VERSION_LINE = "ucybdbld version 24.4.1+build.1750080835938";

    @TempDir
    Path ca_oDir;

    @Test
    void m_VersionIsPrinted() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        String[] lsaOut = new String[1];
        // The -v and -version forms must print the same line, both with and without -B.
        for (String[] lsaArgs : new String[][] {{"-B", "-v"}, {"-B", "-version"}, {"-v"}}) {
            assertEquals(0, loProgram.m_RunProcess(lsaOut, lsaArgs));
            assertEquals(VERSION_LINE + "\n", lsaOut[0]);
        }
        // No file named ersion appears, so -version is not taken as -v followed by a file name.
        assertFalse(Files.exists(ca_oDir.resolve("ersion")));
    }

    @Test
    void m_VersionIsWrittenIntoTheFile() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        String[] lsaOut = new String[1];
        // A path written right after -v receives the version line without a newline, and nothing
        // is printed.
        assertEquals(0, loProgram.m_RunProcess(lsaOut, "-B", "-v" + ca_oDir.resolve("version.txt")));
        assertEquals(VERSION_LINE, Files.readString(ca_oDir.resolve("version.txt")));
        assertEquals("", lsaOut[0]);

        // The parent directory does not exist, so writing fails. The error and the version line
        // are printed instead, and the exit code stays 0.
        assertEquals(0, loProgram.m_RunProcess(lsaOut, "-B", "-v" + ca_oDir.resolve("missing/version.txt")));
        assertEquals("Error while writing file " + ca_oDir.resolve("missing/version.txt") + "\n" + VERSION_LINE + "\n", lsaOut[0]);
    }
}

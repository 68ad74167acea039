/*
 * Runs the built program as a separate process with -B (batch mode), -X (the load file) and -I
 * (the ini that CTestProgram writes into the temporary folder). It then checks the exit code, the
 * log lines and the records of the database file. The load files with known lines exit 0. A
 * missing load file, a line that is not understood, a version definition that does not match, a
 * missing native library and a missing ini each exit 1.
 */
package com.prirarex.ucdbload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Batch loads (-B), run as a process as a user runs them: exit code, log and stand-in database. */
class CBatchLoadIT {

    @TempDir
    Path ca_oDir;

    @Test
    void m_BatchLoadRunsEachLine() throws Exception {
        // The database file starts with a record that the load file names again, so the log must
        // report it as kept rather than loaded.
        CTestProgram loProgram = new CTestProgram(ca_oDir, "0100 JOBS OLD");
        loProgram.m_LoadFile("load.txt", "message Loading the batch", "", "object 0100 JOBS OLD", "object 0200 USER ADMIN/IT",
                "tablespace UC4_DATA UC4_INDEX", "select_client", "ilm");
        String[] lsaOut = new String[1];
        // -X is given without ".txt", yet the log names load.txt, so the file is found with that
        // extension added. lsaOut[0] is evaluated after the run and serves as the failure message,
        // showing the process output.
        assertEquals(0, loProgram.m_RunProcess(lsaOut, "-B", "-X" + ca_oDir.resolve("load"), "-I" + loProgram.ca_oIni), lsaOut[0]);
        String lsLog = loProgram.m_Log();
        // The log starts with a date of 8 digits, a slash, a time of 6 digits and milliseconds,
        // then the start message on the host.
        assertTrue(lsLog.matches("(?s)\\d{8}/\\d{6}\\.\\d{3} - U00033103 ucybdbld version 24.4.1\\+build.1750080835938 started on host .*"));
        for (String lsLine : new String[] {"U00038282 Loading the batch", "U00038287 Object 0100 JOBS OLD exists already: kept.",
                "U00038285 Object 0200 USER ADMIN/IT loaded.", "U00038296 Tablespaces: DATA UC4_DATA, INDEX UC4_INDEX",
                "U00038298 Line 6 skipped in batch mode: select_client", "U00038298 Line 7 skipped in batch mode: ilm",
                "U00038302 The load of '" + ca_oDir.resolve("load.txt") + "' has ended."}) {
            // Matching between " - " and the newline keeps a longer log line that merely contains
            // the text from passing.
            assertTrue(lsLog.contains(" - " + lsLine + "\n"), lsLine);
        }
        // The kept record is not written twice. The tablespace line adds one record per name,
        // prefixed 0000 and TS_DATA or TS_INDEX.
        assertEquals(List.of("0100 JOBS OLD", "0200 USER ADMIN/IT", "0000 TS_DATA UC4_DATA", "0000 TS_INDEX UC4_INDEX"),
                loProgram.m_Records());
    }

    @Test
    void m_UnknownLineEndsTheBatchLoad() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        // A tablespace line with one name is not understood, and the load stops there, so the
        // object line after it never runs and no record is written.
        loProgram.m_LoadFile("load.txt", "tablespace ONLY_DATA", "object 0100 JOBS J");
        String[] lsaOut = new String[1];
        assertEquals(1, loProgram.m_RunProcess(lsaOut, "-B", "-X" + ca_oDir.resolve("load.txt"), "-I" + loProgram.ca_oIni));
        assertTrue(loProgram.m_Log().contains(" - U00038299 Line 1 is not understood: tablespace ONLY_DATA\n"));
        assertTrue(loProgram.m_Log().contains(" - U00038301 The load ended with errors.\n"));
        assertEquals(List.of(), loProgram.m_Records());
    }

    @Test
    void m_FileThatCannotBeOpenedEndsTheBatchLoad() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        String[] lsaOut = new String[1];
        assertEquals(1, loProgram.m_RunProcess(lsaOut, "-B", "-X" + ca_oDir.resolve("missing.txt"), "-I" + loProgram.ca_oIni));
        assertTrue(loProgram.m_Log().contains(" - U00038007 The load file '" + ca_oDir.resolve("missing.txt") + "' cannot be opened.\n"));
    }

    @Test
    void m_NoMatchingVersionDefinitionEndsTheBatchLoad() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        // The ini says PostgreSQL 16.4, which the only definition, 15.*, does not match.
        loProgram.m_LoadFile("load.txt", "define_path PG15 POSTGRESQL;15.*", "object 0100 JOBS J");
        String[] lsaOut = new String[1];
        assertEquals(1, loProgram.m_RunProcess(lsaOut, "-B", "-X" + ca_oDir.resolve("load.txt"), "-I" + loProgram.ca_oIni));
        assertTrue(loProgram.m_Log().contains(" - U00038071 No version definition of the load file matches the database.\n"));
        assertEquals(List.of(), loProgram.m_Records());
    }

    @Test
    void m_DefinePathLinesAreReadWhole() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        // POSTGRESQL;16 does not match 16.4, but POSTGRESQL;16.* does, so the log must name the
        // second definition.
        loProgram.m_LoadFile("load.txt", "define_path PG16 POSTGRESQL;16", "define_path PG POSTGRESQL;16.*", "object 0100 JOBS J");
        // A define_path line with a name but no product and version is incomplete.
        loProgram.m_LoadFile("incomplete.txt", "define_path PG", "object 0100 JOBS K");
        String[] lsaOut = new String[1];
        assertEquals(0, loProgram.m_RunProcess(lsaOut, "-B", "-X" + ca_oDir.resolve("load.txt"), "-I" + loProgram.ca_oIni), lsaOut[0]);
        assertTrue(loProgram.m_Log().contains(" - U00038283 Version definition: POSTGRESQL;16.*\n"));
        assertEquals(1, loProgram.m_RunProcess(lsaOut, "-B", "-X" + ca_oDir.resolve("incomplete.txt"), "-I" + loProgram.ca_oIni));
        assertTrue(loProgram.m_Log().contains(" - U00038070 A define_path line of the load file is incomplete"), lsaOut[0]);
        // Only the first run added a record; the second stopped before its object line.
        assertEquals(List.of("0100 JOBS J"), loProgram.m_Records());
    }

    @Test
    void m_MissingLibraryEndsTheStart() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        // Points the process at the temporary folder, which holds no native library, so the start
        // fails before any load.
        loProgram.ca_oLibraryPath = ca_oDir;
        String[] lsaOut = new String[1];
        // The load file here does not exist and is never reached; the failure comes from the
        // library.
        assertEquals(1, loProgram.m_RunProcess(lsaOut, "-B", "-Xload", "-I" + loProgram.ca_oIni));
        assertTrue(lsaOut[0].startsWith("Library load failed: "), lsaOut[0]);
        assertTrue(lsaOut[0].endsWith("\nError connection to c++ library. Ret: 36116\n"), lsaOut[0]);
    }

    @Test
    void m_UnreadableIniEndsTheStart() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        String[] lsaOut = new String[1];
        // An ini path that does not exist makes the start fail with its own return code in the
        // output.
        assertEquals(1, loProgram.m_RunProcess(lsaOut, "-B", "-Xload", "-I" + ca_oDir.resolve("missing.ini")));
        assertTrue(lsaOut[0].startsWith("Error connection to c++ library. Ret: 38280\n"), lsaOut[0]);
    }
}

/*
 * Drives the program as a user would with -X and a load file, through the Swing dialogs that the
 * file's lines open. Each test builds a fresh CTestProgram over the temporary directory, sometimes
 * seeded with existing records, then writes the load file and starts the program. It answers each
 * dialog in the order the lines raise it: it finds a component by type and predicate, changes it
 * on the event thread and clicks a button. Then it waits for the end and checks the log, the exit
 * code and the stored records. Windows are disposed after every test.
 */
package com.prirarex.ucdbload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Interactive loads with -X<file>: each line of the load file and the dialogs it opens. */
class CUCYDBLoadInteractiveTest {

    /**
     * JUnit gives each test its own empty directory, so load files and records never carry over
     * between tests.
     */
    @TempDir
    Path ca_oDir;

    @AfterEach
    void m_CloseWindows() throws Exception {
        // Runs after failed tests too, so a dialog left open by a failing assertion cannot be
        // found by the next test.
        CTestProgram.m_DisposeAll();
    }

    /** Selects the tree's node with that text, below the root. */
    private static void cf_SelectNode(CTestProgram oProgram, String sNode) throws Exception {
        // The predicate accepts any JTree, so this relies on only one tree being open when it is
        // called.
        JTree loTree = oProgram.m_Find(JTree.class, o -> true);
        // invokeAndWait touches the tree on the event thread and blocks until the selection is
        // set, so the click that follows sees it.
        SwingUtilities.invokeAndWait(() -> {
            DefaultMutableTreeNode loRoot = (DefaultMutableTreeNode) loTree.getModel().getRoot();
            // The enumeration visits the root last and the loop does not stop at a match, so with
            // duplicate texts the last match wins; with no match the selection stays as it was.
            for (Object loNode : Collections.list(loRoot.depthFirstEnumeration())) {
                if (loNode.toString().equals(sNode)) {
                    loTree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) loNode).getPath()));
                }
            }
        });
    }

    @Test
    void m_LoadEndsWithSuccessMessage() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        Path loFile = loProgram.m_LoadFile("load.txt", "message Hello from the load", "OBJECT 0100 JOBS JOB_A");
        loProgram.m_Start("-X" + loFile);
        // An empty argument expects plain success, while the warnings case passes "(with
        // warnings)".
        loProgram.m_WaitForSuccess("");
        assertTrue(loProgram.m_Log().contains(" - U00038282 Hello from the load\n"));
        assertEquals(List.of("0100 JOBS JOB_A"), loProgram.m_Records());
    }

    @Test
    void m_LoadFileWithoutExtensionGetsTxt() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        Path loFile = loProgram.m_LoadFile("load.txt", "object 0100 JOBS JOB_A");
        // The file exists only as load.txt, but the argument has no extension; the log line proves
        // that ".txt" was added before opening.
        loProgram.m_Start("-X" + ca_oDir.resolve("load"));
        loProgram.m_WaitForSuccess("");
        assertTrue(loProgram.m_Log().contains("Loading '" + loFile + "'"));
    }

    @Test
    void m_ExistingObjectsAskOnceForTheLoadMethod() throws Exception {
        // Two of the three objects exist already, yet the test answers just one dialog. The combo
        // with exactly two items identifies it.
        CTestProgram loProgram = new CTestProgram(ca_oDir, "0100 JOBS JOB_A", "0100 JOBS JOB_C");
        Path loFile = loProgram.m_LoadFile("load.txt", "object 0100 JOBS JOB_A", "object 0100 JOBS JOB_B", "object 0100 JOBS JOB_C");
        loProgram.m_Start("-X" + loFile);
        JComboBox<?> loCombo = loProgram.m_Find(JComboBox.class, o -> o.getItemCount() == 2);
        SwingUtilities.invokeAndWait(() -> loCombo.setSelectedItem("Keep existing objects"));
        loProgram.m_Click("OK");
        loProgram.m_WaitForSuccess("");
        String lsLog = loProgram.m_Log();
        assertTrue(lsLog.contains("Object 0100 JOBS JOB_A exists already: kept."));
        assertTrue(lsLog.contains("Object 0100 JOBS JOB_C exists already: kept."));
        // Kept objects stay in place and only JOB_B is appended.
        assertEquals(List.of("0100 JOBS JOB_A", "0100 JOBS JOB_C", "0100 JOBS JOB_B"), loProgram.m_Records());
    }

    @Test
    void m_OverwriteChoiceReloadsTheObject() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir, "0100 JOBS JOB_A", "0100 JOBS JOB_B");
        Path loFile = loProgram.m_LoadFile("load.txt", "object 0100 JOBS JOB_A");
        loProgram.m_Start("-X" + loFile);
        // The default choice is checked but left unchanged, so OK accepts it.
        loProgram.m_Find(JComboBox.class, o -> "Overwrite existing objects".equals(o.getSelectedItem()));
        loProgram.m_Click("OK");
        loProgram.m_WaitForSuccess("");
        assertTrue(loProgram.m_Log().contains("Object 0100 JOBS JOB_A exists already: overwritten."));
        // The overwritten JOB_A is appended after JOB_B, so overwriting removes and re-adds the
        // record.
        assertEquals(List.of("0100 JOBS JOB_B", "0100 JOBS JOB_A"), loProgram.m_Records());
    }

    @Test
    void m_ClientBrowserChoosesTheTargetClient() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir, "0100 JOBS J1", "0200 JOBS J2");
        Path loFile = loProgram.m_LoadFile("load.txt", "select_client", "object 0100 JOBS NEW", "select_client",
                "object 0100 JOBS OWN");
        loProgram.m_Start("-X" + loFile);
        // The first select_client dialog picks 0200, so the following line's 0100 JOBS NEW is
        // stored under 0200.
        cf_SelectNode(loProgram, "0200");
        loProgram.m_Click("OK");
        cf_SelectNode(loProgram, "0100"); // then cancel: the objects stay in their own clients
        loProgram.m_Click("Cancel");
        loProgram.m_WaitForSuccess("");
        // J1 and J2 were seeded, NEW went to the chosen 0200, and OWN kept its own 0100 after the
        // cancel.
        assertEquals(List.of("0100 JOBS J1", "0200 JOBS J2", "0200 JOBS NEW", "0100 JOBS OWN"), loProgram.m_Records());
    }

    @Test
    void m_UserAndUserGroupBrowsersGiveTheDefaults() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir, "0100 USER ALICE", "0200 USER BOB", "0100 USRG OPS");
        Path loFile = loProgram.m_LoadFile("load.txt", "select_user", "select_usergroup");
        loProgram.m_Start("-X" + loFile);
        // BOB exists only in client 0200, and a user from that client is still accepted as the
        // default.
        cf_SelectNode(loProgram, "BOB");
        loProgram.m_Click("OK");
        cf_SelectNode(loProgram, "OPS");
        loProgram.m_Click("OK");
        loProgram.m_WaitForSuccess("");
        String lsLog = loProgram.m_Log();
        assertTrue(lsLog.contains("U00038293 Default user: BOB\n"));
        assertTrue(lsLog.contains("U00038294 Default user group: OPS\n"));
    }

    @Test
    void m_ExactVersionDefinitionNeedsNoDialog() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        // Two definitions are given, but no dialog is answered and the load ends by itself.
        Path loFile = loProgram.m_LoadFile("load.txt", "define_path ORA ORACLE;19.*", "define_path PG POSTGRESQL;16.*",
                "message after");
        loProgram.m_Start("-X" + loFile);
        loProgram.m_WaitForSuccess("");
        assertTrue(loProgram.m_Log().contains("Version definition: POSTGRESQL;16.*\n"));
    }

    @Test
    void m_VersionDefinitionIsChosenInTheDialog() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        // The file writes PostgreSQL, but the combo item is selected as POSTGRESQL;14.*, the same
        // case the log line shows.
        Path loFile = loProgram.m_LoadFile("load.txt", "define_path PG15 PostgreSQL;15.*", "define_path PG14 PostgreSQL;14.*");
        loProgram.m_Start("-X" + loFile);
        JComboBox<?> loCombo = loProgram.m_Find(JComboBox.class, o -> o.getItemCount() == 2);
        SwingUtilities.invokeAndWait(() -> loCombo.setSelectedItem("POSTGRESQL;14.*"));
        loProgram.m_Click("OK");
        loProgram.m_WaitForSuccess("");
        assertTrue(loProgram.m_Log().contains("Version definition: POSTGRESQL;14.*\n"));
    }

    @Test
    void m_CancelledVersionDialogEndsTheLoad() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        Path loFile = loProgram.m_LoadFile("load.txt", "define_path PG15 POSTGRESQL;15.*", "object 0100 JOBS J");
        loProgram.m_Start("-X" + loFile);
        // The single define_path line here still opens the version dialog, and cancelling it stops
        // before the object line.
        loProgram.m_Click("Cancel");
        // Exit code 1, and m_Records is empty because nothing was loaded.
        assertEquals(1, loProgram.m_WaitForEnd());
        assertTrue(loProgram.m_Log().contains("U00038284 No version definition was chosen"));
        assertTrue(loProgram.m_Records().isEmpty());
    }

    @Test
    void m_NoMatchingVersionDefinitionEnds() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        Path loFile = loProgram.m_LoadFile("load.txt", "define_path ORA ORACLE;19.*", "object 0100 JOBS J");
        loProgram.m_Start("-X" + loFile);
        // Waiting for this label makes sure the OK click reaches the no-match message, not an
        // earlier window.
        loProgram.m_Find(JLabel.class, o -> o.getText().startsWith("No version definition of the load file matches"));
        loProgram.m_Click("OK");
        assertEquals(1, loProgram.m_WaitForEnd());
        assertTrue(loProgram.m_Log().contains("U00035013 "));
        assertTrue(loProgram.m_Records().isEmpty());
    }

    @Test
    void m_UnknownLineIgnoredEndsWithWarnings() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        Path loFile = loProgram.m_LoadFile("load.txt", "bogus line", "object 0100", "object 0100 JOBS J");
        loProgram.m_Start("-X" + loFile);
        loProgram.m_Find(JLabel.class, o -> o.getText().equals("Line 1 is not understood: bogus line"));
        loProgram.m_Click("Ignore");
        loProgram.m_Find(JLabel.class, o -> o.getText().equals("Line 2 is not understood: object 0100"));
        loProgram.m_Click("Ignore");
        // Each ignored line turns the final message into a success with warnings, and the valid
        // third line is still loaded.
        loProgram.m_WaitForSuccess("(with warnings)");
        assertEquals(List.of("0100 JOBS J"), loProgram.m_Records());
    }

    @Test
    void m_UnknownLineCancelledEndsWithError() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        Path loFile = loProgram.m_LoadFile("load.txt", "bogus line", "object 0100 JOBS J");
        loProgram.m_Start("-X" + loFile);
        loProgram.m_Click("Cancel");
        assertEquals(1, loProgram.m_WaitForEnd());
        assertTrue(loProgram.m_Log().contains("U00038301 The load ended with errors."));
        assertTrue(loProgram.m_Records().isEmpty());
    }

    @Test
    void m_FileThatCannotBeOpenedEnds() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        loProgram.m_Start("-X" + ca_oDir.resolve("missing.txt"));
        loProgram.m_Find(JLabel.class, o -> o.getText().equals("The load file cannot be opened."));
        loProgram.m_Click("OK");
        assertEquals(1, loProgram.m_WaitForEnd());
        assertTrue(loProgram.m_Log().contains("U00038007 The load file '" + ca_oDir.resolve("missing.txt") + "' cannot be opened."));
        // The path is echoed in the log, and the message with code U00038302 must not appear at
        // all.
        assertFalse(loProgram.m_Log().contains("U00038302"));
    }
}

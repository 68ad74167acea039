/*
 * Runs the program inside this JVM through CTestProgram.m_Start and drives the dialogs that ilm,
 * tablespace and authentication lines open. Components are found in showing windows, and buttons
 * are clicked by their text. Text goes in through cf_Type, so the fields' key-release listeners
 * re-check it and enable or disable OK. After OK, m_WaitForSuccess checks the success message and
 * that main returned. The log and the database records are checked last.
 */
package com.prirarex.ucdbload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ILM, tablespace and authentication dialogs that load file lines open. */
class CDBLoadDialogsTest {

    @TempDir
    Path ca_oDir;

    /**
     * Runs even after a failed test, so the next test's searches cannot find this test's windows.
     * It also removes the exit trap.
     */
    @AfterEach
    void m_CloseWindows() throws Exception {
        CTestProgram.m_DisposeAll();
    }

    /** Types into the field as a user does: its text, then the key's release that its listeners check. */
    private static void cf_Type(JTextField oField, String sText) throws Exception {
        // Both steps run on the event thread and are waited for, so the listener has seen the new
        // text before the test goes on.
        SwingUtilities.invokeAndWait(() -> {
            oField.setText(sText);
            // A plain release (no modifier) of an ordinary letter, unlike the control-key release
            // used for pasting below.
            oField.dispatchEvent(new KeyEvent(oField, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
        });
    }

    /** The text fields of the ILM dialog's container panels, in the order statistics, reports, miscellaneous. */
    private static List<JTextField> cf_ContainerFields(CTestProgram oProgram) throws Exception {
        List<JTextField> loFields = new ArrayList<>();
        // The fixed panel order maps indexes to panels. With 3 partitions, fields 0–2 are
        // statistics, 3–5 reports and 6–8 miscellaneous.
        for (String lsPanel : new String[] {"ca_JPanel_ContStat", "ca_JPanel_ContRep", "ca_JPanel_ContMisc"}) {
            // m_Find waits until a showing panel with that component name exists.
            JPanel loPanel = oProgram.m_Find(JPanel.class, o -> lsPanel.equals(o.getName()));
            for (Component loComponent : loPanel.getComponents()) {
                if (loComponent instanceof JTextField) {
                    loFields.add((JTextField) loComponent);
                }
            }
        }
        return loFields;
    }

    @Test
    void m_ILMSettingsAreSavedAndShownAgain() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir, "0100 EH RUN1");
        // Two ilm lines open the dialog twice, so the second can show what the first saved.
        Path loFile = loProgram.m_LoadFile("load.txt", "ilm", "ilm");
        loProgram.m_Start("-X" + loFile);
        loProgram.m_Click("Install ILM");
        List<JTextField> loFields = cf_ContainerFields(loProgram);
        // Three panels with one field per partition; the default count of 3 gives 9.
        assertEquals(9, loFields.size());
        // OK stays disabled while container fields are empty.
        assertFalse(loProgram.m_Find(javax.swing.JButton.class, o -> "OK".equals(o.getText())).isEnabled());
        for (int li = 0; li < loFields.size(); li++) {
            // Field i gets "C" + i, so statistics hold C0–C2 and miscellaneous C6–C8.
            cf_Type(loFields.get(li), "C" + li);
        }
        loProgram.m_Click("OK");
        // the second dialog shows what the first saved; left without ILM it answers false
        loFields = cf_ContainerFields(loProgram);
        assertEquals("C0", loFields.get(0).getText());
        assertEquals("C8", loFields.get(8).getText());
        loProgram.m_Click("OK");
        // An empty insert means the label must read exactly "The load has ended successfully. "
        // with its trailing space.
        loProgram.m_WaitForSuccess("");
        String lsLog = loProgram.m_Log();
        assertTrue(lsLog.contains("U00038295 ILM installed: Yes\n"));
        assertTrue(lsLog.contains("U00038295 ILM installed: No\n"));
        List<String> loRecords = loProgram.m_Records();
        assertTrue(loRecords.contains("0000 ILM_OLP 3"));
        assertTrue(loRecords.contains("0000 ILM_SWITCHIN 1"), "EH records force the switch-in");
        // Each value is followed by a bar, the last one too.
        assertTrue(loRecords.contains("0000 ILM_STAT C0|C1|C2|"));
        assertTrue(loRecords.contains("0000 ILM_MISC C6|C7|C8|"));
    }

    @Test
    void m_PartitionCountIsTypedOrPasted() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        Path loFile = loProgram.m_LoadFile("load.txt", "ilm");
        loProgram.m_Start("-X" + loFile);
        loProgram.m_Click("Install ILM");
        // The partition count field is found by its default text 3.
        JTextField loCount = loProgram.m_Find(JTextField.class, o -> "3".equals(o.getText()));
        // pasted with the control key held: text that is no number is put back
        SwingUtilities.invokeAndWait(() -> {
            loCount.setText("3x");
            // A release with the control key held counts as a paste, and "3x" is no number, so the
            // field is set back to 3.
            loCount.dispatchEvent(new KeyEvent(loCount, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_V, 'v'));
        });
        assertEquals("3", loCount.getText());
        // 12 typed digit by digit: its first digit stays
        cf_Type(loCount, "1");
        assertEquals("1", loCount.getText());
        // With 12 partitions each of the three panels holds 12 fields, 36 in all.
        cf_Type(loCount, "12");
        List<JTextField> loFields = cf_ContainerFields(loProgram);
        assertEquals(36, loFields.size());
        for (int li = 0; li < loFields.size(); li++) {
            cf_Type(loFields.get(li), "C" + li);
        }
        loProgram.m_Click("OK");
        loProgram.m_WaitForSuccess("");
        assertTrue(loProgram.m_Records().contains("0000 ILM_OLP 12"));
    }

    @Test
    void m_TablespaceDialogStaysOpenWhileAFieldIsEmpty() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        Path loFile = loProgram.m_LoadFile("load.txt", "tablespace UC4_DATA UC4_INDEX");
        loProgram.m_Start("-X" + loFile);
        JTextField loIndex = loProgram.m_Find(JTextField.class, o -> "UC4_INDEX".equals(o.getText()));
        // Empties the index field; the OK pressed next must leave the dialog open.
        cf_Type(loIndex, "");
        loProgram.m_Click("OK");
        assertTrue(loIndex.isShowing());
        cf_Type(loIndex, "IDX_TS");
        loProgram.m_Click("OK");
        loProgram.m_WaitForSuccess("");
        assertTrue(loProgram.m_Log().contains("U00038296 Tablespaces: DATA UC4_DATA, INDEX IDX_TS\n"));
        // Each tablespace record carries the name as typed in the dialog.
        assertEquals(List.of("0000 TS_DATA UC4_DATA", "0000 TS_INDEX IDX_TS"), loProgram.m_Records());
    }

    @Test
    void m_AuthenticationMethodIsStoredWithoutThePassPhrase() throws Exception {
        CTestProgram loProgram = new CTestProgram(ca_oDir);
        Path loFile = loProgram.m_LoadFile("load.txt", "authentication");
        loProgram.m_Start("-X" + loFile);
        loProgram.m_Click("Server");
        // After choosing Server, OK stays disabled until a pass phrase is typed.
        assertFalse(loProgram.m_Find(javax.swing.JButton.class, o -> "OK".equals(o.getText())).isEnabled());
        // The first enabled text field is taken as the pass-phrase field.
        JTextField loPhrase = loProgram.m_Find(JTextField.class, o -> o.isEnabled());
        cf_Type(loPhrase, "secret phrase");
        loProgram.m_Click("OK");
        loProgram.m_WaitForSuccess("");
        assertTrue(loProgram.m_Log().contains("U00038297 Authentication method: LOCAL\n"));
        // The phrase must appear neither in the log nor among the records.
        assertFalse(loProgram.m_Log().contains("secret"));
        assertEquals(List.of("0000 AUTH LOCAL"), loProgram.m_Records());
    }
}

/*
 * Checks that F1 in the main window's text pane and in the load-method dialog's combo box both
 * print the same help request. The request names the documentation path from the ini, with command
 * 15 and topic 6. Standard output is redirected to a buffer while the program runs in this JVM and
 * is restored in finally. The load is then cancelled, which ends main with exit status 1.
 */
package com.prirarex.ucdbload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** F1 in the main window and in the load-method dialog asks the help stand-in for the documentation. */
class CHelpTest {

    @TempDir
    Path ca_oDir;

    @AfterEach
    void m_CloseWindows() throws Exception {
        CTestProgram.m_DisposeAll();
    }

    /**
     * The F1 release is dispatched on the event thread and waited for, so any printing it causes
     * is done before the buffer is read.
     */
    private static void cf_PressF1(Component oComponent) throws Exception {
        SwingUtilities.invokeAndWait(() -> oComponent.dispatchEvent(new KeyEvent(oComponent, KeyEvent.KEY_RELEASED,
                System.currentTimeMillis(), 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    void m_F1ShowsTheHelpOfTheDocumentationPath() throws Exception {
        PrintStream loOut = System.out;
        ByteArrayOutputStream loPrinted = new ByteArrayOutputStream();
        // Autoflush lets each println reach the buffer at once.
        System.setOut(new PrintStream(loPrinted, true));
        try {
            CTestProgram loProgram = new CTestProgram(ca_oDir, "0100 JOBS J");
            Path loFile = loProgram.m_LoadFile("load.txt", "object 0100 JOBS J");
            loProgram.m_Start("-X" + loFile);
            // Waits until a combo box is showing, taken as the load-method dialog being open.
            JComboBox<?> loCombo = loProgram.m_Find(JComboBox.class, o -> true);
            String lsRequest = "HTML Help: " + loProgram.ca_oDocu + " command 15 topic 6";

            cf_PressF1(loProgram.m_Find(JTextPane.class, o -> true));
            assertTrue(loPrinted.toString().contains(lsRequest), "F1 in the main window");
            // Clearing the buffer makes the second check see only the second F1's output.
            loPrinted.reset();
            cf_PressF1(loCombo);
            assertTrue(loPrinted.toString().contains(lsRequest), "F1 in the load-method dialog");

            loProgram.m_Click("Cancel");
            // Cancel exits through System.exit(1), which the exit trap catches and m_WaitForEnd
            // returns.
            assertEquals(1, loProgram.m_WaitForEnd());
        } finally {
            System.setOut(loOut);
        }
    }
}

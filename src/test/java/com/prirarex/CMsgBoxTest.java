/*
 * Tests that a message box given a check box keeps its button disabled until the box is ticked,
 * and that pressing the button ends the box with that button's key. The box is shown from a pool
 * thread, and its answer is read from the future after the click. The test polls until the box is
 * on screen. It then finds the button and the check box in the content pane and clicks them on the
 * Swing event thread.
 */
package com.prirarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The check-box form of the message box: its check box enables and disables the buttons. */
class CMsgBoxTest {

    /**
     * Depth-first search in the order of getComponents: a child's whole subtree is searched before
     * its later siblings, the first match is returned, and null means no component of that type
     * exists below the container.
     */
    private static <T> T cf_Find(java.awt.Container oContainer, Class<T> oType) {
        for (java.awt.Component loComponent : oContainer.getComponents()) {
            if (oType.isInstance(loComponent)) {
                return oType.cast(loComponent);
            }
            T loFound = loComponent instanceof java.awt.Container ? cf_Find((java.awt.Container) loComponent, oType) : null;
            if (loFound != null) {
                return loFound;
            }
        }
        return null;
    }

    @Test
    void m_CheckBoxEnablesTheButtons() throws Exception {
        CMsgBox loBox = new CMsgBox("Licence", "Read the terms first.", "W", null);
        loBox.m_AddCheckBox("I have read them", "READ");
        loBox.m_AddButton("Continue", "CONTINUE", false);
        CompletableFuture<String> loResult = CompletableFuture.supplyAsync(loBox::m_ViewMsgBox);
        // Polls every 50 ms because the box is shown from the other thread; the components are
        // only looked up once it is showing.
        while (!loBox.isShowing()) {
            Thread.sleep(50);
        }
        JButton loButton = cf_Find(loBox.getContentPane(), JButton.class);
        JCheckBox loCheck = cf_Find(loBox.getContentPane(), JCheckBox.class);
        assertFalse(loButton.isEnabled());
        // The visible rectangle equals the full size only when no parent clips any part of the
        // check box.
        assertEquals(loCheck.getSize(), loCheck.getVisibleRect().getSize(), "the check box is not cut off");
        // invokeAndWait lets the check box's listener finish on the event thread before isEnabled
        // is read on the next line.
        SwingUtilities.invokeAndWait(loCheck::doClick);
        assertTrue(loButton.isEnabled());
        SwingUtilities.invokeAndWait(loCheck::doClick);
        assertFalse(loButton.isEnabled());
        // A third click ticks the box again, so the button is enabled before it is pressed to end
        // the box.
        SwingUtilities.invokeAndWait(loCheck::doClick);
        SwingUtilities.invokeAndWait(loButton::doClick);
        assertEquals("CONTINUE", loResult.get());
    }
}

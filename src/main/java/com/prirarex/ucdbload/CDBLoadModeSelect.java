/*
 * Modal dialog that lets the user pick one entry from a colon-separated list and returns it.
 * m_View splits the list into a combo box and builds the message, combo box, OK and Cancel
 * buttons. It then hooks an F1 listener and a generated name onto each component, and blocks in
 * setVisible. actionPerformed stores the picked entry on OK, or an empty string on Cancel, and
 * disposes the dialog, so m_View returns the stored value.
 */
package com.prirarex.ucdbload;

import com.uc4.help.CallHtmlHelp;
import com.prirarex.CMultilineLabel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class CDBLoadModeSelect extends JDialog implements ActionListener, KeyListener{

    /**
     * Supplies the owner window, button captions and help path; it is set in the constructor and
     * used throughout m_View.
     */
    private CUCYDBLoad ca_oParentFrame = null;

    // Selection from JDialog
    private String ca_sSelectedMethode = "";
    /**
     * Created in m_View; actionPerformed reads the chosen entry from it on OK.
     */
    private JComboBox ca_oComboSelection = null;

    private JButton ca_oButtonOk = null;
    private JButton ca_oButtonCancel = null;
    
    /**
     * Names every component below oContainer depth first, numbering a child's own descendants
     * before the child itself, and returns the last number used. For a container whose only child
     * is a panel holding X and Y, X gets 1, Y gets 2 and the panel 3, giving names like
     * javax.swing.JPanel_3. Swing components are themselves containers, so their internal parts
     * are numbered too.
     */
    private int cf_SetControlNames(final Container oContainer, int iControlCount)
    {
        for (int liIndex=0; liIndex < oContainer.getComponentCount(); liIndex++)
        {
            if (oContainer.getComponent(liIndex) instanceof Container)
            {
                iControlCount = cf_SetControlNames( (Container)oContainer.getComponent(liIndex), iControlCount);
            }
            iControlCount++;
            oContainer.getComponent(liIndex).setName(oContainer.getComponent(liIndex).getClass().getName()+ "_" + iControlCount);
        }
        return iControlCount;
    }

    public CDBLoadModeSelect (final CUCYDBLoad poParentFrame, final String sTitleText, final String sModeDefinition)
    {
        // The owner comes from the parent's UI frame; true makes the dialog modal, so m_View
        // blocks in setVisible.
        super(poParentFrame.getDBLoadUI(), true);
        setTitle(sTitleText);
        // Initial result; OK or Cancel overwrite it before the dialog closes.
        ca_sSelectedMethode = sModeDefinition;
        ca_oParentFrame = poParentFrame;
    }

    public String m_View(final String sDialogMessage, final String sSelection)
    {
        final Dimension loScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final JPanel loPanelControls = new JPanel();
        final JPanel loPanelButtons = new JPanel();
        final CMultilineLabel loMyLabel = new CMultilineLabel(sDialogMessage);
        String[] lsSelectionArray = null;
        final Vector loVectorSelection = new Vector();

        // A null or empty list returns an empty string at once, before any control is built or the
        // dialog is shown.
        if (sSelection == null)
        {
            return "";
        }
        if (sSelection.length()==0)
        {
            return "";
        }
        // Entries are separated by colons, so A:B:C gives three items; a list made only of colons
        // splits to no entries, because trailing empty strings are dropped, and also returns an
        // empty string.
        lsSelectionArray = sSelection.split(":");
        if (lsSelectionArray.length == 0)
        {
            return "";
        }
        for (int liIndex=0; liIndex < lsSelectionArray.length; liIndex++)
        {
            loVectorSelection.add(lsSelectionArray[liIndex]);
        } //for
        ca_oComboSelection = new JComboBox(loVectorSelection);


        //add ComboBox
        getContentPane().setLayout(new GridBagLayout());
        loPanelControls.setLayout(new GridBagLayout());
        loPanelButtons.setLayout(new GridBagLayout());
        loPanelControls.setBorder(new TitledBorder(""));

        //PANEL CONTROLS
        GridBagConstraints loGridBagConstraints = new GridBagConstraints();
        loGridBagConstraints.fill = GridBagConstraints.BOTH;
        loGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        loGridBagConstraints.insets = new Insets(5, 5, 5, 5);
        loGridBagConstraints.weightx = 100;
        loGridBagConstraints.weighty = 100;
        // The controls panel takes all spare space in column 0; the buttons panel sits to its
        // right in column 1 at its preferred size.
        getContentPane().add(loPanelControls, loGridBagConstraints);


        //PANEL BUTTONS
        loGridBagConstraints = new GridBagConstraints();
        loGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        loGridBagConstraints.insets = new Insets(5, 5, 5, 5);
        loGridBagConstraints.gridx = 1;
        loGridBagConstraints.gridy = 0;
        getContentPane().add(loPanelButtons, loGridBagConstraints);

        // ADD THE LABEL TO THE PANELCONTROL
        loGridBagConstraints = new GridBagConstraints();
        loGridBagConstraints.fill = GridBagConstraints.BOTH;
        loGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        loGridBagConstraints.insets = new Insets(5, 5, 5, 5);
        loGridBagConstraints.weightx = 100;
        loGridBagConstraints.weighty = 100;
        loPanelControls.add(loMyLabel, loGridBagConstraints);


        // ADD THE COMBOBOX TO THE PANELCONTROL
        loGridBagConstraints = new GridBagConstraints();
        loGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        loGridBagConstraints.insets = new Insets(5, 5, 5, 5);
        loGridBagConstraints.fill = GridBagConstraints.BOTH;
        loGridBagConstraints.weighty = 0;
        loGridBagConstraints.weightx = 100;
        loGridBagConstraints.gridx = 0;
        loGridBagConstraints.gridy = 1;
        // The combo box goes below the message in row 1 and does not grow vertically.
        loPanelControls.add(ca_oComboSelection, loGridBagConstraints);

        //ADD OK BUTTON TO PanelButtons
        ca_oButtonOk = new JButton(ca_oParentFrame.m_GetOkText());
        ca_oButtonOk.addActionListener(this);
        

        ca_oButtonOk.setHorizontalAlignment(SwingConstants.LEFT);
        loGridBagConstraints = new GridBagConstraints();
        loGridBagConstraints.fill = GridBagConstraints.BOTH;
        loGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        loGridBagConstraints.insets = new Insets(15, 5, 5, 5);
        loGridBagConstraints.weightx = 100;
        loGridBagConstraints.weighty = 100;
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(ca_oButtonOk);
        loPanelButtons.add(ca_oButtonOk, loGridBagConstraints);



        //ADD CANCEL BUTTON TO PanelButtons
        ca_oButtonCancel = new JButton(ca_oParentFrame.m_GetCancelText());
        ca_oButtonCancel.addActionListener(this);

        loGridBagConstraints = new GridBagConstraints();
        loGridBagConstraints.fill = GridBagConstraints.BOTH;
        loGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        loGridBagConstraints.insets = new Insets(5, 5, 5, 5);
        loGridBagConstraints.weightx = 100;
        loGridBagConstraints.weighty = 100;
        loGridBagConstraints.gridx = 0;
        loGridBagConstraints.gridy = 1;
        loPanelButtons.add(ca_oButtonCancel, loGridBagConstraints);

        // Fixed 500 by 150 size; centring uses the same numbers, so on a 1920 by 1080 screen the
        // dialog sits at 710, 465.
        setSize(new Dimension(500, 150) );
        // Align it midscreen
        setLocation((loScreenSize.width - 500) / 2,
                    (loScreenSize.height - 150) / 2);

        // register the F1 help key listener on all components
        cf_RegisterComponentsKeyListener(getContentPane());
        // The frame's close button does nothing, so only OK or Cancel close the dialog and decide
        // the returned value.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Names are assigned after all controls are added, so the numbering covers the finished
        // component tree.
        cf_SetControlNames(getContentPane(),0);
        setVisible(true);
        return ca_sSelectedMethode;
    }

    private boolean cf_CreateComponents()
    {
        return true;
    }
    public void actionPerformed(final ActionEvent eAction)
    {
        if (eAction.getSource().equals(ca_oButtonOk))
        {
            // The current combo item is always one of the split entries.
            ca_sSelectedMethode = (String)ca_oComboSelection.getSelectedItem();
            dispose();

        }
        if (eAction.getSource().equals(ca_oButtonCancel))
        {
            // Cancel is signalled by an empty string, the same value returned for an empty list.
            ca_sSelectedMethode="";
            dispose();
        }
    }

    /**
     * Adds this dialog as key listener to every descendant of oContainer, so F1 is caught
     * whichever component holds focus; it always returns true.
     */
    private boolean cf_RegisterComponentsKeyListener( final Container oContainer)
    {
        for (int liIndex=0; liIndex < oContainer.getComponentCount(); liIndex++)
        {
            if (oContainer.getComponent(liIndex) instanceof Container)
            {
                cf_RegisterComponentsKeyListener( (Container)oContainer.getComponent(liIndex));
            }
            oContainer.getComponent(liIndex).addKeyListener(this);
        }
        return true;
    }

    public void keyTyped(final KeyEvent e){}
    public void keyPressed(final KeyEvent e){}
    /**
     * On release of F1, opens the parent's HTML help file at a fixed help context.
     */
    public void keyReleased(final KeyEvent e){
        if ( (e.getKeyCode() == KeyEvent.VK_F1) )
        {
            // open HTMLHelp
            CallHtmlHelp.displayHtmlHelp ( ca_oParentFrame.m_GetDocuPath(),
                                           CallHtmlHelp.HH_HELP_CONTEXT,
                                           6
                                           );
        }
    }
    
}

package com.prirarex.ucdbload;

import com.prirarex.CMsgBox;
import com.prirarex.CMultilineLabel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog and lookup that pick the version definition for a product and version from a DB
 * load file. When no line matches both, the user chooses from the candidates found.
 */
public class CVersionSelect extends JDialog implements ActionListener
{
    // define a reference to the UC JNI interface
    private CJNIInterface ca_oJNIInterface = null;

    // refernce to main frame UI
    private CUCYDBLoad ca_oMainFrame = null;

    // Version Combo Data
    private Vector<String> ca_oVersionComboData = new Vector<String>();

    // define a variable for the found version definition
    private String ca_sFoundVersion = "";

    // combo for version
    private JComboBox ca_oComboVersion = null;

    // define the buttons
    private JButton ca_oButtonOk = null;
    private JButton ca_oButtonCancel = null;

    // give every control of the container a unique name
    private int CF_SetControlNames(Container oContainer, int iControlCount)
    {
        // get all the control from the container
        for (int liIndex = 0; liIndex < oContainer.getComponentCount(); liIndex++)
        {
            // Children are named before their container, so a container's number is higher than
            // any inside it. Every Swing component is a Container, so the recursion reaches all of
            // them. Names look like "javax.swing.JButton_7".
            if (oContainer.getComponent(liIndex) instanceof Container)
                iControlCount = CF_SetControlNames((Container)oContainer.getComponent(liIndex), iControlCount);

            iControlCount++;
            oContainer.getComponent(liIndex).setName(oContainer.getComponent(liIndex).getClass().getName() + "_" + iControlCount);
        }

        return iControlCount;
    }

    /**
     * Modal, owned by the main UI frame; the title stays empty until m_ShowDialog sets it.
     */
    public CVersionSelect(CJNIInterface oJNIInterface, CUCYDBLoad oDBLoadMainFrame)
    {
        super(oDBLoadMainFrame.getDBLoadUI(), "", true);
        ca_oJNIInterface = oJNIInterface;
        ca_oMainFrame = oDBLoadMainFrame;
    }

    /**
     * Returns -1 for an empty argument or a read error, and 38070 for a define_path line lacking
     * either parameter. Returns 35013 when nothing matches, or when candidates exist but batch
     * mode is active. Otherwise returns 0, also when the dialog was cancelled; the result is read
     * with m_GetVersionDefinition. Null arguments throw on length(). Reading stops at the first
     * version match. ca_sFoundVersion and the choice list are fields not reset here, so a value
     * left by an earlier call ends the loop before any line is read.
     */
    public long m_CheckVersion(String sProduct, String sVersion, String sDBLoadFile)
    {
        String lsFileLine = "";
        String[] lsaParameter = new String[3];
        String[] lsaSplit = null;
        String[] lsaVersion = null;

        int liSecondPar = 0;
        int liParIndex = 0;

        // check the input
        if (sProduct.length() == 0)
            return -1;

        if (sVersion.length() == 0)
            return -1;

        if (sDBLoadFile.length() == 0)
            return -1;

        // uppercase everything from our check
        sProduct = sProduct.toUpperCase();
        sVersion = sVersion.toUpperCase();

        // ISO-8859-1 maps every byte to one character, so no byte sequence fails to decode.
        try (BufferedReader loFileBufferReader = new BufferedReader(new FileReader(sDBLoadFile, StandardCharsets.ISO_8859_1)))
        {
            // loop over the file until we get a defintion line
            while ((lsFileLine = loFileBufferReader.readLine()) != null && Objects.equals(ca_sFoundVersion, ""))
            {
                // check if we have a line starting with define_path <<Product>> <<Version>>
                lsaSplit = lsFileLine.split(" ");
                // split(" ") on an empty line still returns one empty element, so lsaSplit[0]
                // always exists. The keyword compare ignores case but needs the keyword as a whole
                // space-separated token.
                lsaSplit[0] = lsaSplit[0].toUpperCase();
                // Reset per line so values from an earlier define_path line cannot pass the checks
                // below.
                liParIndex = 0;
                liSecondPar = 0;
                lsaParameter[1] = lsaParameter[2] = ""; // a line without both parameters is incomplete

                // check if True
                if (lsaSplit[0].compareTo("DEFINE_PATH") == 0)
                {
                    // process the full line to parse the parameter
                    for (liParIndex = 12; liParIndex < lsFileLine.length() && liSecondPar < 2; liParIndex++)
                    {
                        // Scanning starts at index 12, just past "DEFINE_PATH" (11 characters) and
                        // the space after it. The first non-space character starts the first
                        // token. Storing its index (12 or more) in liSecondPar also ends the outer
                        // loop, so only one token is taken. If that token runs to the end of the
                        // line with no space after it, nothing is assigned and both parameters
                        // stay empty.
                        if (lsFileLine.charAt(liParIndex) != ' ')
                        {
                            liSecondPar = liParIndex;
                            for (;liParIndex < lsFileLine.length(); liParIndex++)
                            {
                                if (lsFileLine.charAt(liParIndex) == ' ')
                                {
                                    lsaParameter[0] = "DEFINE_PATH";
                                    // The first token goes to lsaParameter[1] and everything after
                                    // it, trimmed, to lsaParameter[2], both uppercased. For
                                    // "define_path abc uc4;12.*" this gives "ABC" and "UC4;12.*".
                                    lsaParameter[1] = lsFileLine.substring(liSecondPar, liParIndex).toUpperCase().trim();
                                    lsaParameter[2] = lsFileLine.substring(liParIndex).toUpperCase().trim();

                                    // we are done for that line
                                    break;
                                }
                            }
                        }
                    }

                    // Check if we do have the parameter
                    if (lsaParameter[1].length() == 0)
                    {
                        // The "1" or "2" before the file name tells which parameter was missing.
                        // The scan stops at the first malformed define_path line.
                        ca_oMainFrame.m_ShowMsgBox(38070, "1" + sDBLoadFile, CMsgBox.ICON_ERROR);

                        return 38070;
                    }

                    if (lsaParameter[2].length() == 0)
                    {
                        ca_oMainFrame.m_ShowMsgBox(38070, "2" + sDBLoadFile, CMsgBox.ICON_ERROR);

                        return 38070;
                    }
                    // split the definition into product and version pattern
                    lsaVersion = lsaParameter[2].split(";");

                    // check for product pattern
                    if (Like(sProduct, lsaVersion[0]) == true)
                    {
                        // if we don't have any version definition add the product
                        if (lsaVersion.length <= 1)
                        {
                            // A product match without a version pattern is only offered for
                            // choice, never taken directly; "X;" also splits to one element
                            // because split drops trailing empty strings. A product match whose
                            // version fails is offered too, and lines whose product does not match
                            // are skipped.
                            ca_oVersionComboData.add(lsaParameter[2]);
                        }
                        else
                        {
                            // check for version
                            if (Like(sVersion, lsaVersion[1].toUpperCase()))
                            {
                                // we have found the initialisation string for definition
                                ca_sFoundVersion = lsaParameter[2];
                            }
                            else
                                ca_oVersionComboData.add(lsaParameter[2]);
                        }
                    }
                }
            }
        }
        catch (IOException oException)
        {
            // FileNotFoundException lands here too; only a console line is written, no message
            // box.
            System.out.println(oException.toString());
            return -1;
        }

        // check if we have not found the product / version
        if (Objects.equals(ca_sFoundVersion, ""))
        {
            // check if we have a choice list
            if (ca_oVersionComboData.size() == 0)
            {
                // show a error message if we don't find the version
                ca_oMainFrame.m_ShowMsgBox(38071, "", CMsgBox.ICON_ERROR);

                return 35013;
            }
            else
            {
                // check if we are in batch mode
                if (ca_oMainFrame.m_IsBatchModeActive())
                {
                    // In batch mode the candidates are not offered and the outcome equals the
                    // no-match case.
                    ca_oMainFrame.m_ShowMsgBox(38071, "", CMsgBox.ICON_ERROR);

                    return 35013;
                }
                else
                {
                    // call the setup version mode dialog
                    m_ShowDialog(sProduct, sVersion);
                }
            }
        }

        // After the modal dialog, ca_sFoundVersion holds the chosen definition, or "" on cancel; 0
        // is returned in both cases.
        return 0;
    }

    /**
     * Matches position by position and case-sensitively. '#' needs an ASCII digit, '?' needs an
     * ASCII letter, '*' accepts any one character at its position, and any other character must be
     * equal. A string longer than the pattern matches only if the pattern ends with '*'. A shorter
     * one matches only if the pattern has '*' exactly where the string ends. So "12.3", "12.30"
     * and "12." match "12.*", but "12" does not. A null argument gives false.
     */
    boolean Like(String sStringExpression, String sPattern)
    {
        int liStringExpLen = 0;

        // check that both string are initialize
        if (sStringExpression == null)
            return false;
        if (sPattern == null)
            return false;

        // get the string expression length
        liStringExpLen = sStringExpression.length();

        // check all the character of the string
        for (int liPatternIndex = 0; liPatternIndex < sPattern.length(); liPatternIndex++)
        {
            // check if string length is smaller the pattern
            if (liPatternIndex == liStringExpLen)
            {
                // check if we have a last character * on the pattern
                if (sPattern.charAt(liPatternIndex) == '*')
                    return true;

                // return false
                return false;
            }

            // check the current charater of the pattern
            if (sPattern.charAt(liPatternIndex) != '*')
            {
                // check if we have a place holder for a digit
                if (sPattern.charAt(liPatternIndex) == '#')
                {
                    // check if we have a digit
                    if (sStringExpression.charAt(liPatternIndex) < 48 || sStringExpression.charAt(liPatternIndex) > 57)
                        return false;
                }
                else if (sPattern.charAt(liPatternIndex) == '?')
                {
                    // check if we have a letter from a - z / A - Z
                    if ((sStringExpression.charAt(liPatternIndex) < 65 || sStringExpression.charAt(liPatternIndex) > 90) &&
                        (sStringExpression.charAt(liPatternIndex) < 97 || sStringExpression.charAt(liPatternIndex) > 122))
                    {
                        return false;
                    }
                }
                else
                {
                    // check if we directly have the caracter
                    if (sStringExpression.charAt(liPatternIndex) != sPattern.charAt(liPatternIndex))
                        return false;
                }
            }
        }

        // the string must be used up, unless the pattern ends with *
        return liStringExpLen == sPattern.length() || sPattern.endsWith("*");
    }

    /**
     * Builds the controls anew on each call. setVisible blocks until OK or Cancel disposes the
     * modal dialog. The window close button is ignored, so only those two end it. Always returns
     * false; the choice is read with m_GetVersionDefinition.
     */
    public boolean m_ShowDialog(String sProduct, String sVersion)
    {
        // Centring uses the fixed 400 x 200 size: on a 1920 x 1080 screen the dialog goes to (760,
        // 440).
        Dimension loScreenSize = Toolkit.getDefaultToolkit().getScreenSize();

        //Call the init components
        if (!CF_InitControls())
            return false;

        // set the window title with the product and the version
        setTitle(ca_oJNIInterface.m_GetUCMsg(38073) + " (" + sProduct + "/" + sVersion + ")");

        // ignore the close button of the window
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // set the default size
        setSize(new Dimension(400, 200));

        // Set the location to the center of the screen
        setLocation((loScreenSize.width - 400) / 2, (loScreenSize.height - 200) / 2);

        // name all the controls
        CF_SetControlNames(getContentPane(), 0);

        // set the dialog as visible
        setVisible(true);

        return false;
    }

    private boolean CF_InitControls()
    {
        // define the label message
        CMultilineLabel loMyLabel = new CMultilineLabel(ca_oJNIInterface.m_GetUCMsg(38072), 50);
        JLabel loLabelCombo = new JLabel(ca_oJNIInterface.m_GetUCMsg(38073));

        // define all the panels
        JPanel loPanelLabel = new JPanel();
        JPanel loPanelCombo = new JPanel();
        JPanel loPanelButtons = new JPanel();

        GridBagConstraints loGridBagConstrains;

        loPanelLabel.setLayout(new GridBagLayout());
        loGridBagConstrains = new GridBagConstraints();
        loGridBagConstrains.insets = new Insets(5, 5, 5, 5);
        loGridBagConstrains.fill = GridBagConstraints.BOTH;
        loGridBagConstrains.anchor = GridBagConstraints.NORTHWEST;
        loGridBagConstrains.weightx = 100;
        loGridBagConstrains.weighty = 100;
        loPanelLabel.add(loMyLabel, loGridBagConstrains);

        // define the combobox with the current version list
        ca_oComboVersion = new JComboBox(ca_oVersionComboData);

        // define the panel container
        loPanelCombo.setLayout(new GridBagLayout());
        loGridBagConstrains = new GridBagConstraints();
        loGridBagConstrains.insets = new Insets(5, 5, 5, 5);
        loGridBagConstrains.fill = GridBagConstraints.BOTH;
        loGridBagConstrains.anchor = GridBagConstraints.NORTHWEST;
        loGridBagConstrains.weightx = 100;
        loGridBagConstrains.weighty = 100;
        loPanelCombo.add(loLabelCombo, loGridBagConstrains);
        loPanelCombo.add(ca_oComboVersion, loGridBagConstrains);

        // define the buttons

        ca_oButtonOk = new JButton(ca_oJNIInterface.m_GetUCMsg(38029));
        ca_oButtonOk.addActionListener(this);

        ca_oButtonCancel = new JButton(ca_oJNIInterface.m_GetUCMsg(38030));
        ca_oButtonCancel.addActionListener(this);

        // Add the button to the panel
        loPanelButtons.setLayout(new GridBagLayout());
        loGridBagConstrains = new GridBagConstraints();
        loGridBagConstrains.insets = new Insets(5, 5, 5, 5);
        loGridBagConstrains.fill = GridBagConstraints.HORIZONTAL;
        loGridBagConstrains.anchor = GridBagConstraints.EAST;

        // define the default button for the dialog
        getRootPane().setDefaultButton(ca_oButtonOk);

        loPanelButtons.add(ca_oButtonOk, loGridBagConstrains);
        loPanelButtons.add(ca_oButtonCancel, loGridBagConstrains);

        getContentPane().setLayout(new GridBagLayout());
        loGridBagConstrains = new GridBagConstraints();
        loGridBagConstrains.insets = new Insets(5, 5, 5, 5);
        loGridBagConstrains.fill = GridBagConstraints.BOTH;
        loGridBagConstrains.anchor = GridBagConstraints.NORTHWEST;
        loGridBagConstrains.weightx = 100;
        loGridBagConstrains.weighty = 100;
        loGridBagConstrains.gridx = 0;
        loGridBagConstrains.gridy = 1;
        getContentPane().add(loPanelLabel, loGridBagConstrains);

        // add the other panels
        loGridBagConstrains.gridy = 2;
        getContentPane().add(loPanelCombo, loGridBagConstrains);

        loGridBagConstrains.gridy = 3;
        loGridBagConstrains.anchor = GridBagConstraints.EAST;
        getContentPane().add(loPanelButtons, loGridBagConstrains);

        return true;
    }

    /**
     * Empty when nothing matched or the dialog was cancelled. Otherwise it is the uppercased text
     * after the first token of a define_path line.
     */
    public String m_GetVersionDefinition()
    {
        return ca_sFoundVersion;
    }

    public void actionPerformed(ActionEvent oActionEvent)
    {
        // check if we have click on the ok button
        if (oActionEvent.getSource().equals(ca_oButtonOk))
        {
            // Takes the full definition as listed, e.g. "UC4;12.*", and echoes it to the console.
            ca_sFoundVersion = (String)ca_oComboVersion.getSelectedItem();
            System.out.println(ca_sFoundVersion);
            dispose();
        }

        // check if we have click on the cancel button
        if (oActionEvent.getSource().equals(ca_oButtonCancel))
        {
            // m_GetVersionDefinition then returns an empty string.
            ca_sFoundVersion = "";
            dispose();
        }
    }
}

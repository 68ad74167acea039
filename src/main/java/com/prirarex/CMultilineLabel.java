/*
 * Shows a block of text as a column of JLabel rows in a GridBagLayout panel. Setting the text
 * clears the panel and splits the text at each newline. It also splits at the first space reached
 * after a row has grown past the length limit, and adds one label per row. The panel is then laid
 * out again.
 */
package com.prirarex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CMultilineLabel
extends JPanel
{
    /**
     * Wrap threshold in characters. A row is only broken once it already holds more than this
     * many, so with the default of 80 a row takes 81 characters plus the rest of the word it is
     * in.
     */
    private int    ca_iLabelLen = 80;
    private String ca_sLabelText;

    /**
     * Only positive values are taken; zero or a negative value keeps the old limit. The new limit
     * applies at the next m_SetText, and rows already shown are not rebuilt.
     */
    public void m_SetLabelLen(int iLableLen)
    {
        if (iLableLen > 0)
        {
            ca_iLabelLen = iLableLen;
        }
    }

    public CMultilineLabel()
    {
        this.setLayout(new GridBagLayout());
    }

    public CMultilineLabel(String sText)
    {
        this.setLayout(new GridBagLayout());
        this.m_SetText(sText);
    }

    /**
     * The limit is stored before m_SetText runs so that the first split uses it; no positive check
     * is applied here.
     */
    public CMultilineLabel(String sText,int iMaxTextLen)
    {
        // evtl. Textlaengen ueberpruefen
        ca_iLabelLen = iMaxTextLen;
        this.setLayout(new GridBagLayout());
        this.m_SetText(sText);
    }

    /**
     * Stores the text and rebuilds every row. Returns false for an empty string, which leaves the
     * panel empty. The text must not be null, because its length is read without a check.
     */
    public boolean m_SetText(String sText)
    {
        ca_sLabelText = sText;
        boolean lbCreated = cf_RecreateMultilabel();
        revalidate();   // lay out and paint the new lines on a label that is shown already
        repaint();
        return lbCreated;
    }

    public String m_GetText(String sText)
    {
        return ca_sLabelText;
    }

    /**
     * Adds one row label in column 0 at the given grid row, stretched across the width with 10
     * pixel gaps left and right and pinned to the top left. Always returns true.
     */
    private boolean cf_CreateNewLabel(String sLabelText,int iLabelRow)
    {
        JLabel           loMultilineLabel;
        GridBagConstraints gridBagConstraints;

        loMultilineLabel = new JLabel(sLabelText);
        // Die Layout Manager Constraints einrichten
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx    = 0;
        gridBagConstraints.gridy    = iLabelRow;
        gridBagConstraints.fill     = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets   = new java.awt.Insets(0,10,0,10);
        gridBagConstraints.anchor   = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx  = 100;
        add(loMultilineLabel,gridBagConstraints);
        return true;
    }

    /**
     * Example with a limit of 3 and the text "abcdef gh": a, b, c and d are appended normally. At
     * e the row already has 4 characters, so e and f are added up to the space and row 0 becomes
     * "abcdef". The loop's increment skips the space, and "gh" is left for row 1.
     */
    private boolean cf_RecreateMultilabel()
    {
        String    lsTextLine  = "";
        int       liGridLineCount = 0;
        int       li;
        int       liLineLen = 0;
        char lcaStringBuffer[];

        // Erst mal alle komponenten entfernen
        removeAll();
        if (ca_sLabelText.length() == 0)
        { // no text available
            return false;
        }
        // String in Character Array wandeln fuer effizienteren Zugriff
        lcaStringBuffer = ca_sLabelText.toCharArray();
        for (li = 0; li <= (ca_sLabelText.length()-1); li++)
        {
            // Each newline closes the current row, so two newlines in a row give an empty label.
            if (lcaStringBuffer[li] == '\n')
            {
                cf_CreateNewLabel(lsTextLine,liGridLineCount);
                liLineLen = 0;
                lsTextLine = "";
                liGridLineCount += 1;
            }
            else // No new line
            {
                if (liLineLen > ca_iLabelLen)
                { // bis zum naechsten Blank das Label verlaengern (zeichenweise)
                    // Extends the row up to the next space or the end of the text. A newline met
                    // here closes a row, but the scan still runs on to the space.
                    while ((li < ca_sLabelText.length()) && (lcaStringBuffer[li] != ' '))
                    {
                        if (lcaStringBuffer[li] == '\n')
                        { // neue Zeile bei Zeilenumbruch
                            cf_CreateNewLabel(lsTextLine,liGridLineCount);
                            liLineLen = 0;
                            lsTextLine = "";
                            liGridLineCount += 1;
                        }
                        else
                        {
                            lsTextLine += lcaStringBuffer[li];
                            liLineLen += 1;
                        }
                        li += 1;
                    }
                    // The space where the scan stopped is not added; the outer loop's increment
                    // steps past it.
                    cf_CreateNewLabel(lsTextLine,liGridLineCount);
                    liLineLen = 0;
                    lsTextLine = "";
                    liGridLineCount += 1;
                }
                else
                {
                    lsTextLine += lcaStringBuffer[li];
                    liLineLen += 1;
                }
            }
        }
        // Flushes the tail, so a text that ends in a newline adds no empty last row.
        if (lsTextLine.length() > 0)
        { // Read Text still in Buffer
            cf_CreateNewLabel(lsTextLine,liGridLineCount);
        }
        return true;
    }
}

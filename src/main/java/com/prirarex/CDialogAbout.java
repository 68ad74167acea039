package com.prirarex;

import com.uc4.UCVersion;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CDialogAbout extends JDialog implements ActionListener
{
  //=======================================================================
  //==                                                                   ==
  //==----Klassen Variablen-----------------------------------------------==
  //==                                                                   ==
  //=======================================================================

  private JButton ca_oJButtonOk = null;								//=> Button Ok

  //=======================================================================
  //==                                                                   ==
  //== Konstruktor(en)                                                   ==
  //==                                                                   ==
  //=======================================================================

  public CDialogAbout(JFrame oParentFrame,
  										String sTitle,
  										String sUtilVersion,
  										String sUtilPatch,
  										String sCompanyInfo,
  										String sCopyRight){
  	
    // Modal dialog; every widget is built here, so m_ViewDialog only sizes and shows it.
    super(oParentFrame, sTitle, true);
    cf_InitDialog(sUtilVersion, sUtilPatch, sCompanyInfo, sCopyRight);			                                         //Initialise Dialog
    
  }

  //=======================================================================
  //==                                                                   ==
  //== Public Methods                                                    ==
  //==                                                                   ==
  //=======================================================================

  public    boolean m_ViewDialog()
  {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();


    // This fixed 385 x 360 size overrides the size pack() picked; the location centers it by
    // halving the screen space left over in each direction.
    setSize(new Dimension(385, 360));
    setLocation((screenSize.width - 385) / 2, (screenSize.height - 360) / 2);

    // Blocks until dispose because the dialog is modal.
    setVisible(true);

    return true;
  }

  //======================================================================
  //==                                                                   ==
  //== Private Methods                                                   ==
  //==                                                                   ==
  //=======================================================================

  private    boolean cf_InitDialog(String sUtilVersion, String sUtilPatch, String sCompanyInfo, String sCopyRight )
  {
    GridBagConstraints loGridBagConstraints = null;
    
    JPanel loPanelUtilInfo 			 = new JPanel(new GridBagLayout());
    // Shows the given prefix and the first five characters of UCVersion.VERSION; substring throws
    // StringIndexOutOfBoundsException if VERSION has fewer than five characters.
    JLabel loLabelVersion  			 = new JLabel(sUtilVersion + " " + UCVersion.VERSION.substring(0, 5));
    // Shows the prefix and everything from index 5 on, so the two labels together cover the whole
    // VERSION string.
    JLabel loLabelPatch  			   = new JLabel(sUtilPatch + " " + UCVersion.VERSION.substring(5));
    JLabel loLabelCompanyInfo   	 = new JLabel(sCompanyInfo);
    CMultilineLabel loLabelCopyRight = new CMultilineLabel(sCopyRight);

    Container loContainer 			   = getContentPane();

    

    //=== Hintergrundgrafik
    loContainer.setLayout(new GridBagLayout());
    //now add the image itself                                                                                                                         
    URL loResourceURL = CDialogAbout.class.getResource("Images/aboutscr.gif");
    // If the image resource is missing, no image label is added and row 0 has no component; the
    // other rows keep their fixed gridy values.
    if(loResourceURL != null){
    	JLabel loAboutImage = new JLabel();
    	loAboutImage.setIcon(new ImageIcon(loResourceURL));
    	loGridBagConstraints = new GridBagConstraints();
    	// Spans both columns so the image sits above the two-column rows below it.
    	loGridBagConstraints.gridwidth = 2;
    	loContainer.add(loAboutImage , loGridBagConstraints);
    }
 
    //=== Versions und Company Daten
    
    //=== LabelVersion =====                                                                      //=> Literal (Version:)
    loGridBagConstraints = new GridBagConstraints();
    loGridBagConstraints.insets = new Insets(5, 5, 5, 5);
    loGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    // First cell of the info panel, aligned top-left.
    loPanelUtilInfo.add(loLabelVersion, loGridBagConstraints);
    
    //=== LabelPatch =====                                                                      //=> Literal (Patch)
    loGridBagConstraints = new GridBagConstraints();
    // Second row of the info panel, under the version label.
    loGridBagConstraints.gridy = 1;
    loGridBagConstraints.insets = new Insets(5, 5, 5, 5);
    loGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    loPanelUtilInfo.add(loLabelPatch, loGridBagConstraints);
    
    //=== PanelUtilInfo =====
    loGridBagConstraints = new GridBagConstraints();
    // Places the info panel in column 1 of row 1, anchored right under the image; column 0 of that
    // row has no component.
    loGridBagConstraints.gridx = 1;
    loGridBagConstraints.gridy = 1; 
    loGridBagConstraints.insets = new Insets(5, 5, 5, 5);
    loGridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    // A white background to match the content pane set below.
    loPanelUtilInfo.setBackground(Color.WHITE);
    loContainer.add(loPanelUtilInfo, loGridBagConstraints);
    
	 //=== LabelCopyRight =====                                                                     //=> Literal (Copyright)
    loGridBagConstraints = new GridBagConstraints();
    loGridBagConstraints.insets = new Insets(5, 5, 5, 5);
    loGridBagConstraints.gridy = 2;
    loGridBagConstraints.gridwidth = 2;
    loGridBagConstraints.fill = GridBagConstraints.BOTH;
    loGridBagConstraints.anchor = GridBagConstraints.SOUTH;
    loLabelCopyRight.setBackground(Color.WHITE);
    loContainer.add(loLabelCopyRight, loGridBagConstraints);

    //=== LabelCompanyInfo =====
    loGridBagConstraints = new GridBagConstraints();
    loGridBagConstraints.insets = new Insets(5, 5, 5, 5);
    // Company text takes the last row, centred across both columns.
    loGridBagConstraints.gridy = 3;
    loGridBagConstraints.gridwidth = 2;
    loGridBagConstraints.anchor = GridBagConstraints.CENTER;
    loContainer.add(loLabelCompanyInfo, loGridBagConstraints);

    //=== Hintergrundfarbe =====
    loContainer.setBackground(Color.WHITE);

    // Sizes the dialog to its preferred sizes; m_ViewDialog later replaces this with its fixed
    // size.
    pack();

    return false;
  }

  //======================================================================
  //== Actions (Click auf Buttons)                                      ==
  //=======================================================================

  @Override
  public void actionPerformed(ActionEvent eActionEvent)
  {
     // Disposes only when the event source is the Ok button field; any other source is ignored.
     if      (eActionEvent.getSource().equals(ca_oJButtonOk))
     {
        dispose();
     }
  }

}

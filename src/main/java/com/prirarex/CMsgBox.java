/*
 * Builds a modal message box in steps. A constructor lays out the icon and the caption, the caller
 * then adds named buttons and optional checkboxes, and m_ViewMsgBox sizes, centers and shows the
 * box, returning the name of the button that closed it. Every button reports to actionPerformed,
 * which records the clicked button and disposes the dialog, ending the blocking setVisible call.
 * Component names for test automation are assigned in the constructor, before any button exists,
 * so buttons keep the names the caller passes, and those names are what m_ViewMsgBox returns.
 */
package com.prirarex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CMsgBox extends JDialog implements ActionListener, ChangeListener{

  /**
   * Icon style codes read by cf_GetMsgIcon; any other value gives no icon.
   */
  public static final int ICON_ERROR        = 1;
  public static final int ICON_QUESTION     = 2;
  public static final int ICON_INFORMATION  = 3;
  public static final int ICON_EXCLAMATION  = 4;

  private JPanel  ca_oJPnlButtonBar     = new JPanel();               //=> Button bar contains buttons
  private JPanel  ca_oJPnlCheckBoxBar   = new JPanel();               //=> Checkbox bar contains checkboxes
  private JButton ca_oActionButton      = null;                       //=> Stores the button pressed for returning value to caller
  private JButton ca_oDefaultButton     = null;                       //=> Stores if there is a default Button


  //--------------------------------------------------------------------------
  //-- Set Component name for Testautomation purposes			             --
  //--------------------------------------------------------------------------
    private int cf_SetControlNames(final Container oContainer, final int iStartCount)
    {
    // Same depth-first numbering as in CClientBrowser, each child named before its container; the
    // count is copied into a local so the parameter can stay final.
    int iControlCount = iStartCount;
    for (int liIndex = 0; liIndex < oContainer.getComponentCount(); liIndex++) {
      if (oContainer.getComponent(liIndex) instanceof Container) {
        iControlCount = cf_SetControlNames((Container) oContainer.getComponent(liIndex), iControlCount);
        }
      iControlCount++;
      oContainer.getComponent(liIndex).setName
      (
      	oContainer.getComponent(liIndex).getClass().getName() + "_" + (iControlCount)
      );
      }
    return iControlCount;
    }

    //--------------------------------------------------------------------------
    //-- Konstruktor für Message Box, Icon per Integer		           		   --
    //--------------------------------------------------------------------------
    public CMsgBox(String sMsgTitle, String sMsgCaption, int iMsgIconStyle, JFrame oParentFrame)
    {
    // Modal; setVisible in m_ViewMsgBox blocks until a button disposes the dialog.
    super(oParentFrame, "", true);

    //Init Dialog Title aus Übergabe Wert 'sMsgTitle'
    setTitle(sMsgTitle);
    // Init Comonents
    cf_InitComponents(sMsgCaption, iMsgIconStyle);
    
    //Set Componetnames for Testautomation
    this.cf_SetControlNames(this.getContentPane(), 0);

    }

    //--------------------------------------------------------------------------
    //-- Konstruktor für Message Box, Icon per String			               --
    //--------------------------------------------------------------------------
		public CMsgBox(String sMsgTitle, String sMsgCaption, String sMsgIconStyle, JFrame oParentFrame)
    {
    super(oParentFrame, "", true);

    setTitle(sMsgTitle);

    //Get Icontyp
    if      (sMsgIconStyle.equals("E")) cf_InitComponents(sMsgCaption, ICON_ERROR);
    else if (sMsgIconStyle.equals("Q")) cf_InitComponents(sMsgCaption, ICON_QUESTION);
    else if (sMsgIconStyle.equals("I")) cf_InitComponents(sMsgCaption, ICON_INFORMATION);
    else if (sMsgIconStyle.equals("C")) cf_InitComponents(sMsgCaption, ICON_INFORMATION);
    else if (sMsgIconStyle.equals("W")) cf_InitComponents(sMsgCaption, ICON_EXCLAMATION);
    else cf_InitComponents(sMsgCaption, ICON_INFORMATION);

    //Set Componetnames for Testautomation
    this.cf_SetControlNames(this.getContentPane(), 0);

    }

    //--------------------------------------------------------------------------
    //-- Start the Message Box									                        --
    //--------------------------------------------------------------------------
    public String m_ViewMsgBox()
    {
    // Buttons and checkboxes are usually added after the constructor packed the dialog, so the
    // preferred size is read again here, with 20 pixels added to the height.
    Dimension prefSize = getPreferredSize();                   //Size the form again with the buttons and checkboxes added
    setSize(prefSize.width, prefSize.height+20);
    setLocationRelativeTo(null);                               //Position form in center of screen
    setVisible(true);                                          //Start the Message Box
    // An empty string means no button click was recorded before the dialog closed.
    if (ca_oActionButton != null)
      return ca_oActionButton.getName();
    else
      return "";
    }

    //--------------------------------------------------------------------------
    //-- Add buttons to button bar. 							                      --
    //--------------------------------------------------------------------------
    public boolean m_AddButton(String sButtonCaption, String sButtonName)    {

    //=== Create Button
    JButton loNewButton = new JButton(sButtonCaption);
    // m_ViewMsgBox returns this name when the button is clicked, so callers tell buttons apart by
    // it.
    loNewButton.setName(sButtonName);
    loNewButton.addActionListener(this);
    // Only the first button added becomes the root pane's default, which Enter triggers; later
    // buttons do not replace it.
    if(ca_oDefaultButton == null){
      getRootPane().setDefaultButton(loNewButton);
      ca_oDefaultButton = loNewButton;
    }
    //=== Add Button ===
    ca_oJPnlButtonBar.add(loNewButton);

    return true;

    }
    
    //--------------------------------------------------------------------------
    //-- Add buttons to button bar. 							                      --
    //--------------------------------------------------------------------------
    public boolean m_AddButton(final String sButtonCaption, final String sButtonName, boolean benabled)
    
    {

    //=== Create Button
    JButton loNewButton = new JButton(sButtonCaption);
    loNewButton.setName(sButtonName);
    loNewButton.addActionListener(this);
    // As in the two-argument form, only the first button added becomes the default. The enabled
    // flag below sets only the starting state, since stateChanged overrides it whenever a checkbox
    // changes.
    if(ca_oDefaultButton == null)
    {
      getRootPane().setDefaultButton(loNewButton);
      ca_oDefaultButton = loNewButton;
    }
    //=== Enable / disable Button ===
    loNewButton.setEnabled(benabled);
    //=== Add Button ===
    ca_oJPnlButtonBar.add(loNewButton);

    return true;
    }

    //--------------------------------------------------------------------------
    //-- Add checkbox to checkbox bar.											        --
    //--------------------------------------------------------------------------
    public boolean m_AddCheckBox(final String sCheckBoxCaption, final String sCheckBoxName)
    {

    //=== Create Checkbox ===
    JCheckBox loNewCheckBox = new JCheckBox(sCheckBoxCaption, false);
    // Starts unchecked; its change listener ties the enabled state of every button to this
    // checkbox.
    loNewCheckBox.setName(sCheckBoxName);
    loNewCheckBox.addChangeListener(this);
    //=== Add Checkbox ===
    ca_oJPnlCheckBoxBar.add(loNewCheckBox);

    return true;
    }


    @Override
    public void actionPerformed(final ActionEvent lActionEvent)
    {
    	// The cast holds because only buttons added through m_AddButton register this listener;
    	// disposing ends the modal wait in m_ViewMsgBox.
    	ca_oActionButton = (JButton) lActionEvent.getSource();
      this.dispose();
    }


    //--------------------------------------------------------------------------
    //-- Get icon from Resources												                  --
    //--------------------------------------------------------------------------
    private Icon cf_GetMsgIcon(int iMsgIconStyle)
    {

      URL resourceURL = null;

      switch (iMsgIconStyle)
      {
        case ICON_ERROR:
          resourceURL = CMsgBox.class.getResource("Images/msg_error.png");
          break;
        case ICON_QUESTION:
           // The question icon comes from the current look and feel instead of a bundled image.
           return UIManager.getIcon("OptionPane.questionIcon");

        case ICON_INFORMATION:
          resourceURL = CMsgBox.class.getResource("Images/msg_info.png");
          break;
		  case ICON_EXCLAMATION:
          resourceURL = CMsgBox.class.getResource("Images/msg_warning.png");
          break;
        default:
          break;
      }
      // A missing image or an unknown style yields null, which leaves the icon label empty.
      if (resourceURL == null)	{
      	return null;
      }
      return new ImageIcon(resourceURL);
    }

    //--------------------------------------------------------------------------
    //-- Init Components in Msg-Form											              --
    //--------------------------------------------------------------------------
    private boolean cf_InitComponents(String sMsgCaption, int iMsgIconStyle)
    {
		JPanel loPanelCaption = new JPanel();
		// loPanelMsg keeps JPanel's default FlowLayout, which places the icon and the caption
		// panel side by side.
		JPanel loPanelMsg  = new JPanel();
		JLabel loLabelIcon  = new JLabel();
        JLabel loLabelMessage=null;
		
		String lsMessageLine ="";

		
   //=== Layout setzen =====
    getContentPane().setLayout(new GridBagLayout());
    loPanelCaption.setLayout(new GridBagLayout());
    loLabelIcon.setIcon(cf_GetMsgIcon(iMsgIconStyle));

    //=== Message Icon ===
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(5, 15, 5, 5);
    loPanelMsg.add(loLabelIcon, gridBagConstraints);

    //=== Message Caption ===
     gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    // REMAINDER ends the row after each label, so the caption lines stack vertically.
    gridBagConstraints.gridwidth  = GridBagConstraints.REMAINDER;

    // cut sMsgCaption at end of line
     for (int li = 0; li <= sMsgCaption.length() - 1; li++){
      // Splits the caption into one label per line: a newline ends a line without being copied,
      // and the last character is copied before the final label is added. Example: "ab\ncd" gives
      // the labels "ab" and "cd", "a\n\nb" gives "a", an empty label and "b", and an empty caption
      // gives none.
      if (sMsgCaption.charAt(li) != '\n' && li != sMsgCaption.length() - 1) {
        lsMessageLine += sMsgCaption.charAt(li);
      } else {
        if (li == sMsgCaption.length() - 1) {
          lsMessageLine += sMsgCaption.charAt(li);
        }
      loLabelMessage = new JLabel(lsMessageLine);
      loPanelCaption.add(loLabelMessage, gridBagConstraints);
      lsMessageLine = "";

      }
     }

    //=== Add Panel ===
     gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    loPanelMsg.add(loPanelCaption, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth  = GridBagConstraints.REMAINDER;
    gridBagConstraints.insets = new Insets(10, 10, 10, 10);
    // The message row spans the full width, with a 10-pixel margin above the bar rows.
    getContentPane().add(loPanelMsg, gridBagConstraints);

    //=== Button bar
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.anchor    = GridBagConstraints.SOUTHEAST;
    gridBagConstraints.insets    = new Insets(5, 5, 5, 5);
    // The button bar gets its own row, right-aligned; the checkbox bar follows in the next row.
    getContentPane().add(ca_oJPnlButtonBar, gridBagConstraints);

    //=== Checkbox bar
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.anchor    = GridBagConstraints.SOUTHEAST;
    gridBagConstraints.insets    = new Insets(5, 5, 5, 5);
    getContentPane().add(ca_oJPnlCheckBoxBar, gridBagConstraints);


    //=== Initialise form ===
    setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);
    // The window close button does nothing, so only a button closes the box. pack sizes the dialog
    // for the icon and the caption only at this point.
    pack();

    Dimension prefSize = getPreferredSize();
    // Adds the same 20-pixel height margin as m_ViewMsgBox.
    if (prefSize != null) setSize(prefSize.width, prefSize.height+20);

    //=== Position form in center of screen ===
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers the dialog by halving the screen space left over in each direction; m_ViewMsgBox
    // centers it again after resizing.
    setLocation((screenSize.width - getSize().width) / 2, (screenSize.height - getSize().height)/2);


    return true;
    }

    @Override
    public void stateChanged(final ChangeEvent e)
    {
    	// The cast holds because only checkboxes register this listener. All buttons follow the
    	// checkbox that changed: ticked enables each one and unticked disables each one, whatever
    	// their starting state, so with several checkboxes the last one changed decides.
    	JCheckBox loCheck = (JCheckBox) e.getSource();
      Component[] Comp = ca_oJPnlButtonBar.getComponents();
      for (int i = 0; i < Comp.length; i++)
      {
        if (loCheck.isSelected())
        {
          Comp[i].setEnabled(true);
        }
        else
        {
          Comp[i].setEnabled(false);
        }
      }

    }

}

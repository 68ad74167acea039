/*
 * A modal dialog collects whether to install ILM, how many online partitions to use, and one value
 * per partition in each of three column panels, then passes them to a native interface. Callers
 * must use m_show, which applies the look and feel, builds the components through
 * cf_initComponents, disables the settings area, and blocks until the dialog is disposed, then
 * returns RetCode. Edits to the partition count field drive CreateContainerControls, which keeps
 * each column panel at that many label/text-field pairs. FillContainerControls preloads the fields
 * from the pipe-separated strings given to the constructor. actionPerformed joins them back into
 * the same format for m_SaveILMSettings.
 */
package com.prirarex.ucdbload;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * The dialog is its own ActionListener, but cf_initComponents registers it only on the OK button,
 * so actionPerformed runs only for OK clicks.
 */
public class CDBLoadILMSettings extends JDialog implements ActionListener
{

	/**
	 * GUI Variablen
	 */
	   JPanel  ca_JPanelComponents          = new JPanel() ;
	   JPanel  ca_JPanelButtons             = new JPanel() ;
	   JButton ca_JButton_OK                = new JButton("OK") ;
	   /**
	    * Its action listener calls chkBoxEventPerformed, which switches the whole settings area on
	    * or off. Its selection also decides in actionPerformed whether anything is saved.
	    */
	   JCheckBox ca_JCheckBox_InstallIlm    = new JCheckBox("install ILM");                				   // 38180 - gettext(38180)
	   /**
	    * Added to the settings panel only when ShowSwitchInOption is true, and actionPerformed
	    * reads it only under that same flag.
	    */
	   JCheckBox ca_JCheckBox_DoSwitchIn    = new JCheckBox("Switch in after Installation");             // 38181 - gettext(38181)

	   /**
	    * Root of the settings area: the count row plus the scroller. Both setComponentsenabled and
	    * AllTextFieldsFilled start their recursion here.
	    */
	   JPanel  ca_JPanel_ILMSettigs         = new JPanel() ;
	   /**
	    * View of the scroll pane; holds the three column panels side by side in grid columns 0, 1
	    * and 2.
	    */
	   JPanel  ca_JPanel_ContainerPanel     = new JPanel() ;
	   JScrollPane ca_JScrollPane_Scroller  = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);


	   /**
	    * Each column panel holds its children strictly as label, text field, label, text field in
	    * add order. The code divides getComponentCount() by 2 to get the row count and relies on
	    * this pairing.
	    */
	   JPanel  ca_JPanel_ContStat           = new JPanel() ;
	   JPanel  ca_JPanel_ContRep            = new JPanel() ;
	   JPanel  ca_JPanel_ContMisc           = new JPanel() ;

	   /**
	    * Holds the partition count; the key and focus listeners added in cf_initComponents keep it
	    * numeric or empty.
	    */
	   JTextField ca_JTextField_NumOfOlP  = new JTextField() ;
	   /**
	    * Status line: black for the default text, blue when m_CheckEH reports records, red after a
	    * failed save.
	    */
	   JLabel   ca_JLabel_Description     = new JLabel() ;                        // 38214 - gettext(38214)
	   JLabel   ca_JLabel_NumOfOLP        = new JLabel("Number of online partitions:") ;                          // 38182 - gettext(38182)
	   /**
	    * Empty label in column 2 of the top row whose weightx of .8 takes the spare width, pushing
	    * the optional switch-in box to the right.
	    */
	   JLabel   ca_JLabel_Platzhalter     = new JLabel("") ;
 	   /**
 	    * The order stat, rep, misc is the order in which CreateContainerControls and
 	    * FillContainerControls walk the panels.
 	    */
 	   JPanel[] ContainerPanels           = {ca_JPanel_ContStat,ca_JPanel_ContRep,ca_JPanel_ContMisc} ;

	   JLabel ca_JLabel_OracleMode          = new JLabel("Partitioning Mode:") ;
	   JComboBox ca_JCombo_OracleMode      = new JComboBox()  ;

	   /**
	    * Value returned by m_show: true after a successful save, false when the dialog is closed
	    * with install unchecked.
	    */
	   boolean RetCode        = true ;
	   boolean ShowSwitchInOption ;
	   /**
	    * sContStat, sContRep and sContMisc hold the preset values; each value must be followed by
	    * '|', and FillContainerControls calls equals on them, so they must be non-null.
	    */
	   String  sContRep       ;
	   String  sContStat      ;
	   String  sContMisc      ;
	   /**
	    * ErrorCheckText, sEHText and sILMText start empty and are loaded from m_GetUCMsg in
	    * cf_initComponents.
	    */
	   String  ErrorCheckText = "" ;
	   String  sEHText        = "" ;
       String  sILMText       = "" ;
       /**
        * Row count the panels were last built for, or the field's value just before an edit.
        * focusGained and keyPressed overwrite it from the field, storing 0 when the text is not a
        * number. The listeners compare a new value against it to decide whether to rebuild the
        * rows.
        */
       private int  iNumOfOlpatEnter = 3 ;

	   //Others
	   private  CJNIInterface ILMJniInterface                = null ;

      /**
       * Only stores the arguments; no components are built until m_show calls cf_initComponents.
       */
      public CDBLoadILMSettings(JFrame oParentFrame,String pContStat,String pContRep,String pContMisc,int iAnzOLP,boolean bShowSwitch )
  	  {
  	  	  // Modal with an empty title; cf_initComponents sets the title from a message text.
  	  	  super (oParentFrame,"",true);
  	  	  sContStat           = pContStat   ;
   	  	  sContRep            = pContRep    ;
 	  	  sContMisc           = pContMisc   ;
	  	  ShowSwitchInOption  = bShowSwitch ;
	  	  // Counts of 1 or less fall back to 3: iAnzOLP 0 gives 3 rows, and 5 gives 5. This is the
	  	  // same minimum of 2 that focusLost on the count field enforces.
	  	  if (iAnzOLP > 1)
	  	  {
	  	  	       iNumOfOlpatEnter = iAnzOLP ;
	  	  }
	  	  else
	  	  {
	  	  	       iNumOfOlpatEnter = 3 ;
	  	  }
	  	  // Every message text, the m_CheckEH query and the save call go through this instance.
	  	  ILMJniInterface       = new CJNIInterface()    ;
   	  }

	  /**
	   * Default contructor
	   */
	  public CDBLoadILMSettings()
	  {
	  }

	    /**
	    *  Set UC4 Look&Feel
	    */
	    private boolean cf_SetUCLookAndFeel()
	    {
	        // The look and feel is loaded by class name. m_show ignores the boolean result, so on
	        // failure the dialog simply keeps the current look.
	        try
	        {
	      	  	UIManager.setLookAndFeel("com.uc4.plaf.uc4.UC4LookAndFeel");
	      	  	// The fields' components already exist when this runs, so their UI delegates must
	      	  	// be refreshed to the new look.
	      	  	SwingUtilities.updateComponentTreeUI(this);
	      	  	return true ;
	        }
	        catch( Exception e)
	        {
		    	// Prints the error and returns false; no exception leaves this method.
		    	System.out.println("Error settings UC4 Look & Feel :" + e.getMessage());
				return false ;
	     }
	  }

     /**
      * Handles OK. With install checked, it gathers every partition value, joins it and saves it.
      * With install unchecked, it closes the dialog with RetCode false.
      */
     public void actionPerformed(ActionEvent e)
     {
   	 	String sAnzOLP = "" ;
   	 	//ScrollPane
   	 	String[] sContStat = new String[ca_JPanel_ContStat.getComponentCount() / 2] ;
    	String[] sContRep  = new String[ca_JPanel_ContRep.getComponentCount() / 2]  ;
    	String[] sContMisc = new String[ca_JPanel_ContMisc.getComponentCount() / 2] ;
    	String sContStatParam= "" ;
    	String sContRepParam = "" ;
    	String sContMiscParam= "" ;
    	boolean DoSwitchIn = false;
    	boolean SaveOk = false;
    	int x = 0 ;

			// Values are collected and saved only in this branch.
			if (ca_JCheckBox_InstallIlm.isSelected())
			{
				sAnzOLP      = ca_JTextField_NumOfOlP.getText() ;

				// Labels are skipped and text fields are copied in child order, so slot x holds
				// row x+1's value; x is reset before each panel.
				for (int i = 0; i < ca_JPanel_ContStat.getComponentCount();i++)
				{
					if (ca_JPanel_ContStat.getComponent(i)instanceof JTextField)
					{
 						sContStat[x] = ((JTextField)ca_JPanel_ContStat.getComponent(i)).getText() ;
						x++ ;
					}
				}
				x = 0 ;
			 	for (int i = 0; i < ca_JPanel_ContRep.getComponentCount();i++)
				{
					if (ca_JPanel_ContRep.getComponent(i)instanceof JTextField)
					{
 						sContRep[x] = ((JTextField)ca_JPanel_ContRep.getComponent(i)).getText() ;
 						x++ ;
					}
				}
				x = 0 ;
 				for (int i = 0; i < ca_JPanel_ContMisc.getComponentCount();i++)
				{
					if (ca_JPanel_ContMisc.getComponent(i)instanceof JTextField)
					{
 						sContMisc[x] = ((JTextField)ca_JPanel_ContMisc.getComponent(i)).getText() ;
 						x++ ;
					}
				}
 				// Every value is followed by '|': "a", "b", "c" become "a|b|c|", the format
 				// FillContainerControls parses on the next load.
 				for (int i = 0;i < sContStat.length;i++)
 				{
 					sContStatParam = sContStatParam + sContStat[i] + "|" ;
				}
				for (int i = 0;i < sContRep.length;i++)
 				{
 					sContRepParam = sContRepParam + sContRep[i] + "|" ;
				}
 				for (int i = 0;i < sContMisc.length;i++)
 				{
 					sContMiscParam = sContMiscParam + sContMisc[i] + "|" ;
				}
 				// When the option is hidden, DoSwitchIn stays false whatever state the unseen
 				// checkbox has.
 				if (ShowSwitchInOption)
				{
					if (ca_JCheckBox_DoSwitchIn.isSelected())
					{
						DoSwitchIn = true ;
					}
				}
 				// The count text is converted by Integer.valueOf and unboxed to the int parameter,
 				// relying on the key and focus handlers having left a number in the field.
 				SaveOk = ILMJniInterface.m_SaveILMSettings(Integer.valueOf(sAnzOLP),sContStatParam,sContRepParam,sContMiscParam,DoSwitchIn) ;
 				// Success closes the dialog and lets m_show return true. Failure leaves the dialog
 				// open with the error text in red so the user can correct it and retry.
 				if (SaveOk)
				{
					RetCode = true ;
					dispose();
				}
				else
				{
					ca_JLabel_Description.setText(ErrorCheckText) ;
					ca_JLabel_Description.setForeground(Color.RED);
				}
			}
			else
			{
				// Unchecked install means nothing is saved; the dialog closes and m_show returns
				// false.
				RetCode = false ;
				dispose() ;
			}

	}
	//------------------------------------------------------------------------------
	//
	//  Scroller bei Cursor focussed verschieben
	//
	//------------------------------------------------------------------------------
	private void jTextFieldFocusGained(FocusEvent evt)
	{
       // Scrolls the partition viewport so a newly focused row field is visible. The viewport's
       // visible height and current top position are read before any change.
       int viewHeight  = ca_JScrollPane_Scroller.getViewport().getExtentSize().height;
	   Point p 		   = ca_JScrollPane_Scroller.getViewport().getViewPosition();
	   ca_JScrollPane_Scroller.getViewport().getViewRect();
	   int newValue = 0 ;
	   Component Comp = null ;

 	   // The field's y within its column panel plus that panel's y within the container panel
 	   // gives its position in the viewport's view coordinates.
 	   newValue = ((JTextField)evt.getSource()).getY();
 	   Comp = ((JTextField)evt.getSource()).getParent();
	   int PanelPos = Comp.getY() ;
 	   newValue += PanelPos  ;
 	  // Fields whose top is less than 10 pixels above the visible bottom are left alone. The
 	  // exception is a field above the current top, which resets the scroll to 0.
 	  if (newValue < viewHeight - 10 + p.y)
  	  {
 	  	  	  if (newValue < p.y)
 	  	  	  {
 	  	   		  newValue = 0 ;
                  ca_JScrollPane_Scroller.getVerticalScrollBar().setValue(newValue);
     	  	  }
 	  }
    else
  	  {
  	  	    // Otherwise the view scrolls so the field's bottom meets the viewport's bottom. For
  	  	    // example, a field at 300 of height 20 in a 200-pixel viewport gives 300 - (200 - 20)
  	  	    // = 120, showing 120 to 320.
  	  	    newValue = newValue - (viewHeight - ((JTextField)evt.getSource()).getHeight());
        	ca_JScrollPane_Scroller.getVerticalScrollBar().setValue(newValue);
  	  }

	}

    /**
     * enable/Disable all Components of a panel (and all Subpanels)
     *
     * @param JpnlPanel
     * @param enabled
     */
    public void setComponentsenabled(JPanel JpnlPanel, boolean enabled)
    {
    	// Each child is enabled or disabled and the method recurses into nested panels. A
    	// JScrollPane's own children are its viewport and scroll bars rather than panels, so for
    	// it the method recurses straight into ca_JPanel_ContainerPanel.
    	Component[] ILMSettingsComponents = JpnlPanel.getComponents();
    	for (int iCompcount = 0; iCompcount < ILMSettingsComponents.length; iCompcount++)
    	{
    		ILMSettingsComponents[iCompcount].setEnabled(enabled);
    	    if (ILMSettingsComponents[iCompcount] instanceof JPanel)
    	    {
    			setComponentsenabled((JPanel) ILMSettingsComponents[iCompcount], enabled);
   	    	}
    	    else if (ILMSettingsComponents[iCompcount] instanceof JScrollPane)
    	    {
    	    	setComponentsenabled(ca_JPanel_ContainerPanel, enabled);
    	    }
    	}
   }

    /**
     * Create the specified Number of Partitions
     * @param iNumOfControls
     */
    private void CreateContainerControls(int iNumOfControls,JPanel[] JParentPanels)
    {
    	    // Each panel is brought to exactly iNumOfControls pairs: missing rows are appended, or
    	    // surplus children are removed from the end.
    	    for (int iJPanelCount = 0; iJPanelCount < JParentPanels.length; iJPanelCount++)
    	    {
   				 int iExistingComponentCount = 0 ;

      	   		 iExistingComponentCount = JParentPanels[iJPanelCount].getComponentCount() / 2;
   	    		 if (iNumOfControls > iExistingComponentCount)
   	    		 {
    	    		// New rows are numbered after the existing ones. With 3 pairs present and 5
    	    		// wanted, rows 4 and 5 are added with gridy equal to the row number, labels in
    	    		// column 0 and fields in column 1.
    	    		for (int iControlCount  = iExistingComponentCount + 1; iControlCount <= iNumOfControls; iControlCount++)
    	    		{
    	    			 //Label
    	    			 JLabel JlblCaption =  new JLabel(Integer.valueOf(iControlCount).toString());
    	    			 // The label's text is the row number, and both label and field names
    	    			 // combine the panel name with that number.
    	    			 JlblCaption.setName("Jlbl" +  JParentPanels[iJPanelCount].getName() + Integer.valueOf(iControlCount).toString()) ;
    	    			 GridBagConstraints gridBagConstraints = new GridBagConstraints();
                         gridBagConstraints.gridx = 0;
                         gridBagConstraints.gridy = iControlCount;
                         gridBagConstraints.gridwidth = 1;
                         gridBagConstraints.gridheight = 1;
                         gridBagConstraints.anchor = GridBagConstraints.NORTHWEST ;
                         gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                         gridBagConstraints.weightx = 1 ;
    	    			JParentPanels[iJPanelCount].add(JlblCaption, gridBagConstraints);

    	    			//Textfield
    	    			 JTextField JtxtValue = new JTextField();
    	    		 	 JtxtValue.setName("Jtxtx" +  JParentPanels[iJPanelCount].getName() + Integer.valueOf(iControlCount).toString()) ;
    	    			 gridBagConstraints = new GridBagConstraints();
                         gridBagConstraints.gridx = 1;
                         gridBagConstraints.gridy = iControlCount;
                         gridBagConstraints.gridwidth = 1;
                         gridBagConstraints.gridheight = 1;
                         gridBagConstraints.anchor = GridBagConstraints.NORTHWEST ;
                         gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                         gridBagConstraints.weightx = 1 ;
    	    			JParentPanels[iJPanelCount].add(JtxtValue, gridBagConstraints);
     		 		 	// Every key release in any row field re-checks the whole settings area, so
     		 		 	// OK is enabled only while no text field is empty.
     		 		 	JtxtValue.addKeyListener(new KeyAdapter() {
                                 public void keyReleased(KeyEvent fe) {
                            	 	    if (AllTextFieldsFilled(ca_JPanel_ILMSettigs)) {
                            	 	    	ca_JButton_OK.setEnabled(true);
                            	 	    }
                            	 	    else
                            	 	    {
                            	 	    	ca_JButton_OK.setEnabled(false);

                            	 	    }
                                 }
                             });
    	 	                // Moving focus into a row field scrolls it into view through
    	 	                // jTextFieldFocusGained.
    	 	                JtxtValue.addFocusListener(new java.awt.event.FocusAdapter() {
   									public void focusGained(java.awt.event.FocusEvent fe) {
   										jTextFieldFocusGained(fe);
   									}
   							});
    	     	}
   	    	 }
             else
    	    {
   	    		// This branch handles shrinking, and also the equal case, which removes nothing.
   	    		// It removes from the last child down while the index is at least 2 × wanted. For
   	    		// example, 10 children with 3 wanted removes indices 9 to 6, leaving 3 pairs.
   	    		iExistingComponentCount = JParentPanels[iJPanelCount].getComponentCount();
   	    		for (int iControlCount  = iExistingComponentCount; iControlCount-1 >= iNumOfControls * 2; iControlCount--)
    	    		{
    	    			JParentPanels[iJPanelCount].remove( iControlCount-1);
    	    		}
             }
   	    	 // Needed so the layout picks up added or removed rows.
   	    	 JParentPanels[iJPanelCount].revalidate();
    	}
    }

    /**
     * checks if all Textfields in all Subpanels are filled
     * @param JpnlPanel
     */
    private boolean AllTextFieldsFilled(JPanel JpnlPanel)
    {
    	// Depth-first search that returns false on the first text field whose text is exactly
    	// empty; the count field counts too. Whitespace counts as filled.
    	Component[] ILMSettingsComponents = JpnlPanel.getComponents();
    	for (int iCompcount = 0; iCompcount < ILMSettingsComponents.length; iCompcount++)
    	{
    		if (ILMSettingsComponents[iCompcount] instanceof JTextField)
    		{
    			if (((JTextField)ILMSettingsComponents[iCompcount]).getText().equals(""))
    			{
    				return false ;
    			}
    		}
    		if (ILMSettingsComponents[iCompcount] instanceof JPanel)
    	    {
    			if (!AllTextFieldsFilled((JPanel) ILMSettingsComponents[iCompcount]) )
       				{
       					return false;
       				}

  	    	}
    		else
    			if (ILMSettingsComponents[iCompcount] instanceof JScrollPane)
    			{
    				// As in setComponentsenabled, a scroll pane is searched by jumping to the
    				// container panel it shows.
    				if (!AllTextFieldsFilled(ca_JPanel_ContainerPanel))
	    				{
    												return false;
    										}
    			}
    	}
		return  true;
    }
    /**
     * Reacts to the install checkbox. Checking it enables the settings area, sets OK from the fill
     * check, and queries m_CheckEH. Unchecking it disables the area and restores the default text.
     */
    public void chkBoxEventPerformed(java.awt.event.ActionEvent evt)
    {
    	int 	NbOfEHRecordsPresent = 0 ;
    	   if (ca_JCheckBox_InstallIlm.isSelected())
   	       {
    		   	     ca_JPanel_ILMSettigs.setEnabled(true) ;

    		   	     setComponentsenabled(ca_JPanel_ILMSettigs , true);
    			    if (AllTextFieldsFilled(ca_JPanel_ILMSettigs))
    		        {
    				 	 					ca_JButton_OK.setEnabled(true);
   				 	 						}
    		        else
    		        {
    			 	 					ca_JButton_OK.setEnabled(false);
    			 	 					}
    			 	    // Queried on every check of the box, not once per dialog.
    			 	    NbOfEHRecordsPresent = ILMJniInterface.m_CheckEH() ;

	 	 				if (NbOfEHRecordsPresent > 0)
	 	 				{
		   		                  // These steps must follow setComponentsenabled above, which has
		   		                  // just enabled every child, this checkbox included. With a
		   		                  // positive count the switch-in box is forced on and locked.
		   		                  ca_JCheckBox_DoSwitchIn.setSelected(true) ;
		   		                  ca_JCheckBox_DoSwitchIn.setEnabled(false) ;
		   		                  ca_JLabel_Description.setText(sEHText) ;
		                          ca_JLabel_Description.setForeground(Color.BLUE);
	 	 				}

    	    }
    	    else
    	    {
    	    			   // The switch-in selection is cleared and OK is enabled because closing
    	    			   // with install unchecked means nothing is saved.
    	    			   ca_JPanel_ILMSettigs.setEnabled(false) ;
     	    				   setComponentsenabled(ca_JPanel_ILMSettigs,false);
    	    		       	   ca_JLabel_Description.setText(sILMText) ;
		    	               ca_JLabel_Description.setForeground(Color.BLACK);
		    	               ca_JCheckBox_DoSwitchIn.setSelected(false);
		    	               ca_JButton_OK.setEnabled(true);

    	    }
    }

    /**
     * resets the number of online partitions to the previous value if it is not numeric
     * @param evt
     */
    public void NumOfOlPEventPerformed(java.awt.event.KeyEvent evt)
    {

        // Non-numeric, non-empty text reverts to iNumOfOlpatEnter, which keyPressed captured
        // before the key. For example, "1" followed by "a" gives "1a", which reverts to "1". Empty
        // text is kept so the field can be cleared while typing.
        String sTextfieldValue = "" ;
        sTextfieldValue = ca_JTextField_NumOfOlP.getText() ;
        try
        {
        	Integer.parseInt(sTextfieldValue);

        }
       	catch (NumberFormatException nfe)
   		{
    	  		 if (!sTextfieldValue.equals(""))
    	  		 {
    	    			   ca_JTextField_NumOfOlP.setText(Integer.valueOf(iNumOfOlpatEnter).toString());
    	    	   };
       }

    }
    /**
     * Loads the message texts and builds the layout. The content pane has a components row over a
     * buttons row. The components panel stacks the description, the install box and the settings
     * panel. The settings panel's top row holds the count label, count field, placeholder and
     * optional switch-in box, with the scroller below.
     */
    private boolean cf_initComponents()
    {

        // Global Error Msg
    	ErrorCheckText = ILMJniInterface.m_GetUCMsg(38218) ;
    	sEHText = ILMJniInterface.m_GetUCMsg(38275) ;
    	sILMText = ILMJniInterface.m_GetUCMsg(38214) ;
    	//WindowTitle
    	setTitle(ILMJniInterface.m_GetUCMsg(38184) ) ;   // 38184 - gettext(38184)

    	//Dialogpanel
    	getContentPane().setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;

        //Panel for Components
        ca_JPanelComponents.setLayout(new GridBagLayout());
        // Row 0 of the content pane takes all extra space (weightx and weighty of 1), while the
        // buttons row below keeps only its preferred height.
        getContentPane().add(ca_JPanelComponents, gridBagConstraints);

        //Panel for Buttons
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        getContentPane().add(ca_JPanelButtons, gridBagConstraints);

        //OK Button
        ca_JPanelButtons.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        ca_JButton_OK.addActionListener(this);
        ca_JPanelButtons.add(ca_JButton_OK, gridBagConstraints);

        //Components
        //Description
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(10, 10, 5, 10);
        ca_JLabel_Description.setText(ILMJniInterface.m_GetUCMsg(38214)) ;
        ca_JPanelComponents.add(ca_JLabel_Description, gridBagConstraints);

        //install ILM Checkbox
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        ca_JCheckBox_InstallIlm.setText(ILMJniInterface.m_GetUCMsg(38180)) ;
        ca_JPanelComponents.add(ca_JCheckBox_InstallIlm, gridBagConstraints);
   	    ca_JCheckBox_InstallIlm.addActionListener(new ActionListener()
	  {
	  	public void actionPerformed(ActionEvent evt)
	  	{
	  		   chkBoxEventPerformed(evt) ;
	   }
	 });

        //ILMSettings Panel
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;

        ca_JPanel_ILMSettigs.setBorder( new TitledBorder(ILMJniInterface.m_GetUCMsg(38185)));   // 38185 - gettext(38185)
        ca_JPanel_ILMSettigs.setLayout(new GridBagLayout());
        ca_JPanelComponents.add(ca_JPanel_ILMSettigs, gridBagConstraints);

        //num of Ol-P-Label
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = .01;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        ca_JLabel_NumOfOLP.setText(ILMJniInterface.m_GetUCMsg(38182)) ;
        ca_JPanel_ILMSettigs.add(ca_JLabel_NumOfOLP, gridBagConstraints);

     	//num of Ol-P-Value
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = .1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        ca_JTextField_NumOfOlP.setText(Integer.valueOf(iNumOfOlpatEnter).toString());
        ca_JPanel_ILMSettigs.add(ca_JTextField_NumOfOlP, gridBagConstraints);

        // Leaving the count field commits the value. Counts below 2 become 3, and a count
        // differing from the one at focus rebuilds the rows. For example, leaving with "1" after
        // entering with 4 sets "3" and shrinks every panel to 3 rows.
        ca_JTextField_NumOfOlP.addFocusListener(new FocusAdapter()
  	   {
		      public void focusLost(FocusEvent fe)
		      {
		      	 int iNumOfOLPatLeave = 0 ;
		         	   try
		         	   {
		         			iNumOfOLPatLeave = Integer.parseInt(ca_JTextField_NumOfOlP.getText())  ;
		         			if (iNumOfOLPatLeave < 2)
		         			{
		         				 iNumOfOLPatLeave = 3 ;
		         				 ca_JTextField_NumOfOlP.setText("3")  ;
		         			}
		   	     			if (iNumOfOLPatLeave != iNumOfOlpatEnter)
		   	     			{
		   	     				CreateContainerControls(iNumOfOLPatLeave,ContainerPanels);
		   	     			}
		         	   }
		           	   catch (NumberFormatException nfe)
		               {
		         	   		 // Empty text on exit restores the count from when focus was gained;
		         	   		 // other non-numeric text is left for NumOfOlPEventPerformed to
		         	   		 // handle.
		         	   		 if (ca_JTextField_NumOfOlP.getText().equals(""))
		         	   		 {
		         	   			ca_JTextField_NumOfOlP.setText(Integer.valueOf(iNumOfOlpatEnter).toString());
		         	   		 };

		               }
		               finally
             	   		{
             	   	      	// Runs on every exit path, because a rebuild adds empty fields that
             	   	      	// must disable OK.
             	   	      	if (AllTextFieldsFilled(ca_JPanel_ILMSettigs)) {
     	   						ca_JButton_OK.setEnabled(true);

             	   			}
             	   			else
             	   			{
            	   	      		ca_JButton_OK.setEnabled(false);
            	   	      		};
             	   		};
		      }
		      // Records the count at focus. Non-numeric text stores 0, so any valid value typed
		      // afterwards differs and triggers a rebuild.
		      public void focusGained(FocusEvent fe)
		      {
					try
					{
						iNumOfOlpatEnter = Integer.parseInt(ca_JTextField_NumOfOlP.getText()) ;
					}
					catch (NumberFormatException nfe)
					{
						iNumOfOlpatEnter = 0;
					}
  	     }
	 });
     // Keyboard Abfrage
       ca_JTextField_NumOfOlP.addKeyListener(new KeyListener()
     {
    	  // Releases of Control or Backspace are ignored; any other key validates the text and,
    	  // when the text is non-empty, may rebuild the rows immediately.
    	  public void keyReleased(KeyEvent e) {
  	  		    if (!e.isControlDown())
      	  		{
      	  			   if ((e.getKeyCode() == KeyEvent.VK_CONTROL) || (e.getKeyCode() == KeyEvent.VK_BACK_SPACE))
      	  			   {}
    				else
      	  			   {
    				   NumOfOlPEventPerformed(e) ;
    					  int iNumOfOLPatLeave = 0 ;

     					   if (!ca_JTextField_NumOfOlP.getText().equals(""))
     					   {
     						  iNumOfOLPatLeave = Integer.parseInt(ca_JTextField_NumOfOlP.getText()) ;
    		         			// Typing "12" shows the effect: releasing "1" keeps the old count,
    		         			// then keyPressed for "2" stores 1 and the release of "12" differs
    		         			// from it, so the panels grow to 12 rows.
    		         			if (iNumOfOLPatLeave < 2)
    		         			{
    		         				 iNumOfOLPatLeave = iNumOfOlpatEnter ; // maybe the first digit of 10 to 19: focusLost sets 3
    		         			}

     								if (iNumOfOLPatLeave != iNumOfOlpatEnter)
    		   	     			{
     								   CreateContainerControls(iNumOfOLPatLeave,ContainerPanels);
      		   	     			}
   		             	   				// Re-checked after a possible rebuild, since new rows
   		             	   				// start empty.
   		             	   				if (AllTextFieldsFilled(ca_JPanel_ILMSettigs)) {
     		   					ca_JButton_OK.setEnabled(true);

    		             	   			}
    		             	   			else
    		             	   			{
     		   	      		ca_JButton_OK.setEnabled(false);

     		   	      		};
     					   }
		       	  		}
      	  		}
   			else
   			{
    		NumOfOlPEventPerformed(e) ; // text pasted with the control key
    		String TextAlreadywritten = ca_JTextField_NumOfOlP.getText() ;
    		// getKeyText gives the key's name, which is appended only when it parses as an
    		// integer. For example, Ctrl+5 on "1" makes "15".
    		String NewText = KeyEvent.getKeyText(e.getKeyCode()) ;
    		try
    		{
    			Integer.parseInt(NewText);
    			ca_JTextField_NumOfOlP.setText(TextAlreadywritten + NewText);
    		}
    	   	catch (NumberFormatException nfe)
    		{

    		}
   			}
    }
    	  	// Captures the count before the key changes the text, so the release handler compares
    	  	// against the pre-edit value.
    	  	public void keyPressed(KeyEvent e)
  	  		{

    	  			try
    	  			{
        	  			iNumOfOlpatEnter = Integer.parseInt(ca_JTextField_NumOfOlP.getText());
    	  			}
        	  		catch (NumberFormatException nfe)
        	  		{
        	  			iNumOfOlpatEnter = 0;
        	  		}

    	  		}
    	     	     public void keyTyped(KeyEvent e)
    	     {
    	      // Not Used
    	      }
       });

       gridBagConstraints = new GridBagConstraints();
       gridBagConstraints.gridx = 2;
       gridBagConstraints.gridy = 0;
       gridBagConstraints.gridwidth = 1;
       gridBagConstraints.gridheight = 1;
       gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
       gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
       gridBagConstraints.weightx = .8;
       gridBagConstraints.weighty = 0;
       gridBagConstraints.insets = new Insets(10, 0, 10, 0);
       ca_JPanel_ILMSettigs.add(ca_JLabel_Platzhalter, gridBagConstraints);

       // The switch-in box is placed in column 3 only when the option is shown.
       if (ShowSwitchInOption)
	  {
	  	gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = .1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        ca_JCheckBox_DoSwitchIn.setText(ILMJniInterface.m_GetUCMsg(38181)) ;
        ca_JPanel_ILMSettigs.add(ca_JCheckBox_DoSwitchIn, gridBagConstraints);
	  }

        //ScrollPane Panel
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // REMAINDER width and height make the scroller span the full width and remaining height of
        // the settings panel under the count row.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        ca_JScrollPane_Scroller.setAutoscrolls(true);
        ca_JScrollPane_Scroller.setBorder( new TitledBorder(ILMJniInterface.m_GetUCMsg(38189)));   // 38189 - gettext(38189)
        ca_JPanel_ILMSettigs.add(ca_JScrollPane_Scroller, gridBagConstraints);

        //Container Panel for VStat,VRep, VMisc
        ca_JPanel_ContainerPanel.setLayout(new GridBagLayout());
        ca_JScrollPane_Scroller.add(ca_JPanel_ContainerPanel,gridBagConstraints);
        // This makes the container panel the scrolled view whose coordinates jTextFieldFocusGained
        // uses.
        ca_JScrollPane_Scroller.setViewportView(ca_JPanel_ContainerPanel);
        ca_JScrollPane_Scroller.revalidate();
        //Vstat Panel
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        ca_JPanel_ContStat.setBorder(new TitledBorder(ILMJniInterface.m_GetUCMsg(38187)));       // Gettext(38187)
        ca_JPanel_ContStat.setLayout(new GridBagLayout());
        // FillContainerControls matches these exact names to pick which preset string feeds each
        // panel, so the names and those string literals must stay identical.
        ca_JPanel_ContStat.setName("ca_JPanel_ContStat");
    	gridBagConstraints.insets = new Insets(10,0, 0,0);

        ca_JPanel_ContainerPanel.add(ca_JPanel_ContStat,gridBagConstraints);
       //VRep Panel
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        ca_JPanel_ContRep.setBorder(new TitledBorder(ILMJniInterface.m_GetUCMsg(38186)));  // 38186 - gettext(38186)
        ca_JPanel_ContRep.setLayout(new GridBagLayout());
        ca_JPanel_ContRep.setName("ca_JPanel_ContRep");
     	gridBagConstraints.insets = new Insets(10,0, 0,0);

        ca_JPanel_ContainerPanel.add(ca_JPanel_ContRep,gridBagConstraints);
       //VMisc Panel
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        ca_JPanel_ContMisc.setBorder(new TitledBorder(ILMJniInterface.m_GetUCMsg(38188)));
        ca_JPanel_ContMisc.setLayout(new GridBagLayout());
        ca_JPanel_ContMisc.setName("ca_JPanel_ContMisc");
        gridBagConstraints.insets = new Insets(10,0, 0,0);
        ca_JPanel_ContainerPanel.add(ca_JPanel_ContMisc,gridBagConstraints);

        // Rows must exist before filling, because FillContainerControls reads the first 2 × n
        // children of each panel by index.
        CreateContainerControls(iNumOfOlpatEnter,ContainerPanels) ;
        FillContainerControls(iNumOfOlpatEnter,ContainerPanels) ;
        //Fill Values if Exists

  		return  true ;
    }

    /**
     * For each text field among the first 2 × n children, the next '|'-terminated segment of the
     * panel's preset string is used. Filling stops once the string is used up. For example, "a|b|"
     * with 3 rows fills rows 1 and 2, and row 3 stays empty because the index 4 equals the length.
     */
    private void FillContainerControls(int iNumOfControls,JPanel[] ParentPanels)
    {
    	String ContStatVal = "" ;
    	String ContRepVal  = "" ;
    	String ContMiscVal = "" ;
    	int toindexStat = 0 ;
    	int fromIndexStat = 0 ;
    	int toindexRep = 0 ;
    	int fromIndexRep = 0 ;
    	int toindexMisc = 0 ;
    	int fromIndexMisc= 0 ;

    	for (int iJPanelCount = 0; iJPanelCount < ParentPanels.length; iJPanelCount++)
    	    {
    			for (int i = 0; i < iNumOfControls * 2;i++)
    			{
    				Component ActComponent = ParentPanels[iJPanelCount].getComponent(i);
    				if (ActComponent instanceof JTextField)
    				{
   				 		// The panel's name selects the string and its own read position. An empty
   				 		// preset string leaves every field of that panel blank.
   				 		if (ParentPanels[iJPanelCount].getName().equals("ca_JPanel_ContStat") && !sContStat.equals("")&&( fromIndexStat < sContStat.length()))
   				 		{
   				 			toindexStat = sContStat.indexOf('|', fromIndexStat) ;
   				 			ContStatVal = sContStat.substring(fromIndexStat, toindexStat) ;
   				 		    // Moving past the '|' sets the next read position; after the last
   				 		    // value it equals the string length.
   				 		    fromIndexStat = toindexStat + 1 ;
   				 			((JTextField)ActComponent).setText(ContStatVal);
   				 		}
   				 		else
   				 			if (ParentPanels[iJPanelCount].getName().equals("ca_JPanel_ContRep") && !sContRep.equals("")&&( fromIndexRep < sContRep.length()))
   				 		{
   				 			toindexRep = sContRep.indexOf('|', fromIndexRep) ;
   				 			ContRepVal = sContRep.substring(fromIndexRep, toindexRep) ;
   				 		    fromIndexRep = toindexRep + 1 ;
   				 			((JTextField)ActComponent).setText(ContRepVal);
   				 		}
   				 			else
   				 		if (ParentPanels[iJPanelCount].getName().equals("ca_JPanel_ContMisc") && !sContMisc.equals("")&&( fromIndexMisc < sContMisc.length()))
   				 		{
   				 			toindexMisc = sContMisc.indexOf('|', fromIndexMisc) ;
   				 			ContMiscVal = sContMisc.substring(fromIndexMisc, toindexMisc) ;
   				 		    fromIndexMisc = toindexMisc + 1 ;
   				 			((JTextField)ActComponent).setText(ContMiscVal);
   				 		}

    				}
    			}
    	}
    }
    /**
     * Order matters: components must exist before they are disabled and sized, and the settings
     * area stays disabled until install is checked.
     */
    public boolean m_show()
	  {
		cf_SetUCLookAndFeel();

		cf_initComponents();

		setComponentsenabled(ca_JPanel_ILMSettigs , false);

		java.awt.Dimension loScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		pack(); // lay out before showing: the modal dialog is disposed when setVisible returns
		// The fixed 800×450 size replaces the packed size, and the next line centres the dialog on
		// the screen.
		setSize(new java.awt.Dimension(800,450));
		setLocation( (loScreenSize.width-800)/2 , (loScreenSize.height-450)/2 );
		// The window's close button does nothing, so the only way out in this class is the dispose
		// call in actionPerformed.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Blocks until the dialog is disposed, because the dialog is modal.
		setVisible(true);

    	// RetCode holds its default true unless actionPerformed set it.
    	return RetCode;
	  }


}

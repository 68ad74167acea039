/*
 * Shows a modal dialog in which the user picks one client from a tree, and returns that client's
 * number to the caller. The constructor fetches the title through the JNI interface. m_ViewDialog
 * then builds the widgets, fills the tree through the same interface, names every component and
 * blocks on setVisible until Ok or Cancel disposes the dialog. Each tree selection change is
 * written into ca_iSelectedClient and the title as it happens, so Ok keeps the last selection
 * while Cancel overwrites it with -1.
 */
package com.prirarex;

import com.prirarex.ucdbload.CJNIInterface;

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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

//=======================================================================
//==                                                                   ==
//== Client Browser																										 ==
//==                                                                   ==
//=======================================================================
//==                                                                   ==
//== Start from Constructor CClientBrowser(...)											 ==
//== Startup with m_ViewDialog(). Listens to clientchange	/selection	 ==
//=======================================================================
public class CClientBrowser extends JDialog implements ActionListener, TreeSelectionListener{

	private JButton  ca_oJBtnCancel = null;
	private JButton  ca_oJBtnOk = null;

	private JPanel   ca_oJPanelButtons = null;

	private JTree    ca_oJTreeClients = null;
	private JPanel   ca_oJPanelTree = null;

	private CJNIInterface	ca_oRefJNIInterface = null;
	private TreeModel			ca_oTreeModel = null;

	private	String         ca_sDialogTitle = "";
	/**
	 * Result handed back by m_ViewDialog: the selected client's number, 25555 while the root or
	 * nothing is selected, or -1 after Cancel.
	 */
	private int            ca_iSelectedClient = 25555;
	/**
	 * Read only once, when cf_InitClinets passes it to m_FillClientBrowserData.
	 */
	private boolean        ca_bViewClientZero = false;


//---------------------------------------------------------------------------
//-- Set Component name for Testautomation purposes											--
//---------------------------------------------------------------------------
	private int cf_SetControlNames(final Container oContainer, int iControlCount) {

		// Numbers components depth first, each child before its own container; every Swing
		// component is a Container, so each one recurses, and the count returned by the recursion
		// carries on across siblings. Example: a pane holding one panel with two buttons names the
		// buttons ..._1 and ..._2, then the panel ..._3, and returns 3.
		for (int liIndex = 0; liIndex < oContainer.getComponentCount(); liIndex++) {
			//loop Containers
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






//=== Constructor ================================================
//=== CClientBrowser(parentFrame, eRefJNIInterface) ==============
//================================================================
public CClientBrowser(JFrame parentFrame, CJNIInterface eRefJNIInterface) {//  {=>


	// Modal, so setVisible(true) in m_ViewDialog blocks until the dialog is disposed; the title
	// stays empty until the message text below is set.
	super(parentFrame, "", true);

	//Set parameter instances
	ca_oRefJNIInterface = eRefJNIInterface;

	//Read Init Values from PRIRAREX
	ca_sDialogTitle = ca_oRefJNIInterface.m_GetUCMsg(37045);
	setTitle(ca_sDialogTitle);
}


/**
 * Takes effect only if called before m_ViewDialog, because the flag is read while the tree is
 * filled.
 */
public void m_SetViewClientZero(boolean bViewClientZero){
	ca_bViewClientZero = bViewClientZero;
}


//=========================================================
//====Start the Dialog ====================================
//=========================================================
public    int m_ViewDialog()
{
  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

  // Components must exist first because cf_InitClinets configures ca_oJTreeClients and would hit a
  // null tree otherwise; a false result is only logged and the dialog still opens.
  if (cf_InitComponents() == false)                          //Init JComponents (GUI)
    ca_oRefJNIInterface.m_WriteLog(37047);

  if (cf_InitClinets() == false)									//Init Tree (GUI)
    ca_oRefJNIInterface.m_WriteLog(37048);


  // This fixed 400 x 300 size replaces the size pack() chose in cf_InitComponents; the location
  // centers it by halving the screen space left over in each direction.
  setSize(new Dimension(400, 300));
  setLocation((screenSize.width - 400) / 2, (screenSize.height - 300) / 2);
  // The window close button does nothing, so the dialog ends only through Ok, Cancel or Enter on
  // the default Ok button.
  setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

  //Set Componetnames for Testautomation
  cf_SetControlNames(getContentPane(), 0);

  // Blocks here because the dialog is modal; execution resumes after cf_CloseAndExit disposes it.
  setVisible(true);                                          //Start the dialog

  // Returns whatever valueChanged or Cancel stored last, or 25555 if neither ran.
  return ca_iSelectedClient;

}


//=========================================================
//====Fill the tree with clients ==========================
//=========================================================
private boolean cf_InitClinets(){

	DefaultTreeModel 	   loMyModel = null;
	DefaultTreeCellRenderer loMyRenderer = new DefaultTreeCellRenderer();
	URL loMyResourceURL = null;


	//assign Icons to Tree
	loMyResourceURL = CClientBrowser.class.getResource("Images/connection.png");
	// Without the image resource the renderer keeps its default look-and-feel icons; the same
	// holds for the leaf icon below.
	if(loMyResourceURL != null){
		loMyRenderer.setClosedIcon(new ImageIcon(loMyResourceURL));
		loMyRenderer.setOpenIcon(new ImageIcon(loMyResourceURL));
	}

	loMyResourceURL = CClientBrowser.class.getResource("Images/clnt.png");
	if(loMyResourceURL != null){
		loMyRenderer.setLeafIcon(new ImageIcon(loMyResourceURL));
	}

	//Assign parameter to UCTree
	ca_oJTreeClients.setCellRenderer(loMyRenderer);
	ca_oJTreeClients.addTreeSelectionListener(this);
	// Single selection means getSelectionPath names at most one node for valueChanged.
	ca_oJTreeClients.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

	//Set rootnode
	DefaultMutableTreeNode loRootNode = new DefaultMutableTreeNode(ca_oRefJNIInterface.m_GetDatabaseInformation());
	// The root holds the database information object, and the tree shows that object's toString as
	// the root label.
	loMyModel = new DefaultTreeModel(loRootNode);

	//fill Client into tree
	if(ca_oRefJNIInterface.m_FillClientBrowserData(loRootNode, ca_bViewClientZero) == false) {
		// A failed fill is only logged and the tree is still shown. Every non-root node added by
		// the fill must be a CClientNode, because valueChanged casts to it.
		ca_oRefJNIInterface.m_WriteLog(37048);
	}
	//assign the Model
	ca_oJTreeClients.setModel(loMyModel);

	return true;
}


//--------------------------------------------------------------------------
//-- Init Components in dialog												--
//--------------------------------------------------------------------------
private	boolean cf_InitComponents()
{

	JScrollPane loScrollPane = null;	//=> used for scrollbars

	// The fields are created here, so this must run before any method that touches the tree or the
	// buttons.
	ca_oJPanelTree    = new JPanel();
		loScrollPane     = new JScrollPane();
			ca_oJTreeClients = new JTree();
	ca_oJPanelButtons = new JPanel();
		ca_oJBtnOk       = new JButton();																		//=> Ok Button
		ca_oJBtnCancel   = new JButton();																		//=> Cancel Button



	//----Client Tree----------------------------------
  getContentPane().setLayout(new GridBagLayout());

  ca_oJPanelTree.setLayout(new GridBagLayout());
  // The border title text comes from the JNI interface by message number.
  ca_oJPanelTree.setBorder(new TitledBorder(ca_oRefJNIInterface.m_GetUCMsg(37046)));

		loScrollPane.setViewportView(ca_oJTreeClients);

		// The scroll pane fills the titled panel in both directions with a 5-pixel margin, and the
		// weights give it all the extra space.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill    = GridBagConstraints.BOTH;
		gridBagConstraints.insets  = new Insets(5, 5, 5, 5);
		gridBagConstraints.weightx = 100.0;
		gridBagConstraints.weighty = 100.0;
	ca_oJPanelTree.add(loScrollPane, gridBagConstraints);

	// With no grid position set, the tree panel takes the first cell; its weights and BOTH fill
	// let it grow with the dialog.
	gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.fill    = GridBagConstraints.BOTH;
  gridBagConstraints.anchor  = GridBagConstraints.NORTHWEST;
  gridBagConstraints.weightx = 100.0;
  gridBagConstraints.weighty = 100.0;
	getContentPane().add(ca_oJPanelTree, gridBagConstraints);


//----Dialog Buttons--------------------------------------
  ca_oJPanelButtons.setLayout(new GridBagLayout());

  ca_oJBtnOk.addActionListener(this);											//=> Asignes the ActionListeners from this Class to Ok Button
	ca_oJBtnOk.setText(ca_oRefJNIInterface.m_GetUCMsg(37019));
	//----Position Ok-Butten
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.insets = new Insets(5, 5, 5, 5);
	// Makes Enter act as Ok.
	getRootPane().setDefaultButton(ca_oJBtnOk);							//=> Assign Ok Button to Default Button
  ca_oJPanelButtons.add(ca_oJBtnOk, gridBagConstraints);


	ca_oJBtnCancel.addActionListener(this);									//=> Asignes the ActionListeners from this Class to Cancel Button
	ca_oJBtnCancel.setText(ca_oRefJNIInterface.m_GetUCMsg(37018));
	//----Position Cancel-Butten
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.insets = new Insets(5, 5, 5, 5);
	ca_oJPanelButtons.add(ca_oJBtnCancel, gridBagConstraints);


  gridBagConstraints = new GridBagConstraints();
  
  // Row 1 puts the button bar below the tree panel. With no fill and a southeast anchor, it keeps
  // its preferred size in the lower right corner.
  gridBagConstraints.gridx   = 0;
  gridBagConstraints.gridy   = 1;
  gridBagConstraints.anchor  = GridBagConstraints.SOUTHEAST;


//----Button bar-------------------------
  gridBagConstraints.weightx = 100.0;
  getContentPane().add(ca_oJPanelButtons, gridBagConstraints);


//----Initialise form-------------------------

  pack();

  return true;
}


   /**
    * Ok leaves ca_iSelectedClient at the value last set by valueChanged, while Cancel overwrites
    * it with -1 before closing. Both paths dispose, which releases the modal setVisible call in
    * m_ViewDialog.
    */
   @Override //=> Listens to Action Event
   public void actionPerformed(ActionEvent eActionEvent)
   {
  	 //=== Ok-Button
     if (eActionEvent.getSource().equals(ca_oJBtnOk))
     {
       cf_CloseAndExit();
     }
     
    //=== Cancel-Button
    if (eActionEvent.getSource().equals(ca_oJBtnCancel))
    {
    	ca_iSelectedClient = -1;
      cf_CloseAndExit();
    }
   }
   private void cf_CloseAndExit(){
   	this.dispose();
   }


//--------------------------------------------------------------------------
//-- Listens to client selection															  --
//--------------------------------------------------------------------------
   @Override
   public void valueChanged(TreeSelectionEvent eSelectionEvent){

   	DefaultMutableTreeNode loSelectedNode = null;
   	CClientNode loSelectedClientNode = null;

   	// When there is no selection path, the root stands in for it and leads to the root branch
   	// below.
   	loSelectedNode = (DefaultMutableTreeNode)(ca_oJTreeClients.getSelectionPath() == null ? ca_oJTreeClients.getModel().getRoot() // nothing selected: as the root
   	                                          : ca_oJTreeClients.getSelectionPath().getLastPathComponent());

  	// The cast holds only if every non-root node is a CClientNode. Example: selecting a node named
  	// X with number 7 sets the result to 7 and the title to the base title followed by " (X)".
  	if(loSelectedNode.isRoot() != true){
  		loSelectedClientNode = (CClientNode)loSelectedNode;
  		ca_iSelectedClient = loSelectedClientNode.m_GetClientNr();
  		this.setTitle(ca_sDialogTitle + " (" +loSelectedClientNode.toString()+ ")");
  	}
  	else{
  		// The root or no selection resets the result to 25555 and restores the plain title.
  		ca_iSelectedClient = 25555;
  		this.setTitle(ca_sDialogTitle);
  	}
   }


}

/*
 * Modal dialog that lets the user choose one user group from a tree filled by the database
 * interface. m_ViewDialog creates the components, loads the tree, fixes size and position, and
 * waits in setVisible until OK or Cancel disposes the window. valueChanged tracks the selected
 * node and stores a group name in ca_sSelectedUser, which m_ViewDialog returns, and it enables OK
 * only for group nodes. An inner renderer marks the root with a database icon. Every visible text
 * and log entry is fetched by message number from the interface.
 */
package com.prirarex;

import com.prirarex.ucdbload.CJNIInterface;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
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

/**
*
* This class is used to browse the user groups within the database.
* A JTree is used to display the users.
*/
public class CUserGroupBrowser
extends JDialog
implements ActionListener, TreeSelectionListener
{
    private JButton                     ca_oJBtnCancel        = null;
    private JButton                     ca_oJBtnOk            = null;
    private JPanel                      ca_oJPanelButtons     = null;
    private JTree                       ca_oJTreeUser         = null;
    private JPanel                      ca_oJPanelTree        = null;
    /**
     * Source of message texts, root information, group nodes and logging. It is read in the
     * constructor, so it must be non-null.
     */
    private CJNIInterface               ca_oRefJNIInterface   = null;
    private TreeModel                   ca_oTreeModel         = null;
    private String                      ca_sDialogTitle       = "";
    /**
     * Holds the chosen group name. It is cleared on Cancel and whenever the root or a node
     * directly under it is selected.
     */
    private String                      ca_sSelectedUser      = "";
        
    
    /**
     * Gives every component below oContainer the name of its class followed by a counter, such as
     * javax.swing.JTree_3. Nested children are counted before their container, so a panel with a
     * single button gives button _1 and panel _2. Returning the counter lets siblings continue the
     * sequence, and because all Swing components are Containers the walk also covers scroll pane
     * internals.
     */
    private int cf_SetControlNames(Container oContainer,int iControlCount)
    {
        int        liIndex;
        
        for (liIndex = 0;liIndex < oContainer.getComponentCount();liIndex++)
        {
            if (oContainer.getComponent(liIndex) instanceof Container)
            {
                iControlCount = cf_SetControlNames((Container)oContainer.getComponent(liIndex),iControlCount);
            }    
            iControlCount += 1;
            oContainer.getComponent(liIndex).setName(oContainer.getComponent(liIndex).getClass().getName() + "_" + iControlCount);
        }
        return iControlCount;
    }
    
    /**
     * Standard Constructor
     * 
     * @param oParentFrame   - The parent of this dialog
     * @param oRefJNIInterface - A JNI Interface, which handles the database communication
     */
    public CUserGroupBrowser(JFrame oParentFrame,CJNIInterface oRefJNIInterface)
    {
        // The true flag makes the dialog modal, so setVisible in m_ViewDialog waits for the user.
        super(oParentFrame,"",true);
        ca_oRefJNIInterface = oRefJNIInterface;
        // The base title is stored so valueChanged can reset it or add the chosen group to it.
        ca_sDialogTitle = ca_oRefJNIInterface.m_GetUCMsg(38062); // "Benutzergruppen...";
        setTitle(ca_sDialogTitle);
        // At this point the content pane is still empty; names are assigned again in m_ViewDialog
        // once the tree and buttons exist.
        cf_SetControlNames(getContentPane(),0);
    }
    
    /**
     * Shows this dialog in modal mode. The user can select one user
     * group. The name of this group is returned by calling this method.
     * 
     * @return the name of the selected user group, or an empty string
     */
    public String m_ViewDialog()
    {
        Dimension        screenSize;
        
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Must come before cf_InitUser, which sets up the tree this step creates.
        if (cf_InitComponents() != true)
        {
            ca_oRefJNIInterface.m_WriteLog(38065); // Initialisierung Dialogkomponenten
        }
       
        if (cf_InitUser() != true)
        {
            ca_oRefJNIInterface.m_WriteLog(38063); // Initialisierung Gruppen
        }
        
        // Overrides the packed size and centers the window; a 1280x1024 screen puts it at 440,362.
        setSize(new Dimension(400,300));
        setLocation((screenSize.width - 400)/2,(screenSize.height - 300)/2);
        // Ignores the window's close button, so only OK and Cancel end the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    	// Called after the components exist, so every panel, button and the tree get a name.
    	cf_SetControlNames(getContentPane(),0);
        // Waits here while the modal dialog is open; the result is read after actionPerformed
        // disposes it.
        setVisible(true);
        return ca_sSelectedUser;
    }
    
    
    
    
    /**
     * Initializes the tree with the database user groups objects. At the root of this tree is
     * the name of the database connection.
     * 
     * @return true if sucessful
     */
    private boolean cf_InitUser()
    {
        DefaultTreeModel    loMyModel;
        CUserNodeRenderer   loMyRenderer;
        URL                 loMyResourceURL;
        
        loMyModel    = null;
        loMyRenderer = new CUserNodeRenderer();
        loMyResourceURL = null;
        // Load the Images
        loMyResourceURL = CUserGroupBrowser.class.getResource("Images/clnt.png");
        if (loMyResourceURL != null){
            loMyRenderer.setClosedIcon(new ImageIcon(loMyResourceURL));
            loMyRenderer.setOpenIcon(new ImageIcon(loMyResourceURL));
        }    
        loMyResourceURL = CUserGroupBrowser.class.getResource("Images/database.png");
        if (loMyResourceURL != null){
            loMyRenderer.setDisabledIcon(new ImageIcon(loMyResourceURL));
        }
        loMyResourceURL = CUserGroupBrowser.class.getResource("Images/usrg.png");
        if (loMyResourceURL != null){
            loMyRenderer.setLeafIcon(new ImageIcon(loMyResourceURL));
        }
        ca_oJTreeUser.setCellRenderer(loMyRenderer);
        ca_oJTreeUser.addTreeSelectionListener(this);
        ca_oJTreeUser.getSelectionModel().setSelectionMode
                (TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The root's text comes from the interface's database information, and
        // m_FillUserGroupBrowserData hangs the group nodes below it. A failed fill is written to
        // the log.
        DefaultMutableTreeNode loRootNode = new DefaultMutableTreeNode(
                ca_oRefJNIInterface.m_GetDatabaseInformation());
        loMyModel = new DefaultTreeModel(loRootNode);
        if (ca_oRefJNIInterface.m_FillUserGroupBrowserData(loRootNode) != true)
        {
            ca_oRefJNIInterface.m_WriteLog(38063); // Initialisierung Gruppen
        }    
        // Setting the model after the fill shows the complete tree at once. The result is true in
        // every case, so fill problems surface only through the log.
        ca_oJTreeUser.setModel(loMyModel);
        return true;
    }    
    
    
    /**
     * Initializes components of the Dialog
     * 
     * @return true
     */
    private boolean cf_InitComponents()
    {
        JScrollPane                      loScrollPane;
        java.awt.GridBagConstraints      gridBagConstraints;
        
        loScrollPane = null;
        ca_oJPanelTree = new javax.swing.JPanel();
        loScrollPane = new javax.swing.JScrollPane();
        ca_oJTreeUser = new javax.swing.JTree();
        ca_oJPanelButtons = new javax.swing.JPanel();
        ca_oJBtnOk = new javax.swing.JButton();
        ca_oJBtnCancel = new javax.swing.JButton();
        
        // The tree panel fills the first cell and takes all extra space through its BOTH fill and
        // weights. The buttons sit in the row under it.
        getContentPane().setLayout(new GridBagLayout());
        ca_oJPanelTree.setLayout(new GridBagLayout());
        ca_oJPanelTree.setBorder(new TitledBorder(ca_oRefJNIInterface.m_GetUCMsg(38064))); // Gruppenauswahl der Datenbankverbindung
        // Die Layout Manager Constraints einrichten
        loScrollPane.setViewportView(ca_oJTreeUser);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        gridBagConstraints.weightx = 100;
        gridBagConstraints.weighty = 100;
        ca_oJPanelTree.add(loScrollPane, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        // Die Layout Manager Constraints einrichten
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 100;
        gridBagConstraints.weighty = 100;
        getContentPane().add(ca_oJPanelTree, gridBagConstraints);
        ca_oJPanelButtons.setLayout(new java.awt.GridBagLayout());
        ca_oJBtnOk.addActionListener(this);
        // OK is enabled only after valueChanged finds a group node.
        ca_oJBtnOk.setEnabled(false);
        ca_oJBtnOk.setText(ca_oRefJNIInterface.m_GetUCMsg(38029)); // "OK");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        // Pressing Enter triggers OK whenever it is enabled.
        getRootPane().setDefaultButton(ca_oJBtnOk);
        ca_oJPanelButtons.add(ca_oJBtnOk, gridBagConstraints);
        ca_oJBtnCancel.addActionListener(this);
        ca_oJBtnCancel.setText(ca_oRefJNIInterface.m_GetUCMsg(38030)); // "Abbrechen");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        ca_oJPanelButtons.add(ca_oJBtnCancel, gridBagConstraints);
        // Die Layout Manager Constraints einrichten
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // With no fill, the button panel keeps its preferred size and is placed at the bottom
        // right.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.weightx = 100;
        getContentPane().add(ca_oJPanelButtons, gridBagConstraints);
        // pack sets an initial size, which m_ViewDialog then replaces with 400x300.
        pack();
        return true;
    }
    
    
    /**
     * Called from the button pressed event.
     */
    public void actionPerformed(ActionEvent eActionEvent)
    {
        // OK leaves ca_sSelectedUser as the last selection set it. Cancel empties it before
        // closing, so the caller receives an empty string.
        if (eActionEvent.getSource().equals(ca_oJBtnOk)==true)
        {
            cf_CloseAndExit();
        }    
        if (eActionEvent.getSource().equals(ca_oJBtnCancel)==true)
        {
            ca_sSelectedUser = "";
            cf_CloseAndExit();
        }   
    }

    /**
     * Closes the dialog and frees its resources.
     */
    private void cf_CloseAndExit()
    {
        // Disposing the dialog lets the blocked setVisible call in m_ViewDialog return.
        dispose();
    }


    /**
     * value Changed event for the tree containing the user group objects.
     * 
     * @param eSelectionEvent
     */
    public void valueChanged(TreeSelectionEvent eSelectionEvent)
    {
        DefaultMutableTreeNode      loSelectedNode;
        
        loSelectedNode = null;
        // With no selection path, such as after the selection is cleared, nothing changes.
        if (ca_oJTreeUser.getSelectionPath() != null )
        {
            loSelectedNode = (DefaultMutableTreeNode)
            ca_oJTreeUser.getSelectionPath().getLastPathComponent();
            // Reset first, so OK is enabled again only for a group node.
            ca_oJBtnOk.setEnabled(false);
            if( loSelectedNode.getParent() != null )
            {    
                // Only nodes two or more levels below the root are groups. Choosing the root or
                // one of its direct children clears the result and the title suffix.
                if (((DefaultMutableTreeNode)loSelectedNode.getParent()).isRoot()!=true)
                {
                    // The cast needs each node below the first level to be a CUserGroupNode, as
                    // created by m_FillUserGroupBrowserData.
                    CUserGroupNode loSelectedUserNode = (CUserGroupNode)loSelectedNode;
                    ca_sSelectedUser = loSelectedUserNode.m_GetUserGroupName();
                    // The title gets the node's text in brackets, while the stored result is
                    // m_GetUserGroupName.
                    setTitle(ca_sDialogTitle + " (" + loSelectedUserNode.toString() + ")");
                    ca_oJBtnOk.setEnabled(true);
                }
                else // node is root
                {
                    ca_sSelectedUser = "";
                    setTitle(ca_sDialogTitle);
                }
            }
            else // if node has no parent it must be the root => disable ok button
            {
                ca_sSelectedUser = "";
                setTitle(ca_sDialogTitle);
            }
        }    
    }

    /**
     * This class is used to draw the tree nodes of the user group tree. It sets the
     * root node to be the database icon.
     */
    class CUserNodeRenderer extends DefaultTreeCellRenderer
    {
        /**
         * Root image, resolved once when the renderer is built.
         */
        private URL           loMyResourceURL = null;
        
        public CUserNodeRenderer()
        {
            this.loMyResourceURL = CUserGroupBrowser.class.getResource
                    ("Images/database.png");
        }
        
        public Component getTreeCellRendererComponent(JTree tree,
                Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus)
        {
            // The superclass applies the text, selection colors and the icons from cf_InitUser;
            // for the root only the icon is then swapped for the database image.
            Component loCurrentComponent = super.getTreeCellRendererComponent
            (tree, value,sel, expanded, leaf, row,hasFocus);
            if( ((DefaultMutableTreeNode)value).isRoot() == true )
            {
                ((JLabel)loCurrentComponent).setIcon(new ImageIcon
                (this.loMyResourceURL));
            }    
            return loCurrentComponent;
        }
    }
}

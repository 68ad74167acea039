/*
 * Modal dialog that asks whether and how a key value is used, and returns the choice as one
 * string. m_show builds the controls, centres the dialog and blocks in setVisible until OK is
 * pressed. actionPerformed then composes RetText from the selected radio button and its text
 * field, and disposes the window, so m_show can return that text. The radio and key listeners keep
 * only the chosen option's field enabled, and keep OK disabled while that field is empty.
 */
package com.prirarex.ucdbload;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class CDBLoadASSettings extends JDialog implements ActionListener {
    JPanel ca_JPanelComponents = new JPanel();
    JPanel ca_JPanelButtons = new JPanel();
    JButton ca_JButton_OK = new JButton("OK");
    
    JRadioButton ca_rd_No = new JRadioButton("NO");
    JRadioButton ca_rd_Server = new JRadioButton("Server");
    JRadioButton ca_rd_Server_local = new JRadioButton("Server and Agent");
    /**
     * Groups the three radio buttons so selecting one clears the others; NO starts selected, so
     * one option is always chosen when OK fires.
     */
    ButtonGroup ca_rd_Buttons = new ButtonGroup();
    
    JTextField txtKeyValeServer = new JTextField();
    JTextField txtKeyValeServerLocal = new JTextField();
    ActionListener rdActionListener;
    /**
     * Result composed in actionPerformed and returned by m_show; it stays null until OK is
     * pressed.
     */
    String RetText;


    public CDBLoadASSettings(JFrame oParentFrame) {
        // Passing true makes the dialog modal, so setVisible in m_show blocks until
        // actionPerformed disposes it.
        super(oParentFrame, "", true);
    }
    
    /**
     * Uses JDialog's no-argument constructor, which gives a non-modal dialog without owner.
     */
    public CDBLoadASSettings() {        
    }
 


    @Override
    public void actionPerformed(ActionEvent e) {
        
         // The text is the option tag, a bar, then the matching field's text; for example Server
         // with field text abc yields LOCAL|abc, while NO yields NO| with nothing after the bar.
         if(ca_rd_No.isSelected())
             RetText = "NO|";
         else if(ca_rd_Server.isSelected())
             RetText = "LOCAL|" + txtKeyValeServer.getText();
         else if(ca_rd_Server_local.isSelected())
             RetText = "LOCAL_REMOTE|" + txtKeyValeServerLocal.getText();
         
         // Disposing the modal dialog lets setVisible in m_show return, after which m_show hands
         // RetText back.
         this.dispose();
    }
    
    
    /**
     * Called by each radio button's listener: enables only the chosen option's text field and sets
     * OK from it, so OK is usable for NO at once, but for the other two options only while their
     * field has text.
     */
    public void RadioButtonsActionPerformed(ActionEvent evt){

        
        if(ca_rd_Server.isSelected())
        {
            txtKeyValeServerLocal.setEnabled(false);
            
            txtKeyValeServer.setEnabled(true);
            if(txtKeyValeServer.getText().equals(""))
                ca_JButton_OK.setEnabled(false);
            else
                ca_JButton_OK.setEnabled(true);
            
        }
        else if(ca_rd_Server_local.isSelected())
        {
            txtKeyValeServer.setEnabled(false);
            txtKeyValeServerLocal.setEnabled(true);
            if(txtKeyValeServerLocal.getText().equals(""))
                ca_JButton_OK.setEnabled(false);
            else
                ca_JButton_OK.setEnabled(true);
        }
        else if(ca_rd_No.isSelected())
        {
            txtKeyValeServer.setEnabled(false);
            txtKeyValeServerLocal.setEnabled(false);
            ca_JButton_OK.setEnabled(true);
        }
    }
    
    
    /**
     * Runs on each key release in either text field and applies the same OK rule as the radio
     * handler, so typing the first character enables OK and deleting the last one disables it
     * again.
     */
    public void TextFieldsActionPerformed(KeyEvent evt){
        
        
        if(ca_rd_Server.isSelected() && txtKeyValeServer.getText().equals("") )            
            ca_JButton_OK.setEnabled(false);
        else if(ca_rd_Server_local.isSelected() && txtKeyValeServerLocal.getText().equals("") )            
            ca_JButton_OK.setEnabled(false);
        else
            ca_JButton_OK.setEnabled(true);
        
    }
    
    
    /**
     * Places the component panel and the button panel in the content pane, wires OK and all
     * listeners, and lays out the radio buttons in column 0 with their key fields beside them in
     * column 1; it always returns true.
     */
    private boolean cf_initComponents(){
        setTitle("Advanced Security Settings");
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints;


        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 2;
        ca_JPanelComponents.setLayout(new GridBagLayout());
        getContentPane().add(ca_JPanelComponents, gridBagConstraints);


        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        ca_JPanelButtons.setLayout(new GridBagLayout());
        getContentPane().add(ca_JPanelButtons, gridBagConstraints);


        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        
        
        // OK is handled by this class's actionPerformed, which composes the result.
        ca_JButton_OK.addActionListener(this);
        ca_JPanelButtons.add(ca_JButton_OK, gridBagConstraints);


        // Initial state matches the NO option: no field needs filling in, so OK starts enabled.
        ca_rd_No.setSelected(true);
        txtKeyValeServer.setEnabled(false);
        txtKeyValeServerLocal.setEnabled(false);
        
        
        ca_rd_Buttons.add(ca_rd_No);
        ca_rd_Buttons.add(ca_rd_Server);
        ca_rd_Buttons.add(ca_rd_Server_local);
        
        // All three radio buttons route to one handler, which reads the current selection rather
        // than the event source.
        ca_rd_No.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
               RadioButtonsActionPerformed(evt);
            }
        });
        
        ca_rd_Server.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
               RadioButtonsActionPerformed(evt);
            }
        });
        
        ca_rd_Server_local.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
               RadioButtonsActionPerformed(evt);
            }
        });        
        
        
        
        // Reacts on key release, when a typed or deleted character is already reflected in the
        // field's text.
        txtKeyValeServer.addKeyListener(new KeyListener(){            
            @Override
            public void keyTyped(KeyEvent e) {                
            }
            @Override
            public void keyPressed(KeyEvent e) {
            
            }

            @Override
            public void keyReleased(KeyEvent e) {
            
                TextFieldsActionPerformed(e);
            }
        });
        
        txtKeyValeServerLocal.addKeyListener(new KeyListener(){            
            @Override
            public void keyTyped(KeyEvent e) {                
            }
            @Override
            public void keyPressed(KeyEvent e) {
            
            }
            
            @Override
            public void keyReleased(KeyEvent e) {
            
                TextFieldsActionPerformed(e);
            }
        });
                
        
        // Row 0 holds NO alone; rows 1 and 2 put Server and Server and Agent in column 0 with
        // their key fields in column 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        ca_JPanelComponents.add(ca_rd_No, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;        
        ca_JPanelComponents.add(ca_rd_Server, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        ca_JPanelComponents.add(txtKeyValeServer, gridBagConstraints);
        
        
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;        
        ca_JPanelComponents.add(ca_rd_Server_local, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;        
        ca_JPanelComponents.add(txtKeyValeServerLocal, gridBagConstraints);
        
        
        return true;
    }
    
    public String m_show() 
    {
        cf_initComponents();        
        final Dimension loScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        pack(); // lay out before showing: the modal dialog is disposed when setVisible returns
        // The fixed 400 by 200 size replaces the packed size, and the centring below uses the same
        // numbers: on a 1920 by 1080 screen the dialog lands at 760, 440.
        setSize(new Dimension(400, 200));
        
        // Align it midscreen
        setLocation((loScreenSize.width - 400) / 2,
                    (loScreenSize.height - 200) / 2);

        
        // The frame's close button does nothing, so the dialog is left through OK, which sets
        // RetText before closing.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setVisible(true);
        
        return RetText;
    }

}

package com.prirarex.ucdbload;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Dialog asking for the tablespace names for data and index.
 */
public class CDBLoadEnterTablespace extends JDialog implements ActionListener {
    
    /**
     * Stays true unless the cancel branch runs. It is what showIt returns.
     */
    private boolean RetCode = true;
    private boolean SaveOk = false;
    private CJNIInterface ca_oJNIInterface = null;
    
    private String tsData;
    private String tsIndex;
    
    private JLabel labelTsIndex = new JLabel("Tablespace-Name for INDEX: ");
    private JLabel labelTsData = new JLabel("Tablespace-Name for DATA: ");
    private JButton buttonOK = new JButton("OK");
    private JPanel panelTablespace = new JPanel();
    private JTextField textFieldTsData = new JTextField("", 20);
    private JTextField textFieldTsIndex = new JTextField("", 20);

    public CDBLoadEnterTablespace(JFrame oParentFrame, String tsData, String tsIndex) {
        super(oParentFrame, "Enter tablespaces", true);
        this.tsData = tsData;
        this.tsIndex = tsIndex;
            
        // create JNI Interface
        ca_oJNIInterface = new CJNIInterface();
    }
    
    /**
     * OK stores the typed names and hands them to m_SaveEnterTablespace. If saving returns false,
     * the dialog stays open so the names can be corrected. Only buttonOK has this listener, so the
     * else branch runs only for some other source.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // depending on the button pressed
        if (ae.getSource() == buttonOK)
        {          
            // The fields are updated first so the save call receives the typed text, not the
            // constructor values.
            setTsData(textFieldTsData.getText());
            setTsIndex(textFieldTsIndex.getText());
            // send to the JNI Main interface for processing
            SaveOk = ca_oJNIInterface.m_SaveEnterTablespace(tsData, tsIndex);
            
            // close the dialog only if saving succeeded
            if (SaveOk) {
                RetCode = true;
                dispose();
            }
        }
        else
        { // they are cancelling
            RetCode = false;
            dispose();
        }
    }
    
    
 
    private void initComponents() {
        // set the layout for panel
        panelTablespace.setLayout(new GridBagLayout());
        // this GridBagConstraints is used for laying out controls
        GridBagConstraints constraints = new GridBagConstraints();
        
        // now lay out the labels and labelvalues
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(10,10,10,10);
        constraints.gridx = 0;
        constraints.gridy = 0;
        panelTablespace.add(labelTsData, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        // The fields are prefilled with the names given to the constructor.
        textFieldTsData.setText(tsData);
        panelTablespace.add(textFieldTsData, constraints);
        constraints.weightx = 0.0;
        constraints.gridx = 0;
        constraints.gridy =1;
        panelTablespace.add(labelTsIndex, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        textFieldTsIndex.setText(tsIndex);
        panelTablespace.add(textFieldTsIndex, constraints);
        constraints.weightx = 0.0;
        
        // now the buttons in the very center
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 2;
        constraints.anchor = GridBagConstraints.CENTER;
        buttonOK.addActionListener(this);
        panelTablespace.add(buttonOK, constraints);
        
        // add to frame
        add(panelTablespace);
        
    }
    
    
 
    /**
     * Switches the global look and feel, which affects every component created afterwards, and
     * then restyles this dialog. On failure the error is only printed and the current look and
     * feel stays. showIt ignores the result.
     */
    private boolean cf_SetUCLookAndFeel()
    {
        try
        {
            // Set the Look & Feel of this dialog
            UIManager.setLookAndFeel("com.uc4.plaf.uc4.UC4LookAndFeel");
            SwingUtilities.updateComponentTreeUI(this);
        }
        catch (Exception e)
        {
            System.out.println("Error settings UC4 Look & Feel :" + e.getMessage());
            return false;
        }
        return true;
    }
 
    /**
     * Modal. It returns only after dispose, so the result is true after a successful save.
     * DO_NOTHING_ON_CLOSE keeps the close button from ending it.
     */
    public boolean showIt() {
        //Set UC4Look and Feel
        cf_SetUCLookAndFeel();                
        // build this dialog box
        initComponents();
        final Dimension loScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        pack(); // lay out before showing: the modal dialog is disposed when setVisible returns
        // The fixed 430x215 size replaces the packed size. The centring uses the same numbers.
        setSize(new Dimension(430 , 215));
        
        // set this dialog box in center
        setLocation((loScreenSize.width - 430) / 2,
                (loScreenSize.height -215) / 2);
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setVisible(true);
        // whether we are canceling or taking a value
        return RetCode;
    }
    
    public void setTsData(String tsData) {
        this.tsData = tsData;
    }
 
    public void setTsIndex(String tsIndex) {
        this.tsIndex = tsIndex;
    }
}

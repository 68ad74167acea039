package com.prirarex.ucdbload;

import com.uc4.plaf.synthetica.LookAndFeel;
import com.prirarex.CMsgBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.net.URL;
import java.util.Calendar;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Main window with header images and a read-only log of timestamped, coloured lines. Its status
 * bar's progress bar and label are handed to the JNI interface.
 */
public class UCYDBLoadUI extends JFrame
{
    // get the calendar
    private Calendar ca_oCalendar = null;

    // The status label
    private JLabel ca_JLabelState = null;

    // The scroll pane for the log
    private JScrollPane ca_JScrollPaneLog = null;

    // define tstylecontext for the text ara
    private StyleContext  ca_oStyleContext = new StyleContext();

    // define a all the text document
    private DefaultStyledDocument ca_oTextDoc = new DefaultStyledDocument(ca_oStyleContext);

    // The text pane for the log
    private JTextPane ca_JTxtPaneLog = new JTextPane(ca_oTextDoc);

    //  The state progress bar
    private JProgressBar ca_JStateProgress = null;
    private JPanel ca_JPanelStatusBar = null;

    //  The central image
    private JPanel ca_oJPanelCI;
    private JPanel ca_oJPanelButtons;

    // set the window icon and require a 64 bit runtime
    public UCYDBLoadUI()
    {
        final URL resourceURL = CUCYDBLoad.class.getResource("Images/db_load.png");
        setIconImage(new ImageIcon(resourceURL).getImage());

        // A 32-bit runtime reports "32" here. The message box shows and the process exits with
        // status 1, so the constructor never returns. The text is fixed English because no
        // CJNIInterface is available in the constructor.
        if (System.getProperty("sun.arch.data.model").equalsIgnoreCase("32"))
        {
            CMsgBox loMessage = new CMsgBox("Error", "Please start the program with a 64 bit Java Runtime Environment", CMsgBox.ICON_ERROR, this);
            loMessage.m_AddButton("OK", "OK");
            loMessage.m_ViewMsgBox();
            System.exit(1);
        }
    }

    // Show a message box
    public void UI_ShowMsgBox(long iMsgNr, String sMsgInsert, int iMsgBoxIconStyle, CJNIInterface ca_oJNIInterface)
    {
        //Create the message box object
        CMsgBox loMyBox = new CMsgBox(getTitle(), ca_oJNIInterface.m_GetUCMsg((int)iMsgNr, sMsgInsert), iMsgBoxIconStyle, this);

        //Check if the object creation was ok
        if (loMyBox != null)
        {
            //Add the button to the message box
            loMyBox.m_AddButton(ca_oJNIInterface.m_GetUCMsg(37019), "OK");

            //view the msgbox
            loMyBox.m_ViewMsgBox();
        }
    }

    //return a icon resource
    public Image cf_GetIconResource(String sIconName, CJNIInterface ca_oJNIInterface)
    {
        URL loResource = null;

        try
        {
            //get ur Url for the resource
            loResource = CUCYDBLoad.class.getResource("Images/" + sIconName);

            //Load the icon
            return new ImageIcon(loResource).getImage();
        }
        catch (Exception oException)
        {
            // Any exception while loading logs message 37011 with the icon name and returns null,
            // which callers must handle.
            ca_oJNIInterface.m_WriteLog(37011, sIconName);

            return null;
        }
    }

    //insert a new message into the log
    public void m_InsertLogMessage(String sLogMessage, final int iMsgType)
    {
        StyleContext loStyleContext = new StyleContext();
        String lsMessage = "";

        // A new StyleContext per call. Type 0 is blue, 1 red and 3 dark grey; any other value
        // keeps the default colour.
        Style loStyleMsg = loStyleContext.addStyle(null, null);

        if (iMsgType == 0)
            StyleConstants.setForeground(loStyleMsg, Color.blue);

        if (iMsgType == 1)
            StyleConstants.setForeground(loStyleMsg, Color.red);

        if (iMsgType == 3)
            StyleConstants.setForeground(loStyleMsg, Color.darkGray);

        try
        {
            //Get the time
            ca_oCalendar = Calendar.getInstance();

            //Get the time string
            lsMessage += String.valueOf(ca_oCalendar.get(Calendar.YEAR));

            // Calendar months count from 0, hence the +1. Month, day, hour, minute and second are
            // padded to two digits; the year is not. The line reads year, month, day, "/", hour,
            // minute, second, then " - " and the text.
            if ((ca_oCalendar.get(Calendar.MONTH) + 1) < 10)
                lsMessage += "0";

            lsMessage += String.valueOf(ca_oCalendar.get(Calendar.MONTH) + 1);

            if ((ca_oCalendar.get(Calendar.DAY_OF_MONTH)) < 10)
                lsMessage += "0";

            lsMessage += String.valueOf(ca_oCalendar.get(Calendar.DAY_OF_MONTH));
            lsMessage += "/";

            if ((ca_oCalendar.get(Calendar.HOUR_OF_DAY)) < 10)
                lsMessage += "0";

            lsMessage += String.valueOf(ca_oCalendar.get(Calendar.HOUR_OF_DAY));

            if ((ca_oCalendar.get(Calendar.MINUTE)) < 10)
                lsMessage += "0";

            lsMessage += String.valueOf(ca_oCalendar.get(Calendar.MINUTE));

            if ((ca_oCalendar.get(Calendar.SECOND)) < 10)
                lsMessage += "0";

            lsMessage += String.valueOf(ca_oCalendar.get(Calendar.SECOND));

            lsMessage += " - " + sLogMessage + "\n";
            final String sLogText = lsMessage;  // Implicated final in order to use anonymous class

            Runnable loInsertTask = new Runnable() {

                // define the runnable Task
                @Override
                public void run()
                {
                    try
                    {
                        // The length is read when the task runs, so lines posted from several
                        // threads are appended in the order their tasks execute. Moving the caret
                        // to the end keeps the newest line in view.
                        ca_oTextDoc.insertString(ca_oTextDoc.getLength(), sLogText, loStyleMsg);

                        //Set the caret position to the end of the document
                        ca_JTxtPaneLog.setCaretPosition(ca_oTextDoc.getLength());
                    }
                    catch (BadLocationException loE)
                    {
                        System.out.println(loE.getMessage());
                    }

                }
            } ;

            // send the runnable task to the EDT Stack
            doneEDT(loInsertTask);

        }
        catch (Throwable loE)
        {
            // Any failure here is only printed; nothing reaches the caller.
            System.out.println(loE.getMessage());
        }
    }

    /**
     * On the event dispatch thread the task runs at once. From any other thread it is queued and
     * this returns before it runs. Swing documents and carets belong on that thread.
     */
    public static void doneEDT(Runnable doRun)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            doRun.run();
        }
        else
        {
            SwingUtilities.invokeLater(doRun);
        }
    }

    /**
     * Children are named before their container. The returned count lets a caller continue
     * numbering across containers.
     */
    public int cf_SetControlNames(Container oContainer, int iControlCount)
    {
        // get all the control from the container
        for (int liIndex = 0; liIndex < oContainer.getComponentCount(); liIndex++)
        {
            if (oContainer.getComponent(liIndex) instanceof Container)
                iControlCount = cf_SetControlNames((Container)oContainer.getComponent(liIndex), iControlCount);

            iControlCount++;
            oContainer.getComponent(liIndex).setName(oContainer.getComponent(liIndex).getClass().getName() + "_" + iControlCount);
        }

        return iControlCount;
    }

    // set the UC Look and feel
    public boolean cf_SetUCLookAndFeel()
    {
        // Any exception, including a missing look and feel class, is printed and gives false.
        // updateComponentTreeUI applies a new look and feel to components that already exist.
        try
        {
            // set the bold theme
            LookAndFeel.setCurrentTheme("Bold");

            // Set the look and feel to plaf
            UIManager.setLookAndFeel("com.uc4.plaf.synthetica.LookAndFeel");

            //Update the component tree user interface
            SwingUtilities.updateComponentTreeUI(this);

            //return all done
            return true;
        }
        catch (Exception oException)
        {
            System.out.println("Error settings UC4 Look & Feel :" + oException.getMessage());
        }

        return false;
    }

    // Init all the components
    public boolean cf_initComponents(CJNIInterface ca_oJNIInterface)
    {
        // define all the control
        ca_JScrollPaneLog = new JScrollPane();
        ca_JPanelStatusBar = new JPanel();
        ca_JStateProgress = new JProgressBar();
        ca_JLabelState = new JLabel();
        JLabel lblleft = null;
        JLabel lblright = null;
        ca_oJPanelCI = new JPanel();
        ca_oJPanelButtons = new JPanel();

        getContentPane().setLayout(new GridBagLayout());

        // add the UI Handler control to the JNI
        ca_oJNIInterface.m_SetProgressBarRef(ca_JStateProgress);
        ca_oJNIInterface.m_SetStatusBarRef(ca_JLabelState);

        //The top Images
        ca_oJPanelCI.setLayout(new BorderLayout(-2, 0)); //set border layout
        //Left Image
        lblleft = new JLabel();
        URL resourceURL = CUCYDBLoad.class.getResource("Images/left.gif");
        lblleft.setIcon(new ImageIcon(resourceURL));
        // The panel's BorderLayout has a horizontal gap of -2, so neighbouring header images
        // overlap by 2 pixels at each seam.
        ca_oJPanelCI.add(lblleft, BorderLayout.WEST);

        //Center Image, scaled to the width of the label
        final JLabel lblcenter = new JLabel() {
            private ImageIcon img = new ImageIcon(CUCYDBLoad.class.getResource("Images/center.gif"));
            private final ImageIcon imgOriginal = img; // scaled each time from the original
            // Drawing and sizing take the icon from this override, so the icon given to setIcon
            // below is stored but not shown.
            public Icon getIcon(){
                return img;
            }
            public void setBounds(int x, int y, int width, int height){
                super.setBounds(x, y, width, height);
                // getScaledInstance rejects a zero width, which a label can have before layout.
                // Each positive width rescales from imgOriginal to the label's full width at the
                // original height, stretching the centre graphic between the side images.
                if (width > 0)
                    img = new ImageIcon(imgOriginal.getImage().getScaledInstance(width, imgOriginal.getIconHeight(), java.awt.Image.SCALE_FAST));
            }
        };

        resourceURL = CUCYDBLoad.class.getResource("Images/center.gif");
        lblcenter.setIcon(new ImageIcon(resourceURL));
        ca_oJPanelCI.add(lblcenter, BorderLayout.CENTER);

        // Right Image
        lblright = new JLabel();
        resourceURL = CUCYDBLoad.class.getResource("Images/right.gif");
        lblright.setIcon(new ImageIcon(resourceURL));
        ca_oJPanelCI.add(lblright,BorderLayout.EAST);

        //adding the panel to the page
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // The header row stretches only in width. With no weighty it keeps its height while the
        // log row (weighty 100) takes all vertical growth.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 100;
        getContentPane().add(ca_oJPanelCI, gridBagConstraints);

        ca_JScrollPaneLog.setViewportView(ca_JTxtPaneLog);
        ca_JTxtPaneLog.setEditable(false);
        ca_JTxtPaneLog.setFont(new Font("Monospaced", Font.PLAIN, 11));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        gridBagConstraints.weightx = 100;
        gridBagConstraints.weighty = 100;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        getContentPane().add(ca_JScrollPaneLog, gridBagConstraints);

        // That is the progress bar stage
        ca_JPanelStatusBar.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        // Extra width is split 100:25 between label (column 0) and progress bar (column 1), so the
        // label side gets four fifths of it.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints.weightx = 25;
        ca_JPanelStatusBar.add(ca_JStateProgress, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 100;
        gridBagConstraints.insets = new Insets(5, 15, 5, 5);
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        ca_JPanelStatusBar.add(ca_JLabelState,gridBagConstraints);

        // set the backgroundcolor
        ca_JPanelStatusBar.setBackground(new Color(238, 238, 238));


        // Row 2, below the log, stretched only horizontally.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 100;
        getContentPane().add(ca_JPanelStatusBar,  gridBagConstraints);

        //all done successed
        return true;
    }
}

/*
 * Drives a database load tool that imports a text, SQL or jar package through a native library
 * reached via CJNIInterface. main builds the object, whose constructor parses the arguments,
 * handles version requests, initializes the native library and records the import path; m_Show
 * then runs either an interactive Swing flow with a file chooser and message boxes, or, in batch
 * mode, hands control back to the native side and exits with its result. Jar packages pass through
 * checkJarFileSignature, which fills the static signer fields, then unpackJarFile, which extracts
 * them beside the archive, recurses into nested jars and sets ca_sSolVers. The native processing
 * call then reads those static fields, and finalDeleteDirectory removes the extracted tree. Most
 * exits go through m_CloseAndExit, which logs a message number and releases the library before
 * System.exit.
 */
package com.prirarex.ucdbload;

import com.uc4.UCVersion;
import com.uc4.help.CallHtmlHelp;
import com.prirarex.CMsgBox;
import com.prirarex.CUCCommandParser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Objects;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Registered by cf_RegisterComponentsKeyListener on the window and each of its components, so F1
 * opens help whichever control has focus.
 */
public class CUCYDBLoad implements KeyListener {

  private CUCYBDBLdWndEvntHndl ca_loWindowHandler = null;
  /**
   * Native bridge used for message texts, logging, paths and the load itself; the m_CloseAndExit
   * methods release it before the process exits.
   */
  private CJNIInterface ca_oJNIInterface = null;
  private CUCCommandParser ca_oUCCommandParser = null;

  /**
   * Guard checked by m_CloseAndExit and m_CloseAndExitNoMsg; while it is true they return without
   * releasing the library or exiting.
   */
  private boolean ca_bActionPerformed = false;
  /**
   * Set from -B. In batch mode no window is built and m_ShowMsgBox writes to the log instead of
   * opening dialogs.
   */
  private boolean ca_bBatchMode = false;

  /**
   * Package path taken from -X or from the file chooser; it becomes null when the chooser is
   * cancelled.
   */
  private String ca_sImportFile = "";
  private String ca_sOkText = "";
  private String ca_sCancelText = "";
  private String ca_sDocuPath = "";
      
  private String sCommandLine = "";
  private String ProgPath = "";
  private String sUserName = "";
  /**
   * Signer data written by checkJarFileSignature and passed to m_ProcessDBLoadCITFile. Because the
   * fields are static, a nested signature check overwrites the values left by the outer one.
   */
  private static String ca_sCN = "";
  private static String ca_sOU = "";
  private static String ca_sLicDocu = "";
  /**
   * Solution version, read from the first version.txt unpacked while this is still empty and then
   * kept for nested archives.
   */
  private static String ca_sSolVers = "";
               
  /**
   * Main window; it stays null in batch mode, so members that touch it need interactive mode.
   */
  UCYDBLoadUI oDBLoadUI;
  /**
   * Case-insensitive exact match of "-" plus the name against each argument, so "-Version" matches
   * "version" but "-versionX" does not. A null or empty array gives false.
   */
  static boolean cf_CheckCommandParameter(String[] saCommandArgs, String sParameter) {
    if (saCommandArgs == null) {
      return false;
    }
    
    if (saCommandArgs.length == 0) {
      return false;
    }
    
    for (int i = 0; i < saCommandArgs.length; i++) {
      if (saCommandArgs[i].toUpperCase().equals("-" + sParameter.toUpperCase())) {
        return true;
      }
    }
    
    return false;
    
  }

  /**
   * Sets up everything before m_Show runs: parses the arguments, registers look-and-feel licenses,
   * picks batch or interactive mode, answers version requests, initializes the native library from
   * an ini file, fetches shared texts, and records the -X import path. Startup failures end the
   * process here.
   */
  public CUCYDBLoad(String[] saCommandArgs) {
    long lRetCode = 0;
    String lsCommandValue = "";

    // This parser is the source of the -B, -v, -I and -X values read here and again in m_Show.
    ca_oUCCommandParser = new CUCCommandParser(saCommandArgs);
    
    // register the look-and-feel licenses
    licence();
    
    // check if batch mode is requested
    lsCommandValue = ca_oUCCommandParser.m_GetCommandArg("-B");
    // Any non-empty value the parser returns for -B switches batch mode on.
    if (lsCommandValue.length() > 0) {
	  ca_bBatchMode = true;
    } else {
      ca_bBatchMode = false;
    }
           
    // CREATE UC_UI CLASS AND APPEND EVENT HANDLERS
    if (ca_bBatchMode == false) {
      // The window is built only in interactive mode, so oDBLoadUI remains null in batch mode.
      oDBLoadUI = new UCYDBLoadUI();
    }
    ca_loWindowHandler = new CUCYBDBLdWndEvntHndl();
    ca_oJNIInterface = new CJNIInterface();

    // check if version was requested
    lsCommandValue = cf_CheckCommandParameter(saCommandArgs, "version") ? "" : ca_oUCCommandParser.m_GetCommandArg("-v");
    if (lsCommandValue.length() > 0) {
      // Overwriting the first argument makes the -v check below succeed whenever a -v value was
      // returned, so a file target is not missed.
      saCommandArgs[0] = "-v";
    }        
    if (cf_CheckCommandParameter(saCommandArgs, "v") || cf_CheckCommandParameter(saCommandArgs, "version")) {
      if (lsCommandValue.length() <= 0) {
        System.out.println("ucybdbld version " + UCVersion.VERSION);
      } else {
        // Writes the version line to the named file in US-ASCII; if writing fails, the line is
        // printed to the console instead.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(lsCommandValue, StandardCharsets.US_ASCII))) {
          out.write("ucybdbld version " + UCVersion.VERSION);
        } catch (IOException e) {
          System.out.println("Error while writing file " + lsCommandValue);
          System.out.println("ucybdbld version " + UCVersion.VERSION);
        }
      }
      System.exit(0);
    }
    
    
    // initialize the native library with the ini file
    lsCommandValue = ca_oUCCommandParser.m_GetCommandArg("-I");
    if (ca_oJNIInterface != null) {

      if (lsCommandValue.length() <= 0) {
        // Without -I, the library reads ucybdbld.ini, resolved against the working directory
        // passed alongside it.
        lsCommandValue = "ucybdbld.ini";
      }
      
      // Passes the batch flag, the raw command line, the working directory and this object to the
      // native side; a non-zero return code aborts startup below.
      lRetCode = ca_oJNIInterface.m_InitializeLibrary(ca_bBatchMode, lsCommandValue, ca_oUCCommandParser.m_ReturnCompleteCommandLine(), System.getProperty("user.dir"), this);
      if (lRetCode != 0) {
        // For code 67 a bare frame is created only to own the error dialog and supply its icon,
        // because the main window has not been shown yet; the process then exits with 67 itself
        // rather than the 1 that m_CloseAndExit would give.
        if (lRetCode == 67) {
            
          // create a temporary frame to gather the Component
          JFrame loDummyFrame = new JFrame();
          
          // load the image for window
          URL resourceURL = UCYDBLoadUI.class.getResource("Images/db_load.png");
          loDummyFrame.setIconImage(new ImageIcon(resourceURL).getImage());

          CMsgBox loMessage = new CMsgBox(ca_oJNIInterface.m_GetUCMsg(38000),
                                          ca_oJNIInterface.m_GetUCMsg(33237), 
                                          CMsgBox.ICON_ERROR,
                                          loDummyFrame);
          loMessage.m_AddButton(ca_oJNIInterface.m_GetUCMsg(31024), "OK");

          // make sure message box is on top
          loMessage.setAlwaysOnTop(true);
          loMessage.m_ViewMsgBox();

          ca_oJNIInterface.m_ReleaseLibrary();
          System.exit(67);
        } else {
          System.out.println("Error connection to c++ library. Ret: " + lRetCode);
          if (lRetCode == 36116) { // the library is not loaded: no log to write, nothing to release
            System.exit(1);
          }
        }
        // Remaining failure codes are logged as message numbers by m_CloseAndExit, which then
        // exits with status 1.
        m_CloseAndExit(lRetCode, "");
      }      
    } else {
      System.out.println("JNI Interface error");
      m_CloseAndExit(38052, "");
    }

    
    // The OK and Cancel labels and the help path are fetched once here and served by the getters
    // below.
    ca_sOkText = ca_oJNIInterface.m_GetUCMsg(38029);
    ca_sCancelText = ca_oJNIInterface.m_GetUCMsg(38030);
    ca_sDocuPath = ca_oJNIInterface.m_GetDocuPath();
    
    ProgPath = System.getProperty("user.dir");
    sCommandLine = "";
    sUserName = System.getProperty("user.name");
    // Joins the arguments with a trailing space each, so ["-B", "-Xdata"] becomes "-B -Xdata ".
    for (int i = 0; i < saCommandArgs.length; i++) {
      sCommandLine = sCommandLine + saCommandArgs[i] + " ";
    }
    // First pass with the final flag false. Code 38999 is tolerated here because m_Show's batch
    // branch treats it as a request for a signed jar import.
    lRetCode = ca_oJNIInterface.m_CheckParametersAndRun(saCommandArgs.length + 1, sCommandLine, "ucybdbld", ProgPath, sUserName, false);
    if (lRetCode != 0) {
      if (lRetCode != 38999) {
        System.out.println("Error while Setting Command Line Parameters " + lRetCode);
        m_CloseAndExit(lRetCode, "");
      }
    }

    lsCommandValue = ca_oUCCommandParser.m_GetCommandArg("-X");
    if (lsCommandValue.length() > 0) {
      // Appends .txt unless the fourth character from the end is a dot: "dump" becomes "dump.txt",
      // "data.sql" is kept, and names of three characters or fewer are left as they are.
      if ((lsCommandValue.length() > 3) && !(lsCommandValue.substring(lsCommandValue.length() - 4, lsCommandValue.length() - 3).equals("."))) {
         lsCommandValue = lsCommandValue + ".txt";
      }
      ca_sImportFile = lsCommandValue;
    }
    
   
    // Logs startup as message 33103 with the insert "version|host"; if the host name cannot be
    // resolved, the host part is "???".
    try {
      InetAddress loAddress = InetAddress.getLocalHost();
      ca_oJNIInterface.m_WriteLog(33103, UCVersion.VERSION + "|" + loAddress.getHostName());
    } catch (UnknownHostException oUnknownHostException) {
      ca_oJNIInterface.m_WriteLog(33103, UCVersion.VERSION + "|???");
      System.out.println(oUnknownHostException);
    }              
  }

    /**
     * Puts license info arrays and keys for the look-and-feel library and its add-ons into
     * UIManager; the constructor calls this before any window is created.
     */
    private static void licence() {
        // register the look-and-feel licenses
        String[] licenseInfo = {
            "Licensee=Example Licensee",
            "LicenseRegistrationNumber=YOUR_REGISTRATION_NUMBER",
            "Product=Synthetica",
            "LicenseType=Enterprise Site License",
            "ExpireDate=--.--.----",
            "MaxVersion=2.31.999"
        };
        UIManager.put("Synthetica.license.info", licenseInfo);
        UIManager.put("Synthetica.license.key","YOUR_SYNTHETICA_LICENSE_KEY");
        String[] addonLicenseInfo = {
            "Licensee=Example Licensee",
            "LicenseRegistrationNumber=YOUR_REGISTRATION_NUMBER",
            "Product=SyntheticaAddons",
            "LicenseType=Enterprise Site License",
            "ExpireDate=--.--.----",
            "MaxVersion=1.12.999"
        };
        UIManager.put("SyntheticaAddons.license.info", addonLicenseInfo);
        UIManager.put("SyntheticaAddons.license.key","YOUR_SYNTHETICA_ADDONS_LICENSE_KEY");

    }
    
  public boolean m_IsBatchModeActive() {
    return ca_bBatchMode;
  }    
  
  public String m_GetDocuPath() {
    return ca_sDocuPath;
  }

  public String m_GetOkText() {
    return ca_sOkText;
  }

  public String m_GetCancelText() {
    return ca_sCancelText;
  }
  
 
  /**
   * Exits without logging: any non-zero code becomes status 1, and the library is released first.
   */
  public void m_CloseAndExitNoMsg(long iExitCode) {
   if (ca_bActionPerformed) {
      return;
    }

    if (iExitCode != 0) {
      iExitCode = 1;
    }    

    ca_oJNIInterface.m_ReleaseLibrary();
    System.exit((int)iExitCode);
  }
    
  /**
   * Non-zero codes other than 1 are logged as message numbers with the insert, then collapsed to
   * exit status 1. For example, 38006 writes log 38006 and exits with 1, while 0 exits with 0
   * without logging.
   */
  public void m_CloseAndExit(long iExitCode, String sMsgInsert) {

    if (ca_bActionPerformed) {
      return;
    }

    if (iExitCode != 0) {
      if (iExitCode != 1) {
        ca_oJNIInterface.m_WriteLog((int)iExitCode, sMsgInsert);
      }
      iExitCode = 1;
    }    

    ca_oJNIInterface.m_ReleaseLibrary();
    System.exit((int)iExitCode);
  }

  /**
   * Same exit rules as m_CloseAndExit, but for callers holding only a CJNIInterface; it has no
   * ca_bActionPerformed guard.
   */
  public static void m_CloseAndExit_static(long iExitCode, String sMsgInsert, CJNIInterface lJniInterface) {

    if (iExitCode != 0) {
      if (iExitCode != 1) {
        lJniInterface.m_WriteLog((int)iExitCode, sMsgInsert);
      }
      iExitCode = 1;
    }    

    lJniInterface.m_ReleaseLibrary();
    System.exit((int)iExitCode);
  }

  /**
   * Appends a line at level 0 to the window's log view; it needs the UI, which exists only outside
   * batch mode.
   */
  public void m_InsertLogMessage(String sLogMessage) {
    oDBLoadUI.m_InsertLogMessage(sLogMessage, 0);
  }

  /**
   * Interactive mode shows a dialog built from the message number and insert; batch mode writes
   * the same number and insert to the log.
   */
  public void m_ShowMsgBox(long iMsgNr, String sMsgInsert, int iMsgBoxIconStyle) {
    if (ca_bBatchMode != true) {
      oDBLoadUI.UI_ShowMsgBox(iMsgNr, sMsgInsert, iMsgBoxIconStyle, ca_oJNIInterface);
    } else {
      ca_oJNIInterface.m_WriteLog((int)iMsgNr, sMsgInsert);
    }
  }
  
    
  /**
   * Closing the window ends the process with status 0 unless the frame is set to
   * DO_NOTHING_ON_CLOSE, which m_Show does while a load is running.
   */
  private class CUCYBDBLdWndEvntHndl extends WindowAdapter {

    public void windowClosing(WindowEvent e) {
      if (oDBLoadUI.getDefaultCloseOperation() != JFrame.DO_NOTHING_ON_CLOSE) {
        m_CloseAndExit(0, "");
      }
    }

    public void windowOpened(WindowEvent e) {
    }
  }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
      // F1 opens HTML help at context 6 inside the documentation path reported by the native
      // library.
      if (e.getKeyCode() == KeyEvent.VK_F1) {
        CallHtmlHelp.displayHtmlHelp(ca_oJNIInterface.m_GetDocuPath(), CallHtmlHelp.HH_HELP_CONTEXT, 6);
      }
    }

    // register the F1 help key listener on the window and all its components
    private void cf_RegisterComponentsKeyListener(Container oContainer) {
      oContainer.addKeyListener(this);
      for (Component loComponent : oContainer.getComponents()) {
        cf_RegisterComponentsKeyListener((Container) loComponent);
      }
    }

    /**
     * Runs the import after construction. Interactive mode shows the window, finds the file
     * through -X or a chooser, and loads it as a jar package or plain file, reporting through
     * dialogs. Batch mode repeats the native parameter check with the final flag set, and for code
     * 38999 runs the jar sequence. Failures generally end the process through the exit helpers.
     */
    public void m_Show(String[] args) {

    long lRetCode=0;
    
    // interactive mode
    if (ca_bBatchMode != true) {
      String lsCommandValue = "";
      
      // A component setup failure is only printed; the flow continues with the window as built.
      if (oDBLoadUI.cf_initComponents(ca_oJNIInterface) == false) {
        System.out.println("Error creating components");     
      }
      cf_RegisterComponentsKeyListener(oDBLoadUI);

      // Get the size of the screen
        Dimension loScreenSize = Toolkit.getDefaultToolkit().getScreenSize();



      oDBLoadUI.addWindowListener(ca_loWindowHandler);
      oDBLoadUI.cf_SetUCLookAndFeel();

      oDBLoadUI.setIconImage(oDBLoadUI.cf_GetIconResource("db_load.png", ca_oJNIInterface));            
      oDBLoadUI.setTitle(ca_oJNIInterface.m_GetUCMsg(38000) + " (" + UCVersion.VERSION + ")");

      oDBLoadUI.setSize(new Dimension(800, 600));
      // Centers an 800x600 window; on a 1920x1080 screen the location is (560, 240).
      oDBLoadUI.setLocation((loScreenSize.width - 800) / 2, (loScreenSize.height - 600) / 2);
      oDBLoadUI.cf_SetControlNames(oDBLoadUI.getContentPane(), 0);
      try { // show it on the EDT, where the log inserts run, and wait for it
        SwingUtilities.invokeAndWait(() -> oDBLoadUI.setVisible(true));
      } catch (Exception oException) {
        System.out.println(oException);
      }

      lsCommandValue = ca_oUCCommandParser.m_GetCommandArg("-X");

      // check if filename was passed by command line argument instead of dialog
      if (lsCommandValue.length() > 0) {
        // Same extension rule as in the constructor: .txt is appended unless the fourth character
        // from the end is a dot.
        if ((lsCommandValue.length() > 3) && !(lsCommandValue.substring(lsCommandValue.length() - 4, lsCommandValue.length() - 3).equals("."))) {
          lsCommandValue = lsCommandValue + ".txt";
        }
        ca_sImportFile = lsCommandValue;
      } else {
        // Create a file chooser
        JFileChooser fileChooser = new JFileChooser(ca_oJNIInterface.m_GetInputPath());

        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setDialogTitle(ca_oJNIInterface.m_GetUCMsg(38016));

          // Set a file extension filter for the local file system model
          fileChooser.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
              return f.isDirectory() || f.getName().toLowerCase().endsWith(".txt") ||
                      f.getName().toLowerCase().endsWith(".sql") ||
                      f.getName().toLowerCase().endsWith(".jar");
          }
          
          public String getDescription() {
            return "*.txt,*.sql,*.jar";
          }
          
        });

        // show the file chooser dialog
        ca_oJNIInterface.m_WriteLog(38017, ca_oJNIInterface.m_GetInputPath());
        oDBLoadUI.m_InsertLogMessage(ca_oJNIInterface.m_GetUCMsg(38017, ca_oJNIInterface.m_GetInputPath()), 3);
        // Cancelling the dialog leaves ca_sImportFile null, which leads to the error box and exit
        // below.
        if (fileChooser.showOpenDialog(oDBLoadUI) == JFileChooser.APPROVE_OPTION) {
          ca_sImportFile = fileChooser.getSelectedFile().getAbsolutePath();
        } else {
          ca_sImportFile = null;
        }
        
        // On cancel the user sees an error box, message 38006 is logged, and m_CloseAndExit logs
        // 38006 again before exiting with status 1.
        if (ca_sImportFile == null) {
          CMsgBox msgBox;
          
          msgBox = new CMsgBox(ca_oJNIInterface.m_GetUCMsg(38097),
                                  ca_oJNIInterface.m_GetUCMsg(38096),
                                  CMsgBox.ICON_ERROR, oDBLoadUI);
          msgBox.m_AddButton(ca_oJNIInterface.m_GetUCMsg(31024), "OK");
          msgBox.m_ViewMsgBox();    
          
          ca_oJNIInterface.m_WriteLog(38006);        
          m_CloseAndExit(38006, "");
        }
        ca_oJNIInterface.m_WriteLog(38017, ca_sImportFile);
        oDBLoadUI.m_InsertLogMessage(ca_oJNIInterface.m_GetUCMsg(38017, ca_sImportFile), 3);        
        // While the load runs, a close request is ignored because the window handler checks for
        // this setting.
        oDBLoadUI.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      }   

      // Keeps the endsWith calls below from running on a null path.
      if (ca_sImportFile == null) {
        ca_oJNIInterface.m_WriteLog(38004, "(null)");        
        m_CloseAndExit(38004, "");
        return;
      }
                     
     // Jar packages need a passing signature check and a successful extraction before any native
     // processing.
     if (ca_sImportFile.endsWith(".jar")) {
      // Check jar file signature
      if (checkJarFileSignature(ca_sImportFile) != 0) {
         m_CloseAndExit(38067, "");
      }
      
      if (unpackJarFile(ca_sImportFile) != 0) {
        finalDeleteDirectory(ca_sImportFile);
        m_CloseAndExit(38171, "");
      } 
      // Solution jars are already processed inside unpackJarFile through their nested main jar, so
      // only other jars are loaded here.
      if (!ca_sImportFile.endsWith("_solution.jar") ) 
      { lRetCode = ca_oJNIInterface.m_ProcessDBLoadCITFile(ca_sImportFile, ca_sCN, ca_sOU, ca_sLicDocu, ca_sSolVers);
      } 
      // The extracted tree is removed before the result is checked, so it is gone on both the
      // success and the failure path.
      finalDeleteDirectory(ca_sImportFile);
      if (lRetCode != 0)
          m_CloseAndExitNoMsg(38067);
    
      m_ShowMsgBox(38084, "", CMsgBox.ICON_INFORMATION);            
      } else { 
      lRetCode = ca_oJNIInterface.m_ProcessDBLoadFile(ca_sImportFile);
      // 0 and 1000 both count as success; 1000 adds the text of message 38220 to the completion
      // box.
      if ((lRetCode != 0) && (lRetCode != 1000)) {
        if (lRetCode == 38007) {
          CMsgBox msgBox;

          msgBox = new CMsgBox(ca_oJNIInterface.m_GetUCMsg(38097),
                                  ca_oJNIInterface.m_GetUCMsg(37095),
                                  CMsgBox.ICON_ERROR, oDBLoadUI);
          msgBox.m_AddButton(ca_oJNIInterface.m_GetUCMsg(31024), "OK");
          msgBox.m_ViewMsgBox();    
                    
        }
        // Failure codes exit with status 1 without logging; 38007 first gets its own error box.
        m_CloseAndExitNoMsg(lRetCode);
      } else {    
        if (lRetCode == 0) {
          m_ShowMsgBox(38084, "", CMsgBox.ICON_INFORMATION);            
        } else if (lRetCode == 1000) {
          m_ShowMsgBox(38084, ca_oJNIInterface.m_GetUCMsg(38220), CMsgBox.ICON_INFORMATION);            
        }              
        
        if (ca_bBatchMode == true) {
          m_CloseAndExit(0, "");
        } 
      }
      
     }

      // After the load, closing the window passes the handler's check and exits with status 0.
      oDBLoadUI.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);      
    } else {

	  // Second native pass with the final flag true; in batch mode the load itself happens on the
	  // native side.
	  lRetCode = ca_oJNIInterface.m_CheckParametersAndRun(args.length + 1, sCommandLine, "ucybdbld", ProgPath, sUserName, true);

      if (lRetCode != 0) {
        if (lRetCode == 38999) {    // signature check in batch mode
          // ca_sImportFile here is the -X value stored by the constructor; the steps match the
          // interactive jar branch, but each result ends the process.
          if (checkJarFileSignature(ca_sImportFile) != 0) {
            m_CloseAndExit(38219, "");
          }                     
          
          if ((lRetCode = unpackJarFile(ca_sImportFile)) != 0) {
            finalDeleteDirectory(ca_sImportFile);
            m_CloseAndExit(38171, "");
          }

          if (!ca_sImportFile.endsWith("_solution.jar") ) {
             lRetCode = ca_oJNIInterface.m_ProcessDBLoadCITFile(ca_sImportFile, ca_sCN, ca_sOU, ca_sLicDocu, ca_sSolVers);
          }

          finalDeleteDirectory(ca_sImportFile);          
          if (lRetCode != 0) {
            m_CloseAndExit(38067, "");
          } else {
            m_CloseAndExit(0, "");
          }
        }  else {
          System.out.println("FEHLER BEI PROCESS DBLOAD FILE: " + lRetCode);
          m_CloseAndExit(lRetCode, "");
        }
      }
      // Reached only when the native pass returned 0, so batch mode exits with status 0.
      m_CloseAndExit(0, "");
    }
  }
    
    /**
     * Parses each non-empty .xml file under the directory, recursing into subdirectories, through
     * an ISO-8859-15 reader. The first parse error shows 38194 with the insert "file|ISO-8859-15"
     * and exits; otherwise it returns 0.
     */
    private int CheckEncoding(File ExtractDir)
    {   
        String XMLFile = "";
        try
        {  
          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
          // Empty strings for these attributes block all protocols for external DTDs and schemas
          // during parsing.
          factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
          factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
          DocumentBuilder builder = factory.newDocumentBuilder();
          if(ExtractDir.exists())
          {
              File[] Content = ExtractDir.listFiles();
              for(int i=0; i < Content.length; i++)
              {
                   // Each recursive call has its own catch, so an error in a subdirectory is
                   // reported and exits from inside that call.
                   if(Content[i].isDirectory())
                        CheckEncoding(Content[i]);
                   if(Content[i].toString().endsWith(".xml"))
                   {
                       XMLFile = Content[i].toString();
                       // Empty files are skipped because a zero-length document cannot be parsed.
                       if(Content[i].length() != 0)
                       {
                            builder.parse(new InputSource(new InputStreamReader(new FileInputStream(Content[i]), "ISO-8859-15")));
                       }
                   }
              }
          }
        } catch(Exception e)
        {
            m_ShowMsgBox(38194, XMLFile + "|" + "ISO-8859-15", CMsgBox.ICON_ERROR);
            m_CloseAndExitNoMsg(38194);
        }
        return(0);
    }
    
    /**
     * Returns 0 when the jar is valid: either every file entry is unsigned, or every one is signed
     * by the same subject and issuer and the subject carries an OU. It returns 1 for mixed
     * signing, non-X.509 certificates or a missing OU, 2 for a signer mismatch, and 3 on an I/O
     * error. It also sets ca_sCN, ca_sOU and ca_sLicDocu.
     */
    public int checkJarFileSignature(Object args) {
        byte[] buffer = new byte[500];
        boolean wroteSignerInfo = false; 
        String sCitFile = new String((String) args); 
        String SubjectDN = ""; 
        String IssuerDN = ""; 
        String Valfrom = ""; 
        String Valto = ""; 
        boolean bShoulBeSined = true; 
        // Falls back to "\n" when the system property is absent.
        String Lseparator = System.getProperty("line.Separator"); 
        int counter = 0;
        
        if (Lseparator == null) 
            Lseparator = "\n"; 
    
      // Opening with verification on makes the stream check each entry's signature against the
      // manifest as it is read.
      try (JarInputStream in = new JarInputStream(new FileInputStream(sCitFile), true)) {
        JarEntry entry = in.getNextJarEntry();
        while (entry != null) {
            // META-INF entries hold the manifest and signature files, not content, so they are
            // skipped and never counted.
            while (entry.getName().startsWith("META-INF")) {                          // ignore META-Inf entries
                    in.closeEntry();
                    entry = in.getNextJarEntry();
                    if (null == entry) break;
              }
            if (null == entry) break;

          if (entry.isDirectory() == false) { 
                // An entry's code signers are known only after its data has been read to the end,
                // so the content is drained into a scratch buffer.
                while (in.read(buffer, 0, buffer.length) != -1) {
              // read the entry completely so its signers are available
              }

                if (entry.getCodeSigners() != null) { 
                    // The first file entry decides whether the whole archive must be signed; any
                    // later entry that differs returns 1.
                    if (counter == 0)           // check first file entry for signature
                        bShoulBeSined = true;
                    if (bShoulBeSined == false) { 
                        m_ShowMsgBox(38204,"", 1);
                        ca_oJNIInterface.m_WriteLog(38204, "");
                        in.closeEntry();
                        return 1; 
                    } 
                    // Only the leaf certificate of the first signer is examined.
                    CertPath path = entry.getCodeSigners()[0].getSignerCertPath(); 
                    Certificate c = (Certificate) path.getCertificates().get(0); 
                    if (!(c instanceof X509Certificate)) { 
                        m_ShowMsgBox(38204,"", 1); 
                        ca_oJNIInterface.m_WriteLog(38204, "");
                        in.closeEntry();
                        return 1; 
                    }   
                    final X509Certificate x = (X509Certificate) c; 
                    // The first signed entry fixes the subject and issuer; later entries must
                    // match both strings exactly or the check returns 2.
                    if (wroteSignerInfo == false) { 
                         wroteSignerInfo = true; 
                        SubjectDN = (x.getSubjectDN()).toString(); 
                        IssuerDN = (x.getIssuerDN()).toString(); 
                        Valfrom = (x.getNotBefore()).toString(); 
                        Valto = (x.getNotAfter()).toString();
                    } else // check the other file entries as well
                       { if ( !SubjectDN.equals((x.getSubjectDN()).toString()) || !IssuerDN.equals((x.getIssuerDN()).toString()) ) 
                        { m_ShowMsgBox(38204,"", 1); 
                         ca_oJNIInterface.m_WriteLog(38204, "");
                         in.closeEntry();
                         return 2; 
                        } 
                    }
                }else { 
                    if (0 == counter) // check first file entry for signature
                       bShoulBeSined = false;
                    if (bShoulBeSined) { 
                        m_ShowMsgBox(38204,"", 1); 
                        ca_oJNIInterface.m_WriteLog(38204, "");
                        in.closeEntry();
                        return 1; 
                    }
                } 
                counter++; 
            } 
            in.closeEntry();
            entry = in.getNextJarEntry();
        } // end while
    if (bShoulBeSined) { 
    
        // CHECK FOR LICENSE RELATED INFORMATION TO MATCH UC4 
        int OUStart = SubjectDN.indexOf("OU=");             
        int OUEnd;
        if (OUStart != -1) { 
            String SubOU = SubjectDN.substring(OUStart); 
            OUEnd = SubOU.indexOf(","); 
            if (OUEnd != -1) { 
                ca_sOU = SubOU.substring(3, OUEnd); 
                ca_sLicDocu = ca_oJNIInterface.m_GetUCMsg(38208) + SubjectDN + Lseparator 
                + ca_oJNIInterface.m_GetUCMsg(38209) + IssuerDN + Lseparator 
                + ca_oJNIInterface.m_GetUCMsg(38210) + Valfrom + Lseparator 
                + ca_oJNIInterface.m_GetUCMsg(38211) + Valto; 
                // A subject without one of these fixed CN values counts as a third-party signer:
                // its details are logged, and in interactive mode the user must confirm with YES.
                if(  !SubjectDN.contains("CN=UC4 Software") 
                   && !SubjectDN.contains("CN=Automic Software GmbH")
                   && !SubjectDN.contains("CN=CA Inc.")
                   && !SubjectDN.contains("CN=Broadcom")) { 
                    String LicInsert = ca_oJNIInterface.m_GetUCMsg(38206, "") + Lseparator 
                     + ca_oJNIInterface.m_GetUCMsg(38208) + SubjectDN + Lseparator 
                     + ca_oJNIInterface.m_GetUCMsg(38209) + IssuerDN + Lseparator 
                     + ca_oJNIInterface.m_GetUCMsg(38210) + Valfrom + Lseparator 
                     + ca_oJNIInterface.m_GetUCMsg(38211) + Valto + Lseparator + ca_oJNIInterface.m_GetUCMsg(38212); 
                     ca_oJNIInterface.m_WriteLog(38207, "");
                     ca_oJNIInterface.m_WriteLog(38208, SubjectDN);
                     ca_oJNIInterface.m_WriteLog(38209, IssuerDN);
                     ca_oJNIInterface.m_WriteLog(38210, Valfrom);
                     ca_oJNIInterface.m_WriteLog(38211, Valto);
                    if (ca_bBatchMode == false) { 
                        CMsgBox loMyBox = new CMsgBox(oDBLoadUI.getTitle(), LicInsert, 2, oDBLoadUI); 
                        loMyBox.m_AddButton(ca_oJNIInterface.m_GetUCMsg(38054), "YES"); 
                        loMyBox.m_AddButton(ca_oJNIInterface.m_GetUCMsg(38049), "NO"); 
                        // Declining logs 38006 and exits with status 0 directly, without going
                        // through m_CloseAndExit.
                        if ((loMyBox.m_ViewMsgBox()).equals("NO")) { 
                            ca_oJNIInterface.m_WriteLog(38006, ""); 
                            oDBLoadUI.dispose();
                            System.exit(0); 
                        } 
                    } 
                    ca_sCN="3DPTY"; 
                    return 0; 
                }
                ca_sCN="UC4";
                ca_oJNIInterface.m_WriteLog(38207, ""); 
                ca_oJNIInterface.m_WriteLog(38208, SubjectDN);
                ca_oJNIInterface.m_WriteLog(38209, IssuerDN);
                ca_oJNIInterface.m_WriteLog(38210, Valfrom);
                ca_oJNIInterface.m_WriteLog(38211, Valto);
                return 0;
            }else { 
                m_ShowMsgBox(38204,"", 1); 
                ca_oJNIInterface.m_WriteLog(38204, "");
                return 1;
            }
        }
        // Reached when the subject has no OU, including when no file entry was found and SubjectDN
        // is still empty.
        m_ShowMsgBox(38204,"", 1); 
        ca_oJNIInterface.m_WriteLog(38204, "");
        return 1;
    } 
    // Unsigned archives pass as third-party with an empty OU and the text of message 38213 as
    // license documentation.
    ca_oJNIInterface.m_WriteLog(38205, ""); 
    ca_sCN="3DPTY"; 
    ca_sOU=""; 
    ca_sLicDocu=ca_oJNIInterface.m_GetUCMsg(38213); 
    return 0; 
    } catch (IOException ioEx) { 
        return 3;
    }
  }

  
  /**
   * Extracts a _deploy_file.jar or _solution.jar next to itself, reads version.txt once, and for
   * solution jars signature-checks, unpacks and processes the main jar named in the first XML
   * file. It then unpacks any jars in extcit recursively and validates XML encoding, returning 0
   * on success and 1 on reported errors.
   */
  public long unpackJarFile(Object args) {
    try {
      if (!(args instanceof String)) {
        throw new RuntimeException("Invalid type for execute");
      } else {
        String sExtractPath; // the cit file path without its jar suffix
        ca_oJNIInterface.m_SetStatusBar(ca_oJNIInterface.m_GetUCMsg(38169));
        String sCitFile = (String) args;
        // The target directory is the path without its suffix: "/in/pkg_deploy_file.jar" extracts
        // to "/in/pkg". A path with neither suffix makes substring throw
        // IndexOutOfBoundsException, which the 38196 handler turns into an exit.
        if (sCitFile.indexOf("_deploy_file.jar") != -1) {
          sExtractPath = sCitFile.substring(0, sCitFile.lastIndexOf("_deploy_file.jar"));
        }
        else {
          sExtractPath = sCitFile.substring(0, sCitFile.lastIndexOf("_solution.jar"));
        }
        File checkDirExists = new File(sExtractPath);
        // A directory left from an earlier run is removed first, so stale files cannot mix with
        // the new content.
        if (checkDirExists.exists()) {
          // delete the extracted folder if it exist already.
          deleteDirectory(checkDirExists);
        }

            try (ZipFile zipFile = new ZipFile(sCitFile)) {
                // extract all the entries of the citFile.jar file
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                // Canonical root with a trailing separator, so a sibling such as "/in/pkg2" does
                // not pass the prefix test.
                String sExtractRoot = checkDirExists.getCanonicalPath() + File.separator;
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    name = sExtractPath + File.separator + name;
                    File file = new File(name);
                    // skip entries that would be written outside the extraction directory
                    if (!file.getCanonicalPath().startsWith(sExtractRoot)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                    } else { // make sure parent directory exist
                        file.getParentFile().mkdirs();
                        try (InputStream is = zipFile.getInputStream(entry)) // create an input stream for this file
                                {
                            // write the current entry to disk
                            try (FileOutputStream os = new FileOutputStream(file)) {
                                long bytesRead = 0;
                                int blockSize = 8192;
                                byte[] buf = new byte[blockSize];
                                long size = entry.getSize();
                                // Copies exactly the entry's recorded size in blocks of at most
                                // 8192 bytes; a 20000-byte entry is read as 8192, 8192 and 3616.
                                while (bytesRead < size) {
                                    int bytesToRead = (int) Math.min(blockSize, size - bytesRead);
                                    int n1 = is.read(buf, 0, bytesToRead); // n1 is the number of bytes read, must be <= bytesToRead 
                                    bytesRead += n1;
                                    os.write(buf, 0, n1);
                                }
                                // Gives the extracted file the entry's timestamp.
                                file.setLastModified(entry.getTime());
                            }
                        }
                    }
                }
            }

            // Jars without either suffix, such as nested extcit jars, are deleted once extracted.
            if (!(sCitFile.endsWith("_deploy_file.jar")) && !(sCitFile.endsWith("_solution.jar"))) {
              // delete the extracted nested jar file
              File delJar = new File(sCitFile);
              delJar.delete();
            }
            // Only the first archive to reach this point sets the version; nested archives reuse
            // it.
            if (Objects.equals(ca_sSolVers, "")) { 
              try (BufferedReader readVers = new BufferedReader(
                new FileReader(sExtractPath + File.separator + "version.txt", StandardCharsets.ISO_8859_1))) {
                ca_sSolVers = readVers.readLine();
              }
                // An empty version.txt makes readLine return null, which is reported as 38271.
                if (ca_sSolVers == null) { 
                  ca_oJNIInterface.m_WriteLog(38271,"version.txt");
                  m_ShowMsgBox(38271, "version.txt", CMsgBox.ICON_ERROR);       
                  return 1;
                }
            }                         
            // For solution jars the first top-level .xml file decides the outcome, because every
            // branch below returns.
            if (sCitFile.endsWith("_solution.jar")) {
              File[] FileList = checkDirExists.listFiles(); 
              for (int i = 0; i < FileList.length; i++) {
                if ( FileList[i].isDirectory() ) { continue; }
                   if ( FileList[i].toString().endsWith(".xml") ) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                    factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
                    DocumentBuilder builder = factory.newDocumentBuilder(); 
                    Document doc = builder.parse( FileList[i].getAbsoluteFile()); 
                    // The first RA_solution element's name attribute names the main jar inside the
                    // extracted directory.
                    Element raSolutionElement = (Element) doc.getElementsByTagName("RA_solution").item(0);
                    if (raSolutionElement != null) { 
                        String jarFile = sExtractPath + File.separator + raSolutionElement.getAttribute("name"); 
                        File checkFileExists  = new  File(jarFile);
                        if (checkFileExists.exists() && checkFileExists.isFile()) {
                            
                            // The nested check overwrites the static signer fields, so the
                            // processing call below uses the main jar's signer.
                            if (checkJarFileSignature(jarFile) != 0)   // signature check
                                return 1;
                            if ((unpackJarFile(jarFile)) != 0)
                                return 1;
                              long lRetCode = ca_oJNIInterface.m_ProcessDBLoadCITFile(jarFile, ca_sCN, ca_sOU, ca_sLicDocu, ca_sSolVers);
                              if (lRetCode != 0) {
                                // On a processing failure the top-level import directory is
                                // removed and the process exits with status 1, unlogged.
                                finalDeleteDirectory(ca_sImportFile);
                                m_CloseAndExitNoMsg(38067);
                              } 
                              // Plugins are loaded from the outer solution jar, and that result
                              // becomes the return value.
                              lRetCode = ca_oJNIInterface.m_ProcessDBLoadPlugins(sCitFile);
                              return lRetCode;
                        } else { // main solution file could not be loaded
                            ca_oJNIInterface.m_WriteLog(38166, jarFile);
                            m_ShowMsgBox(38166, jarFile, CMsgBox.ICON_ERROR);
                            return 1; 
                        } 
                    } else  { 
                        ca_oJNIInterface.m_WriteLog(38147, "RA_solution"); 
                        m_ShowMsgBox(38147, "RA_solution", CMsgBox.ICON_ERROR);
                        return 1;
                    } 
                } 
              } // for loop ends
            // A solution directory with no top-level .xml file ends here with message 38258.
            m_ShowMsgBox(38258,"components.txt", CMsgBox.ICON_ERROR);
            return 1; 
            }
            // check and unpack extcit
            File extCitDir = new File(sExtractPath + File.separator + "extcit");
            // Each .jar directly under extcit is unpacked recursively; the first failure returns
            // 1.
            if (extCitDir.exists()) {
                String[] Content = extCitDir.list();
                String sExtCitDir = extCitDir.toString(); 
                for (int i = 0; i < Content.length; i++) {
                    if (Content[i].endsWith(".jar")) {
                      if (unpackJarFile(sExtCitDir + File.separator + Content[i]) != 0)
                        return 1;
                    }
                }
            }
            // CheckEncoding exits on its own after a parse error, so in practice only 0 comes back
            // here.
            if (CheckEncoding(checkDirExists) != 0)
              return 1;
        }                   
    } catch (IndexOutOfBoundsException e) {
      m_ShowMsgBox(38196,"", CMsgBox.ICON_ERROR);
      m_CloseAndExit(38196, "");
      
    } catch (FileNotFoundException e) {
      ca_oJNIInterface.m_WriteLog(38166,"version.txt");
      m_ShowMsgBox(38166, "version.txt", CMsgBox.ICON_ERROR);  
      return 1; 
    } catch (Exception e) {
      ca_oJNIInterface.m_WriteLog(38147, "citComponent"); 
      m_ShowMsgBox(38147, "citComponent", CMsgBox.ICON_ERROR);
        return 1; 
    }
    return 0;
  }
    
    /**
     * Deletes the contents depth first, then the directory itself; the result is that final
     * delete, so it is false for a path that does not exist.
     */
    public boolean deleteDirectory(File path) { 
    if (path.exists()) { 
      File files[] = path.listFiles(); 
      for (int i = 0; i < files.length; i++) { 
        if (files[i].isDirectory()) { 
          deleteDirectory(files[i]);
        } 
        else { 
          files[i].delete();
        } 
      }
    } 
    return (path.delete());
  }  
      
    /**
     * Recomputes the extraction directory the same way unpackJarFile does and removes it if
     * present; paths ending in _deploy_file.jar are stripped of that suffix, and all others are
     * treated as _solution.jar.
     */
    private void finalDeleteDirectory(Object args) {
    String sCitFile = (String) args;
    String sExtractPath; // the cit file path without its jar suffix
    if (sCitFile.endsWith("_deploy_file.jar")) {
      sExtractPath = sCitFile.substring(0, sCitFile.lastIndexOf("_deploy_file.jar"));
    } 
    else {
      sExtractPath = sCitFile.substring(0, sCitFile.lastIndexOf("_solution.jar"));
    } 
    File checkDirExists = new File(sExtractPath);
    if (checkDirExists.exists()) { 
        // delete the extracted folder if it exist already.
        deleteDirectory(checkDirExists);
    }
  }
  
  /**
   * @param args the command line arguments
   */
  public static void main(String[] args) {

    // Construction may already exit the process (version request or startup failure); otherwise
    // m_Show runs the import.
    CUCYDBLoad loMainClass = new CUCYDBLoad(args);
    loMainClass.m_Show(args);
  }

  /**
   * Returns null in batch mode, since the window is built only in interactive mode.
   */
  public UCYDBLoadUI getDBLoadUI() {
    return oDBLoadUI;
  }
}

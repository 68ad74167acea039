/*
 * Connects a Java Swing front end to a native library loaded by name, passing calls out through
 * private native methods and taking calls back through public static methods. m_InitializeLibrary
 * must run first, because it loads the library and stores the CUCYDBLoad reference that most
 * callbacks use to reach the UI and the batch-mode flag. The progress bar, the status label and
 * the three tree roots are static fields. The instance that registers them and the static
 * callbacks invoked from native code therefore share one set. Each tree is filled in two steps: a
 * root node is stored, then the native fill method is called, which calls back once per entry to
 * add nodes under that root.
 */
package com.prirarex.ucdbload;

import com.prirarex.CClientBrowser;
import com.prirarex.CClientNode;
import com.prirarex.CMsgBox;
import com.prirarex.CUserBrowser;
import com.prirarex.CUserGroupBrowser;
import com.prirarex.CUserGroupNode;
import com.prirarex.CUserNode;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Most instance wrappers pass their arguments straight to the matching native method, adding
 * string lengths where the native signature asks for them. The static m_CallBack methods let
 * native code open dialogs and update widgets.
 */
public class CJNIInterface { 
   
   /**
    * Set by m_InitializeLibrary. The callbacks that log, set the title or open dialogs read it
    * without a null check, so they must not be reached before initialization.
    */
   private static CUCYDBLoad           ca_oRefLoad               = null;
   /**
    * Holds the most recently constructed instance. Static callbacks pass it to the browser dialogs
    * and use it to look up message texts.
    */
   private static CJNIInterface        ca_JNIInterface           = null;
   /**
    * The progress bar and status label are optional, and every method that touches them skips the
    * update while they are null.
    */
   private static JProgressBar         ca_oRefProgressBar        = null;
   private static JLabel               ca_oRefStatusBar          = null;
   /**
    * These are the current target roots for the three browser fills. Each one is replaced by its
    * m_Fill method and stays set afterwards, so a later callback of that kind adds to the last
    * registered tree.
    */
   private static DefaultMutableTreeNode ca_oClientRootNode      = null;      
   private static DefaultMutableTreeNode ca_oUserRootNode        = null;      
   private static DefaultMutableTreeNode ca_oUserGroupRootNode   = null;      

   public CJNIInterface() {
      // Creating another instance replaces the one that the static callbacks use.
      ca_JNIInterface = this;
   }
   
   private native long    JNIProcessDBLoadFile                    (String sDBLoadFile, int  iDBLoadFileLength);
   private native long    JNIProcessDBLoadCITFile                 (String sDBLoadFile, int  iDBLoadFileLength,  
                                                                   String sCN,        String sOU, 
                                                                   String sDocuString,
                                                                   String ca_sSolVers);
   private native int     JNICheckEH                              ();
   private native long    JNIProcessDBLoadPlugins                 (String sDBLoadFile, int  iDBLoadFileLength);
   private native boolean JNISaveILMSettings                      (int     AOLP,
                                                                   String  ContStat,
                                                                   String  ContRep,
                                                                   String  ContMisc,
                                                                   boolean DoSwitchIn);
   private native boolean JNISaveEnterTablespace                  (String  tsData,
                                                                   String  tsIndex);
   private native boolean JNISetExistingMode                      (String  cExistingMode, int iExistingModeLength);
   private native boolean JNIFillClientBrowserData                (boolean bViewClientZero);
   private native boolean JNIFillUserBrowserData                  ();
   private native boolean JNIFillUserGroupBrowserData             ();
   private native boolean JNISetBatchModeClient                   (int  iClient);
   private native long    JNIConnectToDatabase                    ();
   private native long    JNIInitializeLibrary                    (String sIniFile, 
                                                                   boolean bBatchMode, 
                                                                   String sStartParameter, 
                                                                   String sUserDir,
                                                                   String sJavaVersion);
   private native boolean JNISetDefaultUser                       (String  sDefaultUser,      int iDefaultUserLength);
   private native boolean JNISetDefaultUserGroup                  (String  sDefaultUserGroup, int iDefaultUserGroupLength);
   private native boolean JNISetACL_Load                          (String  sACL_Load);
   private native boolean JNISetIgnoreMissionOHLinks              (String  sIgnoreMissionOHLinks);
   private native String  JNIGetDatabaseInformation               ();
   private native String  JNIGetDocuPath                          ();
   private native String  JNIGetInputPath                         ();
   private native int     JNICheckParametersAndRun                (int     iArgc,
                                                                   String  sArgv, 
                                                                   String  sProgName, 
                                                                   String  sProgPath, 
                                                                   String  sUserName, 
                                                                   boolean bDoRun);
   private native boolean JNISetLanguage                          (String  sLang);
   private native boolean JNIReleaseLibrary                       ();
   private native String  JNIGetUCMsg                             (int     iMsgNr,     String sMsgInsert,int iMsgInsertLength);
   private native boolean JNIWriteLog                             (int     iMsgNr,     String sLogText,  int iLogTextLength);
                         
   public long m_InitializeLibrary(boolean bBatchMode, 
                                   String sIniFile, 
                                   String sStartParameter, 
                                   String sUserDir, 
                                   CUCYDBLoad oRefLoad) {
      try {
         // The library is loaded before any state is stored. On failure ca_oRefLoad keeps its
         // previous value and no native method is called.
         System.loadLibrary("ucybdbld");
      } catch (SecurityException | UnsatisfiedLinkError oException) {
         System.out.println("Library load failed: " + oException.getMessage());
         // A fixed return code is returned instead of an exception. The catch covers both a
         // library that cannot be linked and a security manager refusing the load.
         return 36116L;
      }
      ca_oRefLoad = oRefLoad;
      // Resolves the ini path. An empty name becomes ucybdbld.ini in the working directory, a bare
      // name is placed in the working directory, and a name that contains the platform separator
      // is kept as is. For example, with user.dir set to /work on Unix, "my.ini" becomes
      // "/work/my.ini" and "conf/my.ini" passes unchanged. sIniFile must not be null.
      if (sIniFile.length() > 0) {
         if (sIniFile.indexOf(System.getProperty("file.separator")) == -1) {
            sIniFile  = System.getProperty("user.dir") +
                        System.getProperty("file.separator") +
                        sIniFile; 
         }
      } else {
         sIniFile    = System.getProperty("user.dir") + 
                       System.getProperty("file.separator") + 
                       "ucybdbld.ini"; 
      }
      // The running Java version goes to the native side with the other settings, and the native
      // result code is returned unchanged.
      String sJavaVersion = System.getProperty("java.version");                                   
      return JNIInitializeLibrary(sIniFile, bBatchMode, sStartParameter, sUserDir, sJavaVersion);
      
   }
   
   /**
    * Only forwards to native code; the static widget, root and load references stay set after
    * release.
    */
   public boolean m_ReleaseLibrary() {
      return JNIReleaseLibrary();
   } 
   
   public void m_SetStatusBarRef(JLabel oRefStatusBar) {
      if (oRefStatusBar != null) {
         ca_oRefStatusBar = oRefStatusBar;
      }
   }
   
   /**
    * Writes the text into the progress bar, not the status label. It switches the bar to
    * indeterminate mode until a numeric progress callback arrives, and always returns true.
    */
   public boolean m_SetStatusBar(String Text) {
      if (ca_oRefProgressBar != null) {
         ca_oRefProgressBar.setIndeterminate(true);
         ca_oRefProgressBar.setString(Text);
      }
      return true;
   }
    
   /**
    * Native code calls this to show a line in the status label. It does nothing until
    * m_SetStatusBarRef has registered a label.
    */
   public static boolean m_CallBackStatusBarInfo(String sValue) {
      if (ca_oRefStatusBar != null) {
         ca_oRefStatusBar.setText("");
         ca_oRefStatusBar.setText(sValue);
          
         // The label is cleared, set, then painted at once through its Graphics instead of waiting
         // for a repaint from the event queue.
         ca_oRefStatusBar.update(ca_oRefStatusBar.getGraphics());
      }
      return true;
   }
   
   public void m_SetProgressBarRef(JProgressBar  oRefProgressBar) {
      if (oRefProgressBar != null) {
         ca_oRefProgressBar = oRefProgressBar;
         // String painting is switched on here because the progress callbacks show their text or
         // percentage inside the bar.
         ca_oRefProgressBar.setStringPainted(true); 
      }      

   }
   
   public static boolean m_CallBackSetLogWindowMsg(String sLogWindowMsg, int iMsgType) {
      // Messages are dropped silently when no UI exists. iMsgType is passed to the UI without
      // being checked.
      if (ca_oRefLoad.getDBLoadUI() != null) {
         ca_oRefLoad.getDBLoadUI().m_InsertLogMessage(sLogWindowMsg, iMsgType);
      }
      return true;
   }
   
   /**
    * Native code calls this during JNIFillClientBrowserData, once per client. Entries that arrive
    * while no root is registered are ignored, and true is returned either way.
    */
   public static boolean m_CallBackFillClientBrowserData(String sClientVal, int iClientValue) {
      
      if (ca_oClientRootNode != null) { 
         ca_oClientRootNode.add(new CClientNode(sClientVal, iClientValue));
      }
      return true;
   }
   
   
   /**
    * Static counterpart of m_SetStatusBar for native callers, with the same indeterminate-mode
    * switch.
    */
   public static boolean m_CallBackSetStatusBar(String Text) {
      if (ca_oRefProgressBar != null) {
         ca_oRefProgressBar.setIndeterminate(true);
         ca_oRefProgressBar.setString(Text);
      }
      
      return true;
   }   
     
   public static boolean m_CallBackSetStatusBar(int iValue) {
            
      // Values above 100 are clamped, but values below zero are not. For example, 130 shows "100%"
      // with value 100, while 42 shows "42%". The bar leaves indeterminate mode so the numeric
      // value becomes visible.
      if (iValue > 100) {
         iValue = 100;
      }
      if (ca_oRefProgressBar != null) {
         if (ca_oRefProgressBar.isIndeterminate()) {
            ca_oRefProgressBar.setIndeterminate(false);
         }
         ca_oRefProgressBar.setValue(iValue);
         ca_oRefProgressBar.setString(String.valueOf(iValue) + "%");
          
      }        
      return true;
   }    
   
   /**
    * Groups users under one client node per client number and creates that node on first use.
    * Native code can therefore report users in any client order. Returns true whether or not a
    * root is registered.
    */
   public static boolean m_CallBackFillUserBrowserData(String sUserName, int iClientValue) {
      CClientNode         loCurrClient = null;    
      
      if (ca_oUserRootNode != null) { 
         // A linear search over the root's children. Every child is cast to CClientNode, so the
         // root must hold only client nodes. loCurrClient is reset after each mismatch so it ends
         // up null when no child matched.
         Enumeration loEnumClients = ca_oUserRootNode.children();
         while (loEnumClients.hasMoreElements()) {
            loCurrClient   = (CClientNode)loEnumClients.nextElement();
            if (loCurrClient.m_GetClientNr() == iClientValue) {
               break;
            }
            loCurrClient   = null;
         }
         if (loCurrClient == null) {
            // A new client node gets a label padded to at least four digits: 7 becomes "0007", and
            // 12345 stays "12345".
            DecimalFormat  loMyFormat = new DecimalFormat("0000");
            loCurrClient   = new CClientNode(loMyFormat.format(iClientValue), 
                                             iClientValue);
            ca_oUserRootNode.add(loCurrClient);
         }      
         loCurrClient.add(new CUserNode(sUserName, iClientValue));
         return true;
      }
      return true;
      
   }
   
   /**
    * Uses the same grouping and client-node creation as the user callback, but adds CUserGroupNode
    * entries under the user group root.
    */
   public static boolean m_CallBackFillUserGroupBrowserData(String sUserGroupName, int iClientValue) {
      CClientNode         loCurrClient = null;    
      
      if (ca_oUserGroupRootNode != null) { 
         Enumeration loEnumClients = ca_oUserGroupRootNode.children();
         while (loEnumClients.hasMoreElements()) {
            loCurrClient   = (CClientNode)loEnumClients.nextElement();
            if (loCurrClient.m_GetClientNr() == iClientValue) {
               break;
            }
            loCurrClient   = null;
         }
         if (loCurrClient == null) {
            DecimalFormat  loMyFormat = new DecimalFormat("0000");
            loCurrClient   = new CClientNode(loMyFormat.format(iClientValue), 
                                             iClientValue);
            ca_oUserGroupRootNode.add(loCurrClient);
         }      
         loCurrClient.add(new CUserGroupNode(sUserGroupName, iClientValue));
         return true;
      }
      return true;
      
   }
   
   /**
    * The title is changed only when a UI exists; in every case true is returned to the native
    * caller.
    */
   public static boolean m_CallBackSetApplicationTitle(String sApplicationTitle) {
      if (ca_oRefLoad.getDBLoadUI() != null) {
         ca_oRefLoad.getDBLoadUI().setTitle(sApplicationTitle);
      }
      return true;
   }
   
   /**
    * Shows the mode selection dialog and reduces its answer to one character. The result is the
    * first character of the returned string, or a space when the string is empty; for example,
    * "ABC" yields 'A'.
    */
   public static char m_CallBackViewLoadMethodeDialog(String sTitleText, 
                                                      String sModeDefinition) {

      CDBLoadModeSelect loMySelection;
      String            lsRetString = "";
      
      loMySelection = new CDBLoadModeSelect(ca_oRefLoad,
                                            ca_oRefLoad.getDBLoadUI().getTitle(), 
                                            sModeDefinition);
      lsRetString = loMySelection.m_View(sTitleText, sModeDefinition);
      System.out.println("RetString: "+lsRetString);
      if (lsRetString.length() != 0) {
         return lsRetString.charAt(0);
      }
      return ' ';
   }
   
   /**
    * Returns whatever the dialog's m_show reports. The values entered in the dialog are not read
    * here.
    */
   public static boolean m_CallBackViewILMSettings(boolean bShowSitch,
                                                   String  ContStat,
                                                   String  ContRep,
                                                   String  ContMisc,
                                                   int     iAnzOLP) {
      CDBLoadILMSettings loMyILMSettingsDlg;
      
      loMyILMSettingsDlg = new CDBLoadILMSettings(ca_oRefLoad.getDBLoadUI(),
                                                  ContStat,
                                                  ContRep,
                                                  ContMisc,
                                                  iAnzOLP,
                                                  bShowSitch);
      return loMyILMSettingsDlg.m_show();
   } 
   
   public static boolean m_CallBackViewEnterTableSpace(boolean showUi,
                                                   String  tsData,
                                                   String  tsIndex) {
	   
	  // When showUi is false, no dialog is created and false is returned at once.
	  if (!showUi) {
		  return showUi;
	  }	   
	  CDBLoadEnterTablespace loadEnterTablespace = new CDBLoadEnterTablespace(ca_oRefLoad.getDBLoadUI(),
			  tsData,
			  tsIndex);
	  return loadEnterTablespace.showIt();
	  
   }    
   
   public static String m_CallBackViewASSettings() {
      CDBLoadASSettings loMyASSettingsDlg;
      
      loMyASSettingsDlg = new CDBLoadASSettings(ca_oRefLoad.getDBLoadUI());
      return loMyASSettingsDlg.m_show();
   }   
      
   /**
    * The client browser always opens with client zero visible, and the dialog's int result goes
    * back to native code.
    */
   public static int m_CallBackViewClientBrowser() {
      CClientBrowser loMyClientBrowser;
      
      loMyClientBrowser = new CClientBrowser(ca_oRefLoad.getDBLoadUI(), ca_JNIInterface);
      loMyClientBrowser.m_SetViewClientZero(true);
      return loMyClientBrowser.m_ViewDialog();
   }
   
   public static String m_CallBackViewUserBrowser() {
      CUserBrowser loMyUserBrowser;
      
      loMyUserBrowser = new CUserBrowser(ca_oRefLoad.getDBLoadUI(), ca_JNIInterface);
      return loMyUserBrowser.m_ViewDialog();
   }
   
   public static String m_CallBackViewUserGroupBrowser() {
      CUserGroupBrowser loMyUserGroupBrowser;
      
      loMyUserGroupBrowser = new CUserGroupBrowser(ca_oRefLoad.getDBLoadUI(), ca_JNIInterface);
      return loMyUserGroupBrowser.m_ViewDialog();
   }
      
   /**
    * Returns the id of the pressed button as a long. In batch mode no dialog is shown and 0 is
    * returned.
    */
   public static long m_CallBackViewMsgBox (String sMessage,
                                            String sButtonDef, 
                                            int iMsgState) {
      CMsgBox             loMsgBox        = null;
      String              lsMsgResult     = "";                               
      
      if (ca_oRefLoad.m_IsBatchModeActive()) {
         return 0L;
      }
      // A frame that is never shown is created only to carry the application icon as the message
      // box owner.
      JFrame loDummyFrame = new JFrame();
      URL resourceURL     = CUCYDBLoad.class.getResource("Images/db_load.png");
      loDummyFrame.setIconImage((new ImageIcon(resourceURL)).getImage());
      loMsgBox          = new CMsgBox("ucybdbld",
                                               sMessage,
                                               iMsgState,
                                               loDummyFrame);
      // With no definition, a single Ok button with id 38029 is added. Otherwise the definition is
      // a colon-separated list of message numbers. For example, "12:34" adds two buttons labelled
      // with the texts of messages 12 and 34, with ids "12" and "34". Any part that is not an
      // integer makes Integer.parseInt throw NumberFormatException.
      if (sButtonDef.length() <= 0) {               
         loMsgBox.m_AddButton("Ok", "38029");    
      } else {
         String[] lsaButtons = sButtonDef.split(":");
         for (int liIndex = 0; liIndex < lsaButtons.length; liIndex++) {
            loMsgBox.m_AddButton(ca_JNIInterface.m_GetUCMsg(Integer.parseInt(lsaButtons[liIndex])), lsaButtons[liIndex]);         
         }   
         
      }
      lsMsgResult = loMsgBox.m_ViewMsgBox();    
         
                                       
      // The chosen button id is parsed back to a number; a non-numeric result throws
      // NumberFormatException.
      return Long.parseLong(lsMsgResult);
   }
   
   /**
    * Checks the product version through CVersionSelect. A nonzero check result is passed to
    * m_CloseAndExit, and the version definition is returned only if that call comes back.
    */
   public static String m_CallBackGetVersionDef(String sProduct,
                                                String sVersion, 
                                                String sDBLoadFile) {
                                              
      CVersionSelect  loMyVersion;
      long            llVersionRet = 0;
      
      loMyVersion = new CVersionSelect(ca_JNIInterface, ca_oRefLoad) ;                      
      llVersionRet = loMyVersion.m_CheckVersion(sProduct,sVersion,sDBLoadFile);
      if (llVersionRet != 0)  {                                       
         ca_oRefLoad.m_CloseAndExit(llVersionRet,"");
      }                                      
      return loMyVersion.m_GetVersionDefinition();        
   }    
   
   /**
    * Both overloads fetch a message text from native code. This one sends an empty insert with
    * length zero.
    */
   public  String    m_GetUCMsg                          (int     iMsgNr) {
      return JNIGetUCMsg(iMsgNr, "", 0);
   }
   public  String    m_GetUCMsg                          (int     iMsgNr,
                                                          String  sMsgInsert) {
      // sMsgInsert must not be null, because its length is sent along with it.
      return JNIGetUCMsg(iMsgNr, sMsgInsert, sMsgInsert.length());
   }
   
   public  boolean   m_WriteLog                          (int     iMsgNr,String  sLogText) {
      return JNIWriteLog(iMsgNr, sLogText, sLogText.length());
   } 
   
    public  boolean   m_WriteLog                          (int     iMsgNr) {
       // Without log text, an empty string is sent with length -1 rather than 0, unlike the
       // message overload.
       return JNIWriteLog(iMsgNr, "", -1);
    } 
   
   public  boolean   m_SetLanguage                       (String  sLang) {
      return JNISetLanguage(sLang);
   }
   
   public  String m_GetDocuPath                      () {
      return JNIGetDocuPath();
   } 
   
   public  String m_GetInputPath                      () {
      return JNIGetInputPath();
   }
   
   public  String    m_GetDatabaseInformation                () {
      return JNIGetDatabaseInformation();
   } 
   
   /**
    * This wrapper and the other length-carrying wrappers below call length() on their string
    * argument. A null argument therefore throws NullPointerException before any native call.
    */
   public boolean    m_SetDefaultUser                        (String  sDefaultUser) {
      return JNISetDefaultUser(sDefaultUser, sDefaultUser.length());
   }
   

   public boolean    m_SetDefaultUserGroup                   (String  sDefaultUserGroup) {
      return JNISetDefaultUserGroup(sDefaultUserGroup, sDefaultUserGroup.length());
   }
   
   public boolean    m_SetACL_Load                           (String  sACL_Load) {
      return JNISetACL_Load(sACL_Load);
   }
   
   public boolean    m_SetIgnoreMissingOHLinks               (String  sIgnoreMissionOHLinks) {
      return JNISetIgnoreMissionOHLinks(sIgnoreMissionOHLinks);
   }
   
   public long    m_ConnectToDatabase                     () {
      return JNIConnectToDatabase();
   }
   
   public boolean    m_SetExistingMode                       (String cExistingMode) {
      return JNISetExistingMode(cExistingMode, cExistingMode.length());
   }
   
   public boolean    m_SaveILMSettings                       (int     AOLP,
                                                              String  ContStat,
                                                              String  ContRep,
                                                              String  ContMisc,
                                                              boolean DoSwitchIn) {
      return JNISaveILMSettings(AOLP,
                                ContStat,
                                ContRep,
                                ContMisc,
                                DoSwitchIn);
   }
   
   public boolean    m_SaveEnterTablespace                       (String  tsData,
                                                              String  tsIndex) {
	     return JNISaveEnterTablespace(tsData,
	                               tsIndex);
   }   
   
   public int        m_CheckEH                               () {
      return JNICheckEH();
   }
   
   
    
   /**
    * Forwards the client number unchanged; no range check happens on the Java side.
    */
   public boolean    m_SetBatchModeClient                    (int  iClient) {
      return JNISetBatchModeClient(iClient);
   }
   
   public int        m_CheckParametersAndRun                 (int     g_Argc,
                                                              String  g_Argv,
                                                              String  g_ProgName,
                                                              String  ProgPath,
                                                              String  sUserName,
                                                              boolean bDoRun) {
      return JNICheckParametersAndRun(g_Argc,
                                      g_Argv, 
                                      g_ProgName,
                                      ProgPath, 
                                      sUserName,
                                      bDoRun);
   }    
                                    
   
   /**
    * Sends the file name and its character length, and returns the native result code unchanged.
    */
   public long    m_ProcessDBLoadFile                     (String cDBLoadFile) {
      return JNIProcessDBLoadFile(cDBLoadFile, cDBLoadFile.length());
   }
   
   /**
    * Only the file name's length is added; the other strings pass through as given.
    */
   public long    m_ProcessDBLoadCITFile                  (String cDBLoadFile, String sCN, String sOU, String sDocuString, String ca_sSolVers) {
      return JNIProcessDBLoadCITFile(cDBLoadFile, cDBLoadFile.length(), sCN, sOU, sDocuString, ca_sSolVers);
   }
   
   public long    m_ProcessDBLoadPlugins                 (String cDBLoadFile) {
      return JNIProcessDBLoadPlugins(cDBLoadFile, cDBLoadFile.length());
   } 
   
   /**
    * The root must be stored before the native call, because native code fills it through
    * m_CallBackFillClientBrowserData during that call. bViewClientZero is forwarded as is.
    */
   public boolean     m_FillClientBrowserData                (DefaultMutableTreeNode oClientRootNode,
                                                              boolean bViewClientZero){
      ca_oClientRootNode = oClientRootNode;                                                        
      return JNIFillClientBrowserData(bViewClientZero);
   }
   
   /**
    * Follows the same order as the client fill: the root is registered first, then the native call
    * adds users through m_CallBackFillUserBrowserData, grouped by client.
    */
   public boolean     m_FillUserBrowserData                  (DefaultMutableTreeNode oUserRootNode){
      ca_oUserRootNode = oUserRootNode;                                                        
      return JNIFillUserBrowserData();
   }
   
   /**
    * The root is registered before JNIFillUserGroupBrowserData, which adds groups through
    * m_CallBackFillUserGroupBrowserData, grouped by client number.
    */
   public boolean     m_FillUserGroupBrowserData             (DefaultMutableTreeNode oUserGroupRootNode){
      ca_oUserGroupRootNode = oUserGroupRootNode;                                                        
      return JNIFillUserGroupBrowserData();
   }   
}

/*
 * Opens a native help viewer through JNI. displayHtmlHelp lazily creates one shared instance,
 * whose constructor loads the native library matching the JVM's data model and architecture, then
 * passes the help path, command code and topic to the native method.
 */
package com.uc4.help;

/**
 * This class implements an interface to the Microsoft HTMLHelp
 * processor with the help of JNI.
 */
public class CallHtmlHelp {

	public static final int HH_DISPLAY_TOPIC = 0x00;
	public static final int HH_DISPLAY_TOC = 0x01;
	public static final int HH_HELP_CONTEXT = 0x0F;
	
	private static CallHtmlHelp callHtmlHelp = null;
		
	public CallHtmlHelp () {
		try {
			String sSunOsArch = System.getProperty("os.arch");
			String sSunArchDataModel = System.getProperty("sun.arch.data.model");
			
			if (sSunArchDataModel.equals("32")) {
				System.loadLibrary("CallHtmlHelp");
			} else {
				if (sSunOsArch.equalsIgnoreCase("IA64")) {
					System.loadLibrary("CallHtmlHelpIA64");
				} else {
					System.loadLibrary("CallHtmlHelpX64");
				}
			}
		}
		catch (UnsatisfiedLinkError e)  {
			// A failed load is only printed; the later native call then throws
			// UnsatisfiedLinkError.
			e.printStackTrace();
		}
	} 
	
	
	public static void displayHtmlHelp(String helpPath, int command, int topicID) {
		
		if (callHtmlHelp == null) {
			callHtmlHelp = new CallHtmlHelp();
		}
		
		callHtmlHelp.callHtmlHelpDLL(helpPath, command, topicID);
	}
	
	public native void callHtmlHelpDLL(String helpPath, int command, int topicID);
	
	
}

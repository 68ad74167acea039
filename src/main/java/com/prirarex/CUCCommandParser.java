package com.prirarex;

/**
 * Command line parser
 */
public class CUCCommandParser 
{
    public String      ca_sCommandLine = "";
    public String      ca_sOrigCommandLine = "";

    /**
     * 
     * @param sCommandArgs Pass the command parameters / arguments here
     */
    public CUCCommandParser(String sCommandArgs[])
    {
        int        li;

        if (sCommandArgs != null)
        { // Save the command arguments to access these with  m_GetCommandArg
            for (li = 0;li<sCommandArgs.length;li++)
            {
                // Each argument gets a leading blank, so every flag can be found as " -NAME".
                ca_sCommandLine += " " + sCommandArgs[li];
            }
        }
        ca_sOrigCommandLine = ca_sCommandLine;
        // The search runs on the upper-case copy, so lookups ignore case. Values are cut from
        // ca_sOrigCommandLine at the same positions, so both strings must match character for
        // character.
        ca_sCommandLine = ca_sCommandLine.toUpperCase();
    }

    /**
     * Returns the commandline content to the given command
     * @param sCommand the command to look up, with or without leading -
     * @return the value following the command, or an empty string if not found
     */
    public String m_GetCommandArg(String sCommand)
    {
        String     sCommandValue = "";
        int        liFoundIndex;
        int        liEndCommandPos;

        if (ca_sCommandLine == "")
        { // no command line available
            return ca_sCommandLine;
        }

        sCommand = sCommand.toUpperCase();
        if (sCommand.startsWith("-") == false)
        { // no -
            sCommand = "-" + sCommand;
        }

        // The +1 moves past the blank onto the dash, and a miss (-1) becomes 0. A prefix also
        // matches: "-P" finds "-PW".
        liFoundIndex = ca_sCommandLine.indexOf(" " + sCommand) + 1;
        if (liFoundIndex > 0)
        { // The paramaeter has been found
            liEndCommandPos = ca_sCommandLine.indexOf(" -",liFoundIndex+1);
            // indexOf gives -1 when no later flag follows. The value then runs to the end, keeping
            // its leading blank: " -pw x" gives " x".
            if (liEndCommandPos <= 0)
            { // No more commands found
                sCommandValue = ca_sOrigCommandLine.substring(liFoundIndex + sCommand.length());
            }
            else
            { // There are still commands
                // A flag followed directly by another flag returns the upper-case flag itself. A
                // last flag with no value returns "".
                if (liFoundIndex + sCommand.length() == liEndCommandPos)
                { // no value between this command and the next one
                    sCommandValue = sCommand;
                }
                else
                {
                    sCommandValue = ca_sOrigCommandLine.substring(liFoundIndex + sCommand.length(),liEndCommandPos);
                }
            }
        }
        return sCommandValue;
    }

    public String m_ReturnCompleteCommandLine()
    {
        return ca_sCommandLine;
    }
}

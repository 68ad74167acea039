/*
 * Tree node holding a user name and a client number; toString returns the name, so a JTree shows
 * it as the label while the number is read back through its getter.
 */
package com.prirarex;

import javax.swing.tree.DefaultMutableTreeNode;

public class CUserNode extends DefaultMutableTreeNode 
{
    private String ca_sUserName = "";
    private int ca_iClientNr = 0;
    
    public CUserNode(String sUserName, int iClientNr)
    {
        ca_sUserName = sUserName;
        ca_iClientNr = iClientNr;
    }    
    public int m_GetClientNr()
    {
        return ca_iClientNr;
    }
    public String m_GetUserName()
    {
        return ca_sUserName;
    }
    @Override
    public String toString()
    {
        return ca_sUserName;
    }
}

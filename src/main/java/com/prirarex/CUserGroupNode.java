/*
 * Tree node holding a user group name and a client number; toString returns the name, so a JTree
 * labels the node with it while the number is read back through its getter.
 */
package com.prirarex;

import javax.swing.tree.DefaultMutableTreeNode;

public class CUserGroupNode extends DefaultMutableTreeNode 
{
    private String ca_sUserGroupName = "";
    private int ca_iClientNr = 0;
    
    public CUserGroupNode(String sUserGroupName, int iClientNr)
    {
        ca_sUserGroupName = sUserGroupName;
        ca_iClientNr = iClientNr;
    }    
    public int m_GetClientNr()
    {
        return ca_iClientNr;
    }
    public String m_GetUserGroupName()
    {
        return ca_sUserGroupName;
    }
    @Override
    public String toString()
    {
        return ca_sUserGroupName;
    }
}

/*
 * Tree node that carries a client's number, which CClientBrowser reads on selection, and the name
 * that toString supplies as the tree label.
 */
package com.prirarex;

import javax.swing.tree.DefaultMutableTreeNode;

public class CClientNode extends DefaultMutableTreeNode{

	private   String ca_sClientName = "";
	private   int    ca_iClientNr = 0;


	public   CClientNode(String sClientName, int iClientNr){
		//Assign parameter
		ca_sClientName = sClientName;
		ca_iClientNr   = iClientNr;
	}

	public   int m_GetClientNr(){
		return ca_iClientNr;
	}

	public   String toString(){
		return ca_sClientName;
	}

}

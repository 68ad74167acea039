/*
 * Stand-in for the maker's UC4 look and feel, which no registry serves:
 * the plain Metal look and feel under the name the dialogs install.
 */
package com.uc4.plaf.uc4;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class UC4LookAndFeel extends MetalLookAndFeel {
}

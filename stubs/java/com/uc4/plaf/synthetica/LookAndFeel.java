/*
 * Stand-in for the maker's wrapper of the commercial Synthetica look and feel,
 * which no registry serves. It accepts no licence key: it always refuses to be
 * installed, so the program keeps the default look.
 */
package com.uc4.plaf.synthetica;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class LookAndFeel extends MetalLookAndFeel {

    private static String ca_sCurrentTheme = "";

    public static void setCurrentTheme(String sTheme) {
        ca_sCurrentTheme = sTheme;
    }

    @Override
    public String getName() {
        return "Synthetica " + ca_sCurrentTheme;
    }

    @Override
    public String getDescription() {
        return "The Synthetica licence is not valid";
    }

    @Override
    public boolean isSupportedLookAndFeel() {
        return false;
    }
}

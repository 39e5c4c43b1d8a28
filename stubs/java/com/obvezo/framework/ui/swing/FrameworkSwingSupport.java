package com.obvezo.framework.ui.swing;

import javax.swing.JOptionPane;

/** Stand-in for the host's dialog services. The host's help system is not part of it. */
public class FrameworkSwingSupport {
    public void helpRequested(ExtensionObjectSwingUI swingUI) {
        JOptionPane.showMessageDialog(swingUI.getRootComponent(),
                "Help for this node: the node's properties are set in this dialog; Apply or OK stores them.",
                "Help", JOptionPane.INFORMATION_MESSAGE);
    }
}

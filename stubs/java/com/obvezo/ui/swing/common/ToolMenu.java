package com.obvezo.ui.swing.common;

import javax.swing.JMenu;

/** Stand-in for the host's API: the tool menu of a node dialog, holding the node's actions. */
public class ToolMenu extends JMenu {
    private static final long serialVersionUID = 1L;

    public ToolMenu(String text) {
        super(text);
    }
}

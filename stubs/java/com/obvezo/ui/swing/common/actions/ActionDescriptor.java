package com.obvezo.ui.swing.common.actions;

/** Stand-in for the host's API: names an action of a node. */
public class ActionDescriptor {
    private final String id;

    public ActionDescriptor(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }
}

package com.obvezo.ui.swing.common.actions;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;

/** Stand-in for the host's API: a node's action in a menu; choosing it hands its id on. */
public class ExtensionAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    private final ActionDescriptor actionDescriptor;
    private final Consumer<String> handler;

    public ExtensionAction(String id, Consumer<String> handler) {
        super(id);
        this.actionDescriptor = new ActionDescriptor(id);
        this.handler = handler;
    }

    public ActionDescriptor getActionDescriptor() {
        return actionDescriptor;
    }

    public void actionPerformed(ActionEvent e) {
        handler.accept(actionDescriptor.getID());
    }
}

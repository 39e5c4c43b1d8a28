package com.obvezo.ui.swing.control;

import com.obvezo.framework.ui.common.UIElement;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Stand-in for the host's model viewer: a list of the model's entries whose selection is its expression. */
public class ModelViewerPanel extends JPanel implements UIElement {
    private static final long serialVersionUID = 1L;
    private final JList<String> list;

    public ModelViewerPanel(List<String> entries) {
        super(new BorderLayout());
        list = new JList<String>(entries.toArray(new String[0]));
        add(new JScrollPane(list));
    }

    /** The selected entry, whatever the selection mode, or null without a selection. */
    public String getExpression(int selectionMode) {
        return list.getSelectedValue();
    }
}

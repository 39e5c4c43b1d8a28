package com.obvezo.framework.ui.swing.component;

import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.SwingUIEvent;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/** Stand-in for the host's display panel: shows the node's one-line properties as last applied. */
public class DisplayPanel extends JPanel implements UIElement {
    private static final long serialVersionUID = 1L;
    private final ExtensionObject extensionObject;
    private final JTextArea text = new JTextArea(6, 30);

    public DisplayPanel(ExtensionObject extensionObject) {
        super(new BorderLayout());
        this.extensionObject = extensionObject;
        text.setEditable(false);
        add(text);
        refresh();
    }

    public void onSwingUIEvent(SwingUIEvent event) {
        if (event.getEventType() == SwingUIEvent.EventType.apply) {
            refresh();
        }
    }

    private void refresh() {
        StringBuilder shown = new StringBuilder();
        for (Map.Entry<String, Object> property : extensionObject.getProperties().entrySet()) {
            if (!String.valueOf(property.getValue()).contains("\n")) {
                shown.append(property.getKey()).append(" = ").append(property.getValue()).append('\n');
            }
        }
        text.setText(shown.toString());
    }
}

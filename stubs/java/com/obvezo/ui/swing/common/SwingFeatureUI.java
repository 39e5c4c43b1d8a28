package com.obvezo.ui.swing.common;

import com.obvezo.core.application.callback.FileSystemChooserRequest;
import com.obvezo.core.application.callback.FileSystemChooserResponse;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.ui.swing.common.actions.ExtensionAction;
import com.obvezo.ui.swing.control.ModelViewerPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Stand-in for the host's node dialog: one row per control, a menu bar with a tool menu of the
 * node's actions, and Apply and OK. It hands the dialog's events to the node's dialog peer, and
 * carries out the saveNode, storeNode and selectNode actions itself.
 */
public class SwingFeatureUI implements ExtensionObjectSwingUI, PropertyControlContext {
    private final ExtensionObject extensionObject;
    private final ExtensionObjectSwingUIPeer peer;
    private final ControlManager controlManager;
    private final UISession uiSession = new UISession();
    private final ToolMenu toolMenu = new ToolMenu("Tools");
    private final JPanel rows = new JPanel(new GridBagLayout());
    private final JPanel root = new JPanel(new BorderLayout());
    private boolean peerStarted;

    public SwingFeatureUI(ExtensionObject extensionObject, ExtensionObjectSwingUIPeer peer) {
        this.extensionObject = extensionObject;
        this.peer = peer;
        this.controlManager = new ControlManager(extensionObject);
        root.add(rows, BorderLayout.CENTER);
        toolMenu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                send(SwingUIEvent.EventType.menuSelected, e);
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    /** Adds a row for a property control or a panel, before the dialog starts. */
    public void addElement(String id, UIElement element) {
        controlManager.add(id, element);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        rows.add(new JLabel(id), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        rows.add(element instanceof PropertyControl ? ((PropertyControl) element).getUIComponent() : (JComponent) element, constraints);
    }

    /** Adds a node action to the tool menu; choosing it calls the dialog peer's handleAction. */
    public void addAction(String id) {
        toolMenu.add(new JMenuItem(new ExtensionAction(id, action -> peer.handleAction(action, null, extensionObject.getProperties()))));
    }

    /** Starts the controls, each from its property, then the dialog peer. */
    public void start() {
        for (Iterator<String> ids = controlManager.getUIElementIDs(); ids.hasNext();) {
            String id = ids.next();
            if (controlManager.getUIElement(id) instanceof PropertyControl) {
                getPropertyControl(id).initControl(id, extensionObject.getProperties(), this);
            }
        }
        peer.initSwingUI(this, extensionObject.getProperties(), null);
        peerStarted = true;
    }

    /** What Apply and OK do: each control's value goes into its property, then apply is sent. */
    public void apply() {
        for (Iterator<String> ids = controlManager.getUIElementIDs(); ids.hasNext();) {
            String id = ids.next();
            Object value = controlManager.getUIElement(id) instanceof PropertyControl ? getControlValue(id) : null;
            if (value != null) {
                extensionObject.setProperty(id, value);
            }
        }
        send(SwingUIEvent.EventType.apply, null);
    }

    /** Shows the started dialog and waits until it is closed. */
    public void showDialog(String title) {
        JDialog dialog = new JDialog((java.awt.Frame) null, title, true);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(toolMenu);
        dialog.setJMenuBar(menuBar);
        JButton ok = new JButton("OK");
        JButton applyButton = new JButton("Apply");
        ok.addActionListener(e -> {
            apply();
            dialog.dispose();
        });
        applyButton.addActionListener(e -> apply());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(applyButton);
        root.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(root);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.pack();
        dialog.setVisible(true);
        peer.disposeSwingUI();
    }

    private void send(SwingUIEvent.EventType type, Object data) {
        if (peerStarted) {
            peer.onSwingUIEvent(new SwingUIEvent(this, type, data));
        }
    }

    public ControlManager getControlManager() {
        return controlManager;
    }

    public ToolMenu getToolMenu() {
        return toolMenu;
    }

    public ExtensionObject getExtensionObject() {
        return extensionObject;
    }

    public Component getRootComponent() {
        return root;
    }

    public Object getControlValue(String controlId) {
        return getPropertyControl(controlId).getControlValue();
    }

    public void setControlValue(String controlId, Object value) {
        getPropertyControl(controlId).setControlValue(value);
    }

    public PropertyControl getPropertyControl(String controlId) {
        return (PropertyControl) controlManager.getUIElement(controlId);
    }

    public UICallbackRequest newUICallbackRequest(String actionName, Properties properties) {
        return new UICallbackRequest(actionName, properties);
    }

    /**
     * saveNode writes the node's properties to the file that default_name names, or to one chosen
     * in a save chooser when it is empty; storeNode keeps them; selectNode prints the condition of
     * the Select node it makes from the model viewer's selection. The host carries out no other
     * action here, and answers null, as it does when a chooser is cancelled or nothing is selected.
     */
    public Object invokeUICallback(UICallbackRequest request) {
        if (request.getActionName().equals("selectNode")) {
            for (Iterator<String> ids = controlManager.getUIElementIDs(); ids.hasNext();) {
                UIElement element = controlManager.getUIElement(ids.next());
                String condition = element instanceof ModelViewerPanel ? ((ModelViewerPanel) element).getExpression(1) : null;
                if (condition != null) {
                    System.out.println("Select node: " + condition);
                    return condition;
                }
            }
            return null;
        }
        if (request.getActionName().equals("storeNode")) {
            Properties stored = new Properties();
            stored.putAll(extensionObject.getProperties());
            return stored;
        }
        if (request.getActionName().equals("saveNode")) {
            String file = String.valueOf(request.getProperty("default_name"));
            if (file.isEmpty()) {
                FileSystemChooserRequest chooser = new FileSystemChooserRequest(root, "Save node", extensionObject);
                chooser.setOpenChooser(false);
                FileSystemChooserResponse response = new FileSystemChooserResponse();
                if (!uiSession.handleCallback(chooser, response)) {
                    return null;
                }
                file = response.getSelectedPath();
            }
            java.util.Properties saved = new java.util.Properties();
            for (Map.Entry<String, Object> property : extensionObject.getProperties().entrySet()) {
                saved.setProperty(property.getKey(), String.valueOf(property.getValue()));
            }
            try (Writer writer = new FileWriter(file)) {
                saved.store(writer, "node properties");
                return file;
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    public SwingResourceProvider getSwingResourceProvider() {
        return () -> uiSession;
    }

    public ExtensionObjectSwingUI getExtensionObjectUI() {
        return this;
    }

    public void notifyControlValueChanged(String controlId) {
        send(SwingUIEvent.EventType.controlValueChanged, controlId);
    }
}

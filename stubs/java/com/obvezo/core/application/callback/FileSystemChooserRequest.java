/*
 * Builds a Swing file chooser from the request's title, filters, dialog type, button text and file
 * name, which UISession.handleCallback shows; the extension object argument goes unused.
 */
package com.obvezo.core.application.callback;

import com.obvezo.framework.common.extension.ExtensionObject;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Stand-in for the host's API: asks the application for its file chooser. */
public class FileSystemChooserRequest {
    private final Component parent;
    private final JFileChooser chooser = new JFileChooser();
    private final List<FileNameExtensionFilter> filters = new ArrayList<FileNameExtensionFilter>();

    public FileSystemChooserRequest(Component parent, String title, ExtensionObject extensionObject) {
        this.parent = parent;
        chooser.setDialogTitle(title);
    }

    public void addFileFilter(String description, String[] extensions) {
        filters.add(new FileNameExtensionFilter(description, extensions));
        chooser.addChoosableFileFilter(filters.get(filters.size() - 1));
    }

    /** This stand-in has no server, so every chooser is local. */
    public void setServerChooser(boolean serverChooser) {
    }

    public void setOpenChooser(boolean openChooser) {
        chooser.setDialogType(openChooser ? JFileChooser.OPEN_DIALOG : JFileChooser.SAVE_DIALOG);
    }

    public void setApproveButtonText(String text) {
        chooser.setApproveButtonText(text);
    }

    public void setDefaultFilterIndex(int index) {
        chooser.setFileFilter(filters.get(index));
    }

    public void setFileName(String fileName) {
        if (fileName != null) {
            chooser.setSelectedFile(new File(fileName));
        }
    }

    public Component getParent() {
        return parent;
    }

    /** The chooser that the request describes. */
    public JFileChooser getFileChooser() {
        return chooser;
    }
}

package com.obvezo.core.application.callback;

/** Stand-in for the host's API: what the user chose in an application file chooser. */
public class FileSystemChooserResponse {
    private String selectedPath;

    public String getSelectedPath() {
        return selectedPath;
    }

    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
    }
}

package com.obvezo.framework.ui.common;

import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.application.callback.FileSystemChooserRequest;
import com.obvezo.core.application.callback.FileSystemChooserResponse;
import com.obvezo.framework.ui.swing.FrameworkSwingSupport;

import javax.swing.JFileChooser;

/** Stand-in for the host's API: the user interface session of the application. */
public class UISession {
    private final FrameworkApplicationSupportImpl applicationSupport = new FrameworkApplicationSupportImpl();
    private final FrameworkSwingSupport swingSupport = new FrameworkSwingSupport();

    /** The application the session belongs to. */
    public interface Application {
        FrameworkApplicationSupportImpl getFrameworkApplicationSupport();
    }

    public Application getApplication() {
        return () -> applicationSupport;
    }

    public FrameworkSwingSupport getFrameworkUISupport() {
        return swingSupport;
    }

    /** Shows the file chooser the request asks for; false when the user cancels it. */
    public boolean handleCallback(FileSystemChooserRequest request, FileSystemChooserResponse response) {
        JFileChooser chooser = request.getFileChooser();
        if (chooser.showDialog(request.getParent(), chooser.getApproveButtonText()) != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        response.setSelectedPath(chooser.getSelectedFile().getAbsolutePath());
        return true;
    }
}

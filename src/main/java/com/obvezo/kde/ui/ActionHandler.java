/*
 * Routes dialog actions and Swing UI events for one extension-object UI. Save/store actions
 * prefill a default file name from the annotation label control, help goes to the framework's help
 * support, and any other action becomes a UI callback; a null callback result shows an error
 * dialog naming the action. launchSaveFileChooser uses the application file-system chooser
 * callback through the UI session when an application property enables it, and otherwise shows a
 * local JFileChooser; both use localized title and approve text. onSwingUIEvent forwards apply
 * events to display panels and, when a tool menu opens, sets which of its items are enabled.
 */
package com.obvezo.kde.ui;

import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.application.callback.FileSystemChooserRequest;
import com.obvezo.core.application.callback.FileSystemChooserResponse;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.FrameworkSwingSupport;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.component.DisplayPanel;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.common.ToolMenu;
import com.obvezo.ui.swing.common.actions.ExtensionAction;
import com.obvezo.ui.swing.control.ModelViewerPanel;

import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.MenuEvent;

public class ActionHandler {

	// the owning component for the request (UI object)
    private ExtensionObjectSwingUI extensionObjectSwingUI;
    /**
     * Prefix of every error dialog; the action name follows after one space, so a failed
     * "exportHTML" callback shows "Action error. exportHTML".
     */
    private String actionErrorMessage = "Action error.";

    
    public ActionHandler(ExtensionObjectSwingUI extensionObjectSwingUI) {
          this.extensionObjectSwingUI = extensionObjectSwingUI;
    }

    /**
     * Matching is exact and case sensitive; a null actionName throws NullPointerException at the
     * first equals.
     */
    public void handleAction(String actionName, String htmlContent) {

   	 	if (actionName.equals("saveNode") || actionName.equals("storeNode")) {
   	 		handleSaveNode(actionName);
   	 	} else if (actionName.equals("helpButton")) {
   	 		handleHelpButton();
   	 	} else {
   	 		// Generic path: the callback request carries only the action name, and a null result
   	 		// from invokeUICallback is treated as failure.
   	 		UICallbackRequest request = extensionObjectSwingUI.newUICallbackRequest(actionName, null);
   	 		
   	 		if (extensionObjectSwingUI.invokeUICallback(request) == null) {
   	 			JOptionPane.showMessageDialog(extensionObjectSwingUI.getRootComponent(), 
   	 					actionErrorMessage + " " + request.getActionName());
   	 		}   			
   	 	}
    }

    /**
     * Handles the save node action.
     * @param actionName the action name
     */
    private void handleSaveNode(String actionName) {
    	UICallbackRequest request = extensionObjectSwingUI.newUICallbackRequest(actionName, null);
    	// Stays empty when the label is null or empty; a label of "density" gives "density.nod".
    	String default_name = "";
    	// Get the user entered model name
        String name = (String)this.extensionObjectSwingUI.getControlValue("pasw.annotation_label");
        if(null != name && name.length() > 0) {
        	default_name = name + ".nod";
        }

        //Set the default file name on the request
        request.setProperty("default_name", default_name);

        // Same failure rule as the generic path: a null result brings up the error dialog.
        if (extensionObjectSwingUI.invokeUICallback(request) == null) {
 			JOptionPane.showMessageDialog(extensionObjectSwingUI.getRootComponent(), 
 					actionErrorMessage + " " + request.getActionName());
        	}
    }

    /**
     * Launches a save file chooser.
     * @param saveFileDialogFileFormat The file format description
     * @param saveFileFilter The file filter(s)
     * @return the selected path, or null if none was selected
     */
    public String launchSaveFileChooser(String saveFileDialogFileFormat, String[] saveFileFilter) {
      // The application property is read again on every call, so changing it takes effect on the
      // next launch.
      if (useApplicationFileChoosers()) {
    	  //Create an application callback
          FileSystemChooserRequest request = new FileSystemChooserRequest(this.extensionObjectSwingUI.getRootComponent(), getSaveDialogTitle(), this.extensionObjectSwingUI.getExtensionObject());
          // The caller's format description and filters are attached to the request before the
          // common save settings are applied.
          request.addFileFilter(saveFileDialogFileFormat, saveFileFilter);

          //Launch the application callback
          FileSystemChooserResponse response = new FileSystemChooserResponse();
          // Marks the chooser as local and in save mode, sets the approve text, makes the first
          // filter the default, and pre-fills the raw annotation label as the file name.
          configureSaveChooserCallback(request);
          // A true result means the session handled the request and the response holds the path;
          // false gives null, the same as a cancel.
          if(getUISession().handleCallback(request, response)) {
        	  return response.getSelectedPath();
          }
          return null; //no file selected or an error occurred
   
      } else {
    	  // launching the file chooser
    	  JFileChooser fileChooser = new JFileChooser();
    	  // resetChoosableFileFilters returns the chooser to its default filter set before the
    	  // dialog is shown.
    	  configureSaveFileChooser(fileChooser);
    	  int retValue = fileChooser.showDialog(this.extensionObjectSwingUI.getRootComponent(), getApproveButtonText());

    	  // Cancel, close or error all yield null, so callers see the same result as the callback
    	  // branch.
    	  if (retValue == JFileChooser.APPROVE_OPTION) {
    		  return fileChooser.getSelectedFile().getAbsolutePath(); //return value is absolute path
    	  }
    	  return null; //no file selected
      }
 }

    /**
     *  Configure the file chooser object
     *  @param fileChooser the file chooser
     */
    private void configureSaveFileChooser(JFileChooser fileChooser){
       
       fileChooser.setDialogTitle(getSaveDialogTitle());
       fileChooser.resetChoosableFileFilters();
       fileChooser.setDialogType( javax.swing.JFileChooser.SAVE_DIALOG );
    }

    /**
     * Configure the file system chooser callback object
     * @param callback
     */
    private void configureSaveChooserCallback(FileSystemChooserRequest callback) {
    	
   	   callback.setServerChooser( false );
   	   callback.setOpenChooser(false);
   	   callback.setApproveButtonText(getApproveButtonText());
   	   callback.setDefaultFilterIndex(0);
   	   callback.setFileName(getDefaultFileName());
    }
    
    /**
     * Get the title for the save file dialog
     * @return title
     */
     private String getSaveDialogTitle() {
    	 // Both dialog paths use this title; the message is looked up by key with no format
    	 // arguments.
    	 return this.extensionObjectSwingUI.getExtensionObject().getLocalizedMessage("saveFileDialogTitle.LABEL", new Object[0]);
     }
    
    /**
     * Get the approve button text for the save file dialog
     * @return approve button text
     */
    private String getApproveButtonText() {
   	 return this.extensionObjectSwingUI.getExtensionObject().getLocalizedMessage("saveFileDialogApproveText.LABEL", new Object[0]);

    }
    
    /**
     * Checks the property on whether the application-wide file system chooser should be used.
     * @return true if this application uses FileSystemChooser instead of JFileChooser
     */
    private boolean useApplicationFileChoosers() {
    	// The cast requires the application support to be FrameworkApplicationSupportImpl; any
    	// other implementation throws ClassCastException.
    	Properties props = ((FrameworkApplicationSupportImpl)getUISession().getApplication().getFrameworkApplicationSupport()).getApplicationProperties();
		Object propertyValue = props.getProperty("useApplicationFileSystemChoosers");
		// Only a Boolean TRUE selects the application chooser; a missing property, Boolean FALSE
		// or the string "true" all select JFileChooser.
		return (propertyValue instanceof Boolean && propertyValue.equals(Boolean.TRUE));
    }


	/**
	 * @param event event
	 * 
	 */    
    public void onSwingUIEvent(SwingUIEvent event) {
          // Only apply and menuSelected events are handled; every other event type is ignored.
          if (event.getEventType() == SwingUIEvent.EventType.apply) {
                if (this.extensionObjectSwingUI instanceof SwingFeatureUI) {
                      // Only a SwingFeatureUI exposes a control manager, so other UI types skip
                      // the forwarding.
                      Iterator<String> iterator = ((SwingFeatureUI) this.extensionObjectSwingUI).getControlManager().getUIElementIDs();
                      while (iterator.hasNext()) {
                            UIElement element = ((SwingFeatureUI) this.extensionObjectSwingUI).getControlManager().getUIElement(iterator.next());
                            if(element instanceof DisplayPanel){
                                  DisplayPanel displayPanel = (DisplayPanel) element;
                                  displayPanel.onSwingUIEvent(event);
                            }
                      }
                }
          } else if(event.getEventType() == SwingUIEvent.EventType.menuSelected){
                // The menuSelected payload must be a MenuEvent whose source is a ToolMenu;
                // anything else does nothing.
                Object obj = event.getEventData();
                if (obj instanceof MenuEvent){
                      MenuEvent menuEvent = (MenuEvent) obj;
                      Object eventObj = menuEvent.getSource();
                      if (eventObj instanceof ToolMenu){
                            ToolMenu menu = (ToolMenu) eventObj;
                            // JMenu.getItem returns null for separators and other non-item
                            // components, hence the null check below.
                            for (int x = 0; x < menu.getItemCount(); x++){
                                  JMenuItem item = menu.getItem(x);
                                  if (item != null && item.getAction() instanceof ExtensionAction){
                                        ExtensionAction action = (ExtensionAction) item.getAction();
                                        if (action.getActionDescriptor().getID().equals("selectNode")){
                                              // Re-evaluated every time the menu opens, so the
                                              // item follows the viewer's current selection.
                                              item.setEnabled(isSelectNode());
                                        }
                                        else if (action.getActionDescriptor().getID().equals("exportText")){
                                              // The export items are switched off each time the
                                              // menu opens, whatever their earlier state.
                                              item.setEnabled(false);
                                        }
                                        else if (action.getActionDescriptor().getID().equals("exportConsole")){
                                              item.setEnabled(false);
                                        }
                                        else if (action.getActionDescriptor().getID().equals("exportPMML")){
                                              item.setEnabled(false);
                                        }
                                        else if (action.getActionDescriptor().getID().equals("exportHTML")){
                                               item.setEnabled(false);
												}
									}
                            }
                      }
                }
          }
    }
    
    
    /**
     * Is there anything selected for model viewer
     * @return true or false
     */
    private boolean isSelectNode(){
    	// False when there is no model viewer panel; otherwise true if mode 1 or, failing that,
    	// mode 2 gives a non-null expression.
    	boolean isSelectNode = false;
    	
    	ModelViewerPanel modelViewerPanel = getModelViewerPanel();
    	if (modelViewerPanel != null){
    		// try the first expression type, then fall back to the second
    		int selectionMode = 1;
        	String expression = modelViewerPanel.getExpression(selectionMode);
        	
            if (expression == null) {
                selectionMode = 2;
                expression = modelViewerPanel.getExpression(selectionMode);
            }
            
            if (expression != null){
            	isSelectNode = true;
            }
    	}
    	
    	return isSelectNode;
    }
    
    /**
     * Get the model viewer panel.
     * @return model viewer panel
     */
    private ModelViewerPanel getModelViewerPanel(){
    	// Returns the first ModelViewerPanel in the control manager's ID order, or null if there
    	// is none or the UI is not a SwingFeatureUI.
    	ModelViewerPanel modelViewerPanel = null;
    	
        if (this.extensionObjectSwingUI instanceof SwingFeatureUI) {
            Iterator<String> iterator = ((SwingFeatureUI) this.extensionObjectSwingUI).getControlManager().getUIElementIDs();
            while (iterator.hasNext()) {
                UIElement element = ((SwingFeatureUI) this.extensionObjectSwingUI).getControlManager().getUIElement(iterator.next());
                if(element instanceof ModelViewerPanel){
                	modelViewerPanel =  (ModelViewerPanel) element;
                	break;
                }
            }
      }
        return modelViewerPanel;
    }
    
   /**
    * Get the default file name
    * @return file name
    */
    private String getDefaultFileName(){    	
    	// Unlike handleSaveNode this gives the bare label, with no ".nod" suffix, and may be null.
    	return (String)this.extensionObjectSwingUI.getControlValue("pasw.annotation_label");
    }

    /**
     * Handle help button for the Add-in.
     */
    private void handleHelpButton() {
   	 ((FrameworkSwingSupport) getUISession().getFrameworkUISupport()).helpRequested(this.extensionObjectSwingUI);
    }
		
    /**
     * Shared by the chooser and help paths; resolved through the resource provider on every call.
     */
    private UISession getUISession() {
   	 return this.extensionObjectSwingUI.getSwingResourceProvider().getUISession();
    }

}

package com.obvezo.kde.example;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.server.PythonScriptRunner;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.ui.swing.component.DisplayPanel;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.kde.ui.MetricComboBoxControl;
import com.obvezo.kde.ui.ModelMetricComboBoxControl;
import com.obvezo.ui.swing.common.SwingControl;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.control.ModelViewerPanel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for the four KDE nodes: the properties each node starts with, the peer that
 * the host creates for it by class name, a run of the script that the peer writes, and the node's
 * dialog as the host's node spec would declare it.
 */
public class KDENodes {
    public static final String BUNDLE = "com.obvezo.kde.messages";
    /** The KDE modeling build, the score node it makes, the simulation build and its source. */
    public static final String MODEL = "model", SCORE = "score", SIMULATION = "simulation", SOURCE = "source";

    /** A new node of the kind, its properties at their defaults. */
    public static FeatureImpl newFeature(String node) {
        FeatureImpl feature = new FeatureImpl(BUNDLE);
        feature.setProperty("pasw.annotation_label", "");
        if (node.equals(MODEL) || node.equals(SIMULATION)) {
            String prefix = node.equals(MODEL) ? "kdeModel." : "kde.";
            feature.setProperty(prefix + "InputFields", new ArrayList<String>());
            feature.setProperty(prefix + "bandwidth", 1.0);
            feature.setProperty(prefix + "kernel", "gaussian");
            feature.setProperty(prefix + "algorithm", "auto");
            feature.setProperty(prefix + "metric", "");
            feature.setProperty(prefix + "atol", 0.0);
            feature.setProperty(prefix + "rtol", 1e-8);
            feature.setProperty(prefix + "leafSize", 40);
            feature.setProperty(prefix + "breadthFirst", "True");
            feature.setProperty(prefix + "useHPO", false);
            feature.setProperty("roleUse", false);
        }
        if (node.equals(SCORE)) {
            feature.setProperty("kdeapply.outLogDensity", false);
        } else {
            feature.setProperty(node.equals(MODEL) ? "kdeModel.samples" : "kde.samples", 100);
            feature.setProperty("random_seed", 1);
        }
        return feature;
    }

    /** Creates the node's peer by class name and starts it on the node, as the host does. */
    public static ExtensionObjectPeer startPeer(String node, FeatureImpl feature) throws ReflectiveOperationException {
        String name = node.equals(MODEL) ? "KDEModelPeer" : node.equals(SCORE) ? "KDEScorePeer"
                : node.equals(SIMULATION) ? "KDEPeer" : "KDEImportPeer";
        ExtensionObjectPeer peer = (ExtensionObjectPeer) Class.forName("com.obvezo.kde.peer." + name).getDeclaredConstructor().newInstance();
        peer.initExtensionObject(feature, feature.getProperties(), null);
        return peer;
    }

    /** The property that holds the script the node's peer writes. */
    public static String scriptProperty(String node) {
        return node.equals(SCORE) ? "pythonapply.score_syntax" : node.equals(SOURCE) ? "pythonimport.import_syntax" : "pythonbuild.build_syntax";
    }

    /**
     * Tells the peer that its node runs next, then runs the script it wrote on the stand-in server.
     * @param store the folder of saved models, shared by a build and the node made from it
     */
    public static PythonScriptRunner.Result execute(String node, FeatureImpl feature, ExtensionObjectPeer peer, File store,
            File data, File dataModel) throws IOException, InterruptedException {
        peer.onExtensionObjectEvent(new ExtensionObjectEvent(ExtensionObjectEvent.EventType.serverPreExecution, peer));
        return new PythonScriptRunner(store).run((String) feature.getProperty(scriptProperty(node)), data, dataModel, false);
    }

    /** The node's dialog with its controls and actions, started with its dialog peer, not shown yet. */
    public static SwingFeatureUI newDialog(String node, FeatureImpl feature) throws ReflectiveOperationException {
        String name = node.equals(MODEL) ? "KDEModelUIPeer" : node.equals(SCORE) ? "KDEScoreUIPeer"
                : node.equals(SIMULATION) ? "KDEUIPeer" : "KDESourceUIPeer";
        SwingFeatureUI dialog = new SwingFeatureUI(feature,
                (ExtensionObjectSwingUIPeer) Class.forName("com.obvezo.kde.ui." + name).getDeclaredConstructor().newInstance());
        dialog.addElement("pasw.annotation_label", SwingControl.text());
        if (node.equals(MODEL) || node.equals(SIMULATION)) {
            String prefix = node.equals(MODEL) ? "kdeModel." : "kde.";
            dialog.addElement(prefix + "InputFields", SwingControl.fieldList());
            dialog.addElement(prefix + "algorithm", SwingControl.combo("auto", "ball_tree", "kd_tree"));
            dialog.addElement(prefix + "kernel", SwingControl.combo("gaussian", "tophat", "epanechnikov", "exponential", "linear", "cosine"));
            dialog.addElement(prefix + "metric", node.equals(MODEL) ? new ModelMetricComboBoxControl() : new MetricComboBoxControl());
        }
        for (String action : new String[] { "saveNode", "storeNode", "helpButton" }) {
            dialog.addAction(action);
        }
        if (node.equals(SCORE)) {
            DataModel dataModel = feature.getInputDataModelProvider().getDataModel();
            List<String> fields = new ArrayList<String>();
            for (int i = 0; i < dataModel.getFieldCount(); i++) {
                fields.add(dataModel.getFieldName(i));
            }
            dialog.addElement("kdeapply.outLogDensity", SwingControl.checkBox());
            dialog.addElement("model", new ModelViewerPanel(fields));
            dialog.addElement("display", new DisplayPanel(feature));
            for (String action : new String[] { "selectNode", "exportText", "exportConsole", "exportPMML", "exportHTML" }) {
                dialog.addAction(action);
            }
        }
        dialog.start();
        return dialog;
    }
}

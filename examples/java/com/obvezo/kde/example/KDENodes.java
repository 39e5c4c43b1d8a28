package com.obvezo.kde.example;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;

import java.util.ArrayList;

/**
 * The host's part for the four KDE nodes: the properties each node starts with and the peer that
 * the host creates for it by class name.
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
}

/*
 * Drives each node's dialog headlessly through the real dialog peers. open builds a fresh default
 * feature, starts its peer, applies string property overrides, optionally sets a two-field data
 * model, then builds the dialog. Tests work the Swing components directly and check both what the
 * controls show and what apply or setControlValue writes back into the feature. Most checks pin
 * how the metric combo depends on the algorithm combo. kd_tree narrows it to nine metrics; auto
 * and ball_tree show twenty; an empty algorithm with no data shows none.
 */
package com.obvezo.kde.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.kde.example.KDENodes;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dialogs, headless, through the nodes' dialog peers in the stand-in host's dialog. */
class KDEDialogsTest {
    /**
     * The nine metrics offered once kd_tree is chosen, in the order the combo lists them.
     */
    static final List<String> KD_TREE = Arrays.asList("Euclidean", "Chebyshev", "Cityblock", "Minkowski", "Manhattan", "Infinity", "P", "L2", "L1");
    static final String DATA_MODEL = "<DataModel><Field name=\"x\" storage=\"real\" measure=\"continuous\" role=\"input\"/>"
            + "<Field name=\"y\" storage=\"real\" measure=\"continuous\" role=\"input\"/></DataModel>";

    private FeatureImpl feature;

    /**
     * properties holds id, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
     * Overrides are set after the peer starts and before any data model.
     */
    private SwingFeatureUI open(String node, boolean withData, String... properties) throws Exception {
        feature = KDENodes.newFeature(node);
        KDENodes.startPeer(node, feature);
        for (int i = 0; i < properties.length; i += 2) {
            feature.setProperty(properties[i], properties[i + 1]);
        }
        if (withData) {
            feature.getInputDataModelProvider().setDataModelXml(DATA_MODEL, true);
        }
        return KDENodes.newDialog(node, feature);
    }

    /**
     * The cast assumes the property's control is drawn by a JComboBox.
     */
    private static JComboBox<?> combo(SwingFeatureUI dialog, String id) {
        return (JComboBox<?>) dialog.getPropertyControl(id).getUIComponent();
    }

    private static List<Object> items(JComboBox<?> combo) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            items.add(combo.getItemAt(i));
        }
        return items;
    }

    /**
     * A chosen metric survives an algorithm change when the new list still holds it, as Chebyshev
     * does. Dice is not in the kd_tree list, so it falls back to Euclidean. apply then stores both
     * combos.
     */
    @Test
    void metricComboFollowsTheAlgorithmAndKeepsTheChoice() throws Exception {
        for (String node : new String[] { KDENodes.SIMULATION, KDENodes.MODEL }) {
            String prefix = node.equals(KDENodes.MODEL) ? "kdeModel." : "kde.";
            SwingFeatureUI dialog = open(node, true);
            JComboBox<?> algorithm = combo(dialog, prefix + "algorithm");
            JComboBox<?> metric = combo(dialog, prefix + "metric");
            assertEquals(20, metric.getItemCount(), node);
            metric.setSelectedItem("Chebyshev");
            algorithm.setSelectedItem("kd_tree");
            assertEquals(KD_TREE, items(metric), node);
            assertEquals("Chebyshev", metric.getSelectedItem(), node);
            algorithm.setSelectedItem("ball_tree");
            assertEquals(20, metric.getItemCount(), node);
            assertEquals("Chebyshev", metric.getSelectedItem(), node);
            metric.setSelectedItem("Dice");
            algorithm.setSelectedItem("kd_tree");
            assertEquals("Euclidean", metric.getSelectedItem(), node);
            metric.setSelectedItem("L1");
            dialog.apply();
            assertEquals("L1", feature.getProperty(prefix + "metric"), node);
            assertEquals("kd_tree", feature.getProperty(prefix + "algorithm"), node);
        }
    }

    /**
     * A stored kd_tree algorithm must narrow the list at opening, and the stored metric must stay
     * selected and survive apply.
     */
    @Test
    void storedMetricIsShownOnOpening() throws Exception {
        for (String node : new String[] { KDENodes.SIMULATION, KDENodes.MODEL }) {
            String prefix = node.equals(KDENodes.MODEL) ? "kdeModel." : "kde.";
            SwingFeatureUI dialog = open(node, true, prefix + "metric", "Chebyshev", prefix + "algorithm", "kd_tree");
            assertEquals(KD_TREE, items(combo(dialog, prefix + "metric")), node);
            assertEquals("Chebyshev", combo(dialog, prefix + "metric").getSelectedItem(), node);
            dialog.apply();
            assertEquals("Chebyshev", feature.getProperty(prefix + "metric"), node);
        }
    }

    /**
     * An empty algorithm and no input data leave the metric combo empty. Painting it then must not
     * fail. Choosing kd_tree fills the list and writes Euclidean into the property before apply.
     */
    @Test
    void nodeWithoutInputDataGetsMetricsOnceTheAlgorithmChanges() throws Exception {
        for (String node : new String[] { KDENodes.SIMULATION, KDENodes.MODEL }) {
            String prefix = node.equals(KDENodes.MODEL) ? "kdeModel." : "kde.";
            SwingFeatureUI dialog = open(node, false, prefix + "algorithm", "");
            JComboBox<?> metric = combo(dialog, prefix + "metric");
            assertEquals(0, metric.getItemCount(), node);
            metric.setSize(200, 30);
            metric.paint(new BufferedImage(200, 30, BufferedImage.TYPE_INT_RGB).getGraphics());
            combo(dialog, prefix + "algorithm").setSelectedItem("kd_tree");
            assertEquals(KD_TREE, items(combo(dialog, prefix + "metric")), node);
            assertEquals("Euclidean", feature.getProperty(prefix + "metric"), node);
            dialog.apply();
            assertEquals("Euclidean", feature.getProperty(prefix + "metric"), node);
        }
    }

    /**
     * The field list is read from the data model at opening; setControlValue writes the feature at
     * once, without apply.
     */
    @Test
    void editedInputFieldListIsStored() throws Exception {
        SwingFeatureUI dialog = open(KDENodes.SIMULATION, true);
        assertEquals(Arrays.asList("x", "y"), dialog.getControlValue("kde.InputFields"));
        dialog.setControlValue("kde.InputFields", Arrays.asList("y"));
        assertEquals(Arrays.asList("y"), feature.getProperty("kde.InputFields"));
    }

    /**
     * The first tool-menu item is saveNode. Since the label is a full path in the temporary
     * directory, the saved node lands there as "density.nod", holding the label as a property
     * line.
     */
    @Test
    void saveNodeReachesTheHostWithTheLabelsFileName(@TempDir Path dir) throws Exception {
        SwingFeatureUI dialog = open(KDENodes.SOURCE, false);
        String label = dir.resolve("density").toString();
        dialog.setControlValue("pasw.annotation_label", label);
        dialog.apply();
        dialog.getToolMenu().getItem(0).doClick(0);
        assertTrue(Files.readAllLines(dir.resolve("density.nod")).contains("pasw.annotation_label=" + label));
    }

    /**
     * The tool menu lists the three common actions and then selectNode and the exports. Opening
     * the menu refreshes which items are enabled, so the menu is closed and reopened after the
     * selection. Index 1 exists because the data model has two fields.
     */
    @Test
    void scoreToolMenuEnablesSelectNodeOnlyWithASelection() throws Exception {
        SwingFeatureUI dialog = open(KDENodes.SCORE, true);
        dialog.getToolMenu().setSelected(true);
        List<String> enabled = new ArrayList<String>();
        for (int i = 0; i < dialog.getToolMenu().getItemCount(); i++) {
            JMenuItem item = dialog.getToolMenu().getItem(i);
            if (item.isEnabled()) {
                enabled.add(item.getText());
            }
        }
        assertEquals(Arrays.asList("saveNode", "storeNode", "helpButton"), enabled);
        JScrollPane viewer = (JScrollPane) ((JComponent) dialog.getControlManager().getUIElement("model")).getComponent(0);
        ((JList<?>) viewer.getViewport().getView()).setSelectedIndex(1);
        dialog.getToolMenu().setSelected(false);
        dialog.getToolMenu().setSelected(true);
        assertTrue(dialog.getToolMenu().getItem(3).isEnabled());
        assertEquals("selectNode", dialog.getToolMenu().getItem(3).getText());
    }

    /**
     * The display panel's text area shows the properties as "name = value" lines and is refreshed
     * by apply, not by setControlValue alone.
     */
    @Test
    void applyReachesTheDisplayPanel() throws Exception {
        SwingFeatureUI dialog = open(KDENodes.SCORE, true);
        JTextArea display = (JTextArea) ((JComponent) dialog.getControlManager().getUIElement("display")).getComponent(0);
        assertTrue(display.getText().contains("kdeapply.outLogDensity = false\n"));
        dialog.setControlValue("kdeapply.outLogDensity", true);
        dialog.apply();
        assertTrue(display.getText().contains("kdeapply.outLogDensity = true\n"));
    }
}

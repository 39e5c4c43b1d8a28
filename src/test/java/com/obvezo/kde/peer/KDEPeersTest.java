/*
 * Tests the four peers directly, without running any script. Each test builds a node's default
 * feature, starts its peer, then sets the input data model. It then checks what the peer has
 * written back into the feature: chosen input fields and metric, output data model operations, and
 * generated scripts. The shared MODEL data model mixes storages, measures and roles, so the model
 * and simulation builds can be seen choosing different fields. Build scripts appear only when the
 * peer receives its own serverPreExecution event.
 */
package com.obvezo.kde.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.ExtensionObjectEvent.EventType;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.kde.example.KDENodes;
import com.obvezo.utilities.CFDataModelProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KDEPeersTest {
    /**
     * Six fields with roles input, both, input, split, none and target; grade is the only integer
     * nominal input.
     */
    static final String MODEL = "<DataModel>" + field("x", "real", "continuous", "input") + field("y", "real", "continuous", "both")
            + field("grade", "integer", "nominal", "input") + field("group", "string", "nominal", "split")
            + field("id", "integer", "continuous", "none") + field("t", "real", "continuous", "target") + "</DataModel>";

    static String field(String name, String storage, String measure, String role) {
        return "<Field name=\"" + name + "\" storage=\"" + storage + "\" measure=\"" + measure + "\" role=\"" + role + "\"/>";
    }

    private FeatureImpl feature;

    /**
     * Replaces the feature field on each call. The data model is set after the peer starts, so the
     * checks see how the peer reacts to a new data model.
     */
    private ExtensionObjectPeer start(String node, String dataModelXml) throws Exception {
        feature = KDENodes.newFeature(node);
        ExtensionObjectPeer peer = KDENodes.startPeer(node, feature);
        feature.getInputDataModelProvider().setDataModelXml(dataModelXml, true);
        return peer;
    }

    private String operations(ExtensionObjectPeer peer) throws Exception {
        return ((OutputDataModelProvider) peer).getDataModelOperations(feature.getInputDataModelProvider().getDataModel(), feature.getProperties()).toString();
    }

    /**
     * With nothing chosen, the simulation build picks x and y while the model build also picks
     * grade, and both set the metric to "Euclidean" in place of the empty default. With roleUse
     * true, fields and metric that are already set survive a new data model.
     */
    @Test
    void inputFieldsAndMetricFollowTheDataModel() throws Exception {
        start(KDENodes.SIMULATION, MODEL);
        assertEquals(Arrays.asList("x", "y"), feature.getProperty("kde.InputFields"));
        assertEquals("Euclidean", feature.getProperty("kde.metric"));

        start(KDENodes.MODEL, MODEL);
        assertEquals(Arrays.asList("x", "y", "grade"), feature.getProperty("kdeModel.InputFields"));
        assertEquals("Euclidean", feature.getProperty("kdeModel.metric"));

        feature.setProperty("roleUse", true);
        feature.setProperty("kdeModel.InputFields", Collections.singletonList("y"));
        feature.setProperty("kdeModel.metric", "Chebyshev");
        feature.getInputDataModelProvider().setDataModelXml(MODEL, true);
        assertEquals(Collections.singletonList("y"), feature.getProperty("kdeModel.InputFields"));
        assertEquals("Chebyshev", feature.getProperty("kdeModel.metric"));
    }

    @Test
    void buildPeersRemoveTheFieldsTheyDoNotUse() throws Exception {
        // Each unused field gets a remove operation. The simulation build drops all but x and y,
        // while the model build drops only id and t and keeps grade and the split field group.
        assertEquals("[remove grade, remove group, remove id, remove t]", operations(start(KDENodes.SIMULATION, MODEL)));
        assertEquals("[remove id, remove t]", operations(start(KDENodes.MODEL, MODEL)));
    }

    @Test
    void scorePeerNamesItsDensityFieldByTheRule() throws Exception {
        ExtensionObjectPeer peer = start(KDENodes.SCORE, MODEL);
        assertEquals("[add $KDE-density (real, continuous, none, predictedValue)]", operations(peer));
        // Each row gives the field names already present, the name expected with outLogDensity
        // false, then with it true. For example, an existing $KDE2-log-density moves both new
        // names to 3, while $KDEx-density, which has no number, leaves the plain density name
        // free.
        String[][] cases = {
            { "$KDE-density", "$KDE1-density", "$KDE-log-density" },
            { "$KDE-density,$KDE1-density", "$KDE2-density", "$KDE-log-density" },
            { "$KDE2-log-density", "$KDE3-density", "$KDE3-log-density" },
            { "$KDE-log-density,$KDEx-density", "$KDE-density", "$KDE1-log-density" } };
        for (String[] c : cases) {
            String xml = "<DataModel>";
            for (String name : c[0].split(",")) {
                xml += field(name, "real", "continuous", "none");
            }
            feature.getInputDataModelProvider().setDataModelXml(xml + "</DataModel>", true);
            feature.setProperty("kdeapply.outLogDensity", false);
            assertTrue(operations(peer).startsWith("[add " + c[1] + " "), c[0]);
            feature.setProperty("kdeapply.outLogDensity", true);
            assertTrue(operations(peer).startsWith("[add " + c[2] + " "), c[0]);
        }
    }

    @Test
    void scoreScriptFollowsOutLogDensity() throws Exception {
        start(KDENodes.SCORE, MODEL);
        feature.setProperty("kdeapply.outLogDensity", true);
        assertTrue(feature.getProperty("pythonapply.score_syntax").toString().contains("KDEScore(dm,True )"));
        assertEquals(false, feature.getProperty("pythonapply.score_one_by_one"));
        feature.setProperty("kdeapply.outLogDensity", false);
        assertTrue(feature.getProperty("pythonapply.score_syntax").toString().contains("KDEScore(dm,False )"));
    }

    @Test
    void peersBuildTheirScriptOnlyForTheirOwnPreExecution() throws Exception {
        for (String node : new String[] { KDENodes.MODEL, KDENodes.SIMULATION, KDENodes.SOURCE }) {
            ExtensionObjectPeer peer = start(node, MODEL);
            peer.onExtensionObjectEvent(new ExtensionObjectEvent(EventType.serverPostExecution, peer));
            peer.onExtensionObjectEvent(new ExtensionObjectEvent(EventType.serverPreExecution, new KDEPeer()));
            peer.onExtensionObjectEvent(new ExtensionObjectEvent(EventType.serverPreExecution, null));
            assertNull(feature.getProperty(KDENodes.scriptProperty(node)), node);
            peer.onExtensionObjectEvent(new ExtensionObjectEvent(EventType.serverPreExecution, peer));
            assertTrue(feature.getProperty(KDENodes.scriptProperty(node)).toString().startsWith("import modelerpy\n"), node);
        }
    }

    @Test
    void importPeerOutputIsTheDataModelInItsOutputs(@TempDir Path store) throws Exception {
        Path outputs = Files.createDirectories(store.resolve("Outputs"));
        Files.write(outputs.resolve("dataModel123"), ("<DataModel>\n" + field("group", "string", "nominal", "split") + "\n"
                + field("x", "real", "continuous", "input") + "</DataModel>").getBytes("UTF-8"));
        Files.write(outputs.resolve("other"), "not a data model".getBytes("UTF-8"));
        ExtensionObjectPeer peer = start(KDENodes.SOURCE, MODEL);
        feature.setContainer("Outputs", new Container(new File(outputs.toString())));
        assertEquals("[add group (string, nominal, split), add x (real, continuous, input)]", operations(peer));
    }

    @Test
    void buildScriptsCarryTheSettings() throws Exception {
        for (String prefix : new String[] { "kdeModel.", "kde." }) {
            ExtensionObjectPeer peer = start(prefix.equals("kde.") ? KDENodes.SIMULATION : KDENodes.MODEL, MODEL);
            feature.setProperty(prefix + "InputFields", Arrays.asList("it's", "x\\y"));
            feature.setProperty(prefix + "metric", "City Block");
            feature.setProperty(prefix + "breadthFirst", "False");
            feature.setProperty(prefix + "kernel", "tophat");
            feature.setProperty(prefix + "useHPO", true);
            peer.onExtensionObjectEvent(new ExtensionObjectEvent(EventType.serverPreExecution, peer));
            String script = feature.getProperty("pythonbuild.build_syntax").toString();
            assertTrue(script.contains("inputList = ['it\\'s','x\\\\y']\n"), script);
            assertTrue(script.contains("param['metric'] = 'cityblock'\n"), script);
            assertTrue(script.contains("param['kernel'] = 'tophat'\n"), script);
            assertTrue(script.contains("param['breadth_first'] = False\n"), script);
            assertTrue(script.contains("useHPO=True,"), script);
            assertTrue(script.contains("\"errMsg_empty_input_data\" : 'No records are left"), script);
            feature.setProperty(prefix + "breadthFirst", "True");
            // A second event rebuilds the script, so the changed breadthFirst shows up.
            peer.onExtensionObjectEvent(new ExtensionObjectEvent(EventType.serverPreExecution, peer));
            assertTrue(feature.getProperty("pythonbuild.build_syntax").toString().contains("param['breadth_first'] = True\n"));
        }
    }
}

/*
 * Runs the four KDE nodes in the order model, score, simulation, source, as a host would. For each
 * node it builds the default properties, applies the command-line overrides and starts the peer by
 * class name. It then points the node at an output store and, except for the source node, gives it
 * the input data model. Finally it runs the script the peer writes and prints the peer's data
 * model operations and the script's outcome. With --dialog nothing runs: the loop skips every node
 * until the named one, opens its dialog, prints its properties and exits.
 */
package com.obvezo.kde.example;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.server.PythonScriptRunner;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: plays the host for the four KDE nodes on a data CSV and its data model XML. Each node
 * runs in turn through its real peer; what the peer and its script give is printed.
 *
 * <pre>
 * java -cp target/classes com.obvezo.kde.example.KDEExample [data.csv data.xml] [property=value ...] [--dialog=node]
 * </pre>
 * A property=value setting changes the default of that property in every node that has it;
 * --dialog=model|score|simulation|source opens that node's dialog instead of running the nodes.
 */
public class KDEExample {
    /**
     * The order matters: model comes before score and simulation before source, because each
     * second node reads the models its build saved in the store folder the two share.
     */
    private static final String[] NODES = { KDENodes.MODEL, KDENodes.SCORE, KDENodes.SIMULATION, KDENodes.SOURCE };

    public static void main(String[] args) throws Exception {
        List<String> files = new ArrayList<String>();
        Map<String, String> settings = new LinkedHashMap<String, String>();
        String dialog = null;
        // The "--dialog=" test must come before the general "=" test, since that argument also
        // contains "="; any argument without "=" counts as a file.
        for (String arg : args) {
            if (arg.startsWith("--dialog=")) {
                dialog = arg.substring("--dialog=".length());
            } else if (arg.contains("=")) {
                // Splits at the first '=', so "kde.metric=a=b" sets "a=b". A repeated property
                // replaces its earlier value, and LinkedHashMap keeps the order in which each name
                // first appeared.
                settings.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else {
                files.add(arg);
            }
        }
        // Any count other than exactly two file arguments, one or three included, discards them
        // all and falls back to the sample pair.
        if (files.size() != 2) {
            files = Arrays.asList("examples/data/sample.csv", "examples/data/sample.xml");
        }
        File data = new File(files.get(0));
        File dataModel = new File(files.get(1));
        String xml = new String(Files.readAllBytes(dataModel.toPath()), StandardCharsets.UTF_8);
        // A fresh temporary directory on every run, so models saved by an earlier run are never
        // read.
        File stores = Files.createTempDirectory("kde-example").toFile();

        for (String node : NODES) {
            FeatureImpl feature = KDENodes.newFeature(node);
            // A setting applies only where this node already has a non-null default under that
            // exact name, so "bandwidth" matches nothing while "kde.bandwidth" reaches only the
            // simulation node; the default's type drives the conversion.
            for (Map.Entry<String, String> setting : settings.entrySet()) {
                Object value = feature.getProperty(setting.getKey());
                if (value != null) {
                    feature.setProperty(setting.getKey(), convert(value, setting.getValue()));
                }
            }
            ExtensionObjectPeer peer = KDENodes.startPeer(node, feature);
            boolean source = node.equals(KDENodes.SOURCE);
            File store = new File(stores, node.equals(KDENodes.MODEL) || node.equals(KDENodes.SCORE) ? "model" : "simulation");
            feature.setContainer("Outputs", new Container(new File(store, "Outputs")));
            // The source node gets no input data model here and no data files below; it works only
            // from what the simulation build left in its store.
            if (!source) {
                feature.getInputDataModelProvider().setDataModelXml(xml, true);
            }
            // If the name matches no node, every node is skipped and the program ends having
            // printed nothing.
            if (dialog != null) {
                if (dialog.equals(node)) {
                    KDENodes.newDialog(node, feature).showDialog("KDE " + node);
                    System.out.println("== " + node + " node after its dialog:");
                    for (Map.Entry<String, Object> property : feature.getProperties().entrySet()) {
                        System.out.println("  " + property.getKey() + " = " + property.getValue());
                    }
                    System.exit(0);
                }
                continue;
            }
            System.out.println("== KDE " + node + " node");
            // Only the model and simulation nodes are created with an input field list, under
            // different prefixes; for the others this is null and nothing prints.
            Object inputFields = feature.getProperty(node.equals(KDENodes.MODEL) ? "kdeModel.InputFields" : "kde.InputFields");
            if (inputFields != null && !source) {
                System.out.println("input fields: " + inputFields);
            }
            // The cast assumes each of the four peers implements OutputDataModelProvider; the
            // operations come from the current input data model and properties.
            System.out.println("output data model operations: " + ((OutputDataModelProvider) peer)
                    .getDataModelOperations(feature.getInputDataModelProvider().getDataModel(), feature.getProperties()));
            PythonScriptRunner.Result result = KDENodes.execute(node, feature, peer, store, source ? null : data, source ? null : dataModel);
            System.out.println("script: " + result.script);
            if (result.status != 0) {
                System.out.println("the script failed with status " + result.status + ":\n" + result.report);
            } else if (!result.report.isEmpty()) {
                System.out.println("the script reported:\n" + result.report);
            }
            // The output is a CSV with a header row, so 101 lines report "100 records written" and
            // print the header plus the first five records.
            if (result.status == 0 && result.output.exists()) {
                List<String> rows = Files.readAllLines(result.output.toPath(), StandardCharsets.UTF_8);
                System.out.println((rows.size() - 1) + " records written, the first ones:");
                for (String row : rows.subList(0, Math.min(6, rows.size()))) {
                    System.out.println("  " + row);
                }
            } else if (result.status == 0) {
                System.out.println("models saved in " + store + ": " + Arrays.toString(store.list()));
            }
        }
    }

    /** The setting's text as a value of the default's type. */
    private static Object convert(Object defaultValue, String text) {
        // A Double default parses the text, so "kde.bandwidth=0.5" gives 0.5; malformed numbers
        // throw NumberFormatException out of main.
        if (defaultValue instanceof Double) {
            return Double.valueOf(text);
        } else if (defaultValue instanceof Integer) {
            return Integer.valueOf(text);
        } else if (defaultValue instanceof Boolean) {
            // Any text other than "true" in any letter case gives false.
            return Boolean.valueOf(text);
        } else if (defaultValue instanceof List) {
            // "x,y" becomes [x, y]; an empty setting gives an empty list rather than a list
            // holding one empty string.
            return text.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(text.split(",")));
        }
        return text;
    }
}

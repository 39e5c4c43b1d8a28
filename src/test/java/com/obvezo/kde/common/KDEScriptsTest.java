/*
 * Tests each KDE job end to end. run starts the node's peer, gives it an output container and the
 * input data model, then runs the peer's script on CSV and data model files written into a
 * per-test temporary directory. Builds and the nodes that read their models use the same store
 * folder, so each score or source run follows the build it reads. The node field lets a test
 * preset properties on a fresh feature before calling run. run clears it afterwards, so the next
 * run starts from defaults again.
 */
package com.obvezo.kde.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.server.PythonScriptRunner.Result;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.kde.example.KDENodes;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job runs through its real peer, the script the peer writes, modeler_kde and the stand-in server. */
class KDEScriptsTest {
    @TempDir
    Path dir;
    private File store;

    @BeforeEach
    void newStore() {
        store = dir.resolve("store").toFile();
    }

    /**
     * An existing file of the same name is overwritten, which lets a test replace data.csv with
     * new records.
     */
    private File write(String name, String content) throws Exception {
        return Files.write(dir.resolve(name), content.getBytes("UTF-8")).toFile();
    }

    /**
     * Each field is four words, "name storage measure role", so "x real continuous input" becomes
     * a Field element with those four attributes; names cannot contain spaces. A unique temporary
     * file name lets one test hold several data models.
     */
    private File dataModel(String... fields) throws Exception {
        StringBuilder xml = new StringBuilder("<DataModel>");
        for (String field : fields) {
            String[] f = field.split(" ");
            xml.append("<Field name=\"" + f[0] + "\" storage=\"" + f[1] + "\" measure=\"" + f[2] + "\" role=\"" + f[3] + "\"/>");
        }
        return write(Files.createTempFile(dir, "data", ".xml").getFileName().toString(), xml.append("</DataModel>").toString());
    }

    /** Starts a node on the input data model and runs it; the node's feature is kept in node. */
    private FeatureImpl node;

    /**
     * A preset node is used as is; otherwise the kind's defaults are built. A null xml skips the
     * input data model, as for the source node.
     */
    private Result run(String kind, File data, File xml) throws Exception {
        if (node == null) {
            node = KDENodes.newFeature(kind);
        }
        // The peer is started before the data model is set, the same order KDEExample uses.
        ExtensionObjectPeer peer = KDENodes.startPeer(kind, node);
        node.setContainer("Outputs", new Container(new File(store, "Outputs")));
        if (xml != null) {
            node.getInputDataModelProvider().setDataModelXml(new String(Files.readAllBytes(xml.toPath()), "UTF-8"), true);
        }
        Result result = KDENodes.execute(kind, node, peer, store, data, xml);
        node = null;
        return result;
    }

    /**
     * Starts a second peer on the same feature just to ask it for the output data model
     * operations.
     */
    private String operations(String kind, FeatureImpl feature) throws Exception {
        ExtensionObjectPeer peer = KDENodes.startPeer(kind, feature);
        return ((OutputDataModelProvider) peer).getDataModelOperations(feature.getInputDataModelProvider().getDataModel(), feature.getProperties()).toString();
    }

    /**
     * With one training record at x=0 and the default gaussian kernel of bandwidth 1, the density
     * is 1/sqrt(2π) ≈ 0.3989 at x=0 and that times exp(-0.5) ≈ 0.2420 at x=1. The log variant is
     * compared with the natural log of each value.
     */
    @Test
    void modelingBuildThenScoreGivesTheDensity() throws Exception {
        File csv = write("data.csv", "x,label\n0,a\n");
        File xml = dataModel("x real continuous input", "label string nominal none");
        Result build = run(KDENodes.MODEL, csv, xml);
        assertEquals(0, build.status, build.report);

        File scored = write("score.csv", "x,label\n0,a\n1,b\n,c\n");
        for (boolean log : new boolean[] { false, true }) {
            node = KDENodes.newFeature(KDENodes.SCORE);
            node.setProperty("kdeapply.outLogDensity", log);
            // A reference is kept because run clears node.
            FeatureImpl score = node;
            Result result = run(KDENodes.SCORE, scored, xml);
            assertEquals(0, result.status, result.report);
            String name = log ? "$KDE-log-density" : "$KDE-density";
            assertTrue(operations(KDENodes.SCORE, score).startsWith("[add " + name + " "));
            List<String> rows = Files.readAllLines(result.output.toPath());
            assertEquals("x,label," + name, rows.get(0));
            double density = 1 / Math.sqrt(2 * Math.PI);
            double[] expected = { density, density * Math.exp(-0.5) };
            for (int i = 0; i < 2; i++) {
                double value = Double.parseDouble(rows.get(i + 1).split(",")[2]);
                assertEquals(log ? Math.log(expected[i]) : expected[i], value, 1e-9);
            }
            // A record with a missing input keeps its row, with an empty density.
            assertEquals(",c,", rows.get(3));
        }
    }

    /**
     * The split field g holds 3 records of a and 1 of b, so the default 100 samples divide 75 and
     * 25; with the header that makes 101 rows. The split value is the first column of each row.
     */
    @Test
    void simulationBuildThenSourceSamplesInTheSplitShares() throws Exception {
        File csv = write("data.csv", "x,y,g\n1,2,a\n2,3,a\n3,5,a\n10,1,b\n");
        File xml = dataModel("x real continuous input", "y real continuous both", "g string nominal split");
        Result build = run(KDENodes.SIMULATION, csv, xml);
        assertEquals(0, build.status, build.report);

        Result first = run(KDENodes.SOURCE, null, null);
        assertEquals(0, first.status, first.report);
        List<String> rows = Files.readAllLines(first.output.toPath());
        assertEquals("g,x,y", rows.get(0));
        assertEquals(101, rows.size());
        assertEquals(75, rows.stream().filter(row -> row.startsWith("a,")).count());
        assertEquals(25, rows.stream().filter(row -> row.startsWith("b,")).count());
        // A second run with the default seed 1 must give exactly the same rows.
        assertEquals(rows, Files.readAllLines(run(KDENodes.SOURCE, null, null).output.toPath()));

        node = KDENodes.newFeature(KDENodes.SOURCE);
        node.setProperty("random_seed", 2);
        assertFalse(rows.equals(Files.readAllLines(run(KDENodes.SOURCE, null, null).output.toPath())));
        node = KDENodes.newFeature(KDENodes.SOURCE);
        // Without a seed the run must still succeed with 100 records, though their values are not
        // compared.
        node.setProperty("random_seed", null);
        Result unseeded = run(KDENodes.SOURCE, null, null);
        assertEquals(0, unseeded.status, unseeded.report);
        assertEquals(101, Files.readAllLines(unseeded.output.toPath()).size());

        // Uneven splits of 2, 2 and 3 records: each share rounded on its own would give 101 records.
        assertEquals(0, run(KDENodes.SIMULATION, write("data.csv", "x,y,g\n1,2,a\n2,3,a\n3,5,b\n4,1,b\n5,2,c\n6,4,c\n7,3,c\n"), xml).status);
        // The source reads the rebuilt model, since the build overwrote the store folder it
        // shares.
        List<String> uneven = Files.readAllLines(run(KDENodes.SOURCE, null, null).output.toPath());
        assertEquals(101, uneven.size());
        for (String split : new String[] { "a,", "b,", "c," }) {
            // The exact shares are 2/7 and 3/7 of 100, about 28.57 and 42.86; the tolerance of 1
            // lets each count round either way while the total stays 100.
            double share = split.equals("c,") ? 300 / 7.0 : 200 / 7.0;
            assertEquals(share, uneven.stream().filter(row -> row.startsWith(split)).count(), 1.0);
        }
    }

    /**
     * Each failure must end with status 1 and a readable message. The first two are build failures
     * on data or roles, the third a build that passes and a source that cannot sample, the last a
     * setting the fit rejects.
     */
    @Test
    void mistakesReportTheirMessage() throws Exception {
        File xml = dataModel("x real continuous input");
        // Only blank lines follow the header, so nothing remains once records with missing x are
        // dropped.
        Result empty = run(KDENodes.MODEL, write("data.csv", "x\n\n\n"), xml);
        assertEquals(1, empty.status);
        assertTrue(empty.report.endsWith("No records are left once those with missing input values are removed."), empty.report);

        Result noInput = run(KDENodes.MODEL, write("data.csv", "x\n1\n"), dataModel("x real continuous none"));
        assertEquals(1, noInput.status);
        assertTrue(noInput.report.endsWith("The input fields are not in the data model, or none is chosen."), noInput.report);

        node = KDENodes.newFeature(KDENodes.SIMULATION);
        node.setProperty("kde.kernel", "epanechnikov");
        Result fit = run(KDENodes.SIMULATION, write("data.csv", "x\n1\n2\n"), xml);
        assertEquals(0, fit.status, fit.report);
        Result sample = run(KDENodes.SOURCE, null, null);
        assertEquals(1, sample.status);
        // Here the whole report is the message, and the failed source leaves no output file.
        assertEquals("The epanechnikov kernel cannot sample; only the gaussian and tophat kernels can.", sample.report);
        assertFalse(sample.output.exists());

        node = KDENodes.newFeature(KDENodes.MODEL);
        node.setProperty("kdeModel.bandwidth", -1.0);
        Result bandwidth = run(KDENodes.MODEL, write("data.csv", "x\n1\n2\n"), xml);
        assertEquals(1, bandwidth.status);
        assertTrue(bandwidth.report.startsWith("The data cannot be modeled."), bandwidth.report);
    }
}

package com.obvezo.core.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the host's server: runs a node's Python script as the server would, as
 * {@code python3 script.py} from the project's root, with PYTHONPATH holding stubs/python and
 * src/main/python and the MODELER_* variables naming the script's input, model store and output.
 * The interpreter is the system property host.python, Debian's /usr/bin/python3 by default.
 */
public class PythonScriptRunner {
    private final File store;

    /** @param store the folder of the node's saved models, shared by a build and what it makes */
    public PythonScriptRunner(File store) {
        this.store = store;
    }

    /** What a run gave: its exit status, what it reported, and the files it ran and may have written. */
    public static class Result {
        public final File script;
        public final int status;
        public final String report;
        public final File output;
        public final File outputDataModel;

        Result(File script, int status, String report, File output, File outputDataModel) {
            this.script = script;
            this.status = status;
            this.report = report;
            this.output = output;
            this.outputDataModel = outputDataModel;
        }
    }

    /**
     * Runs the script in a new folder inside the store, which keeps the script, what it reported
     * and what it wrote.
     * @param data the input records as CSV, or null for a source
     * @param dataModel the input data model as XML, or null for a source
     */
    public Result run(String script, File data, File dataModel, boolean computeDataModelOnly) throws IOException, InterruptedException {
        store.mkdirs();
        File dir = Files.createTempDirectory(store.toPath(), "run").toFile();
        File scriptFile = new File(dir, "script.py");
        File report = new File(dir, "report.txt");
        Files.write(scriptFile.toPath(), script.getBytes(StandardCharsets.UTF_8));
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("host.python", "/usr/bin/python3"), scriptFile.getPath());
        Map<String, String> env = builder.environment();
        env.put("PYTHONPATH", new File("stubs/python").getAbsolutePath() + File.pathSeparator + new File("src/main/python").getAbsolutePath());
        env.put("MODELER_DATA", data == null ? "" : data.getAbsolutePath());
        env.put("MODELER_DATA_MODEL", dataModel == null ? "" : dataModel.getAbsolutePath());
        env.put("MODELER_STORE", store.getAbsolutePath());
        env.put("MODELER_OUTPUT", new File(dir, "output.csv").getPath());
        env.put("MODELER_OUTPUT_DATA_MODEL", new File(dir, "output.xml").getPath());
        env.put("MODELER_COMPUTE_DATA_MODEL_ONLY", String.valueOf(computeDataModelOnly));
        builder.redirectErrorStream(true).redirectOutput(report);
        int status = builder.start().waitFor();
        return new Result(scriptFile, status, new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8).trim(),
                new File(dir, "output.csv"), new File(dir, "output.xml"));
    }
}

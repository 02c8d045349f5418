package com.peldero.extension;

import com.peldero.platform.PelderoPlatformServer;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.launcher.Launcher;
import com.rapidminer.operator.Operator;
import com.rapidminer.repository.RepositoryLocation;
import com.rapidminer.tools.LogService;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Test setup: the extension loaded as the host loads it, the platform stand-in on a free port and
 * the sample connections, pointed at it, in a temporary repository.
 */
public final class PelderoTestPlatform {

    public static final Path SAMPLE_DATA = Paths.get("stubs/data/peldero.json");
    private static final Path SAMPLE_CONNECTIONS = Paths.get("stubs/repository/Connections");
    private static Launcher launcher;
    private static Path connections;

    private PelderoTestPlatform() {
    }

    public static synchronized Launcher launcher() throws Exception {
        if (launcher == null) {
            launcher = Launcher.loadExtension();
        }
        return launcher;
    }

    public static PelderoPlatformServer start(Path dataFile) throws Exception {
        PelderoPlatformServer server = new PelderoPlatformServer(dataFile, 0, Paths.get("stubs/tls/server.p12"),
                Paths.get("stubs/tls/truststore.p12"), "changeit");
        server.start();
        return server;
    }

    /**
     * Starts the sample platform once, with the sample connections and two broken ones (wrong_key,
     * wrong_product) in a temporary repository.
     */
    public static synchronized void samplePlatform() throws Exception {
        if (connections == null) {
            String url = "https://localhost:" + start(SAMPLE_DATA).getPort();
            Path repository = Files.createTempDirectory("repository");
            connections = Files.createDirectories(repository.resolve("Connections"));
            try (DirectoryStream<Path> samples = Files.newDirectoryStream(SAMPLE_CONNECTIONS)) {
                for (Path sample : samples) {
                    writeConnection(sample.getFileName().toString(), Files.readString(sample).replace("https://localhost:8443", url));
                }
            }
            String apiKey = Files.readString(connections.resolve("peldero_apikey.properties"));
            writeConnection("wrong_key.properties", apiKey.replace("sample-api-key-0001", "wrong-key"));
            String certificate = Files.readString(connections.resolve("peldero_certificate.properties"));
            writeConnection("wrong_product.properties", certificate.replace("Product_uuid=", "Product_uuid=unknown-"));
            System.setProperty(RepositoryLocation.REPOSITORY_PROPERTY, repository.toString());
        }
    }

    /** The sample API-key connection, pointed at the platform on this port. */
    public static void addApiKeyConnection(String name, int port) throws Exception {
        writeConnection(name + ".properties", Files.readString(SAMPLE_CONNECTIONS.resolve("peldero_apikey.properties"))
                .replace("localhost:8443", "localhost:" + port));
    }

    public static void writeConnection(String fileName, String content) throws Exception {
        Files.writeString(connections.resolve(fileName), content);
    }

    /** The operator of a sample process file, with parameters changed (a null value unsets one). */
    public static Operator process(String name, String... changes) throws Exception {
        samplePlatform();
        Operator operator = launcher().loadProcess(Paths.get("stubs/processes/" + name + ".properties"));
        for (int i = 0; i < changes.length; i += 2) {
            operator.setParameter(changes[i], changes[i + 1]);
        }
        return operator;
    }

    /** The messages logged while the action runs. */
    public static List<String> logged(Callable<?> action) throws Exception {
        List<String> log = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        LogService.getRoot().addHandler(handler);
        try {
            action.call();
        } finally {
            LogService.getRoot().removeHandler(handler);
        }
        return log;
    }

    /** Runs the operator as the launcher does; the ExampleSet delivered, or null. */
    public static ExampleSet read(Operator operator) {
        Launcher.run(operator);
        return (ExampleSet) operator.getOutputPorts().getAllPorts().get(0).getData();
    }
}

/*
 * Each start builds a new StandInServer on the JUnit temporary folder and passes out as the sink
 * for every printed line; the helpers read and write files under the plugin's data folder and
 * check those lines.
 */
package ru.calbetix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Starts the plugin through the stand-in server on a temporary folder and records what it prints. */
abstract class PluginHarness {

    /**
     * This is the name-based UUID the server gives Steve, and the key of his entry in
     * playerdata.yml; for this ASCII name the default charset gives the same bytes as the server's
     * UTF-8.
     */
    static final String STEVE = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes()).toString();

    @TempDir
    File root;
    /**
     * start does not clear this list, so after a restart it holds the lines of both runs.
     */
    final List<String> out = new ArrayList<>();
    StandInServer server;

    void start(boolean placeholderApi) throws Exception {
        server = new StandInServer(root, placeholderApi, out::add);
        server.start();
    }

    /** Runs console lines, each followed by join-message-delay's default of 40 ticks. */
    void type(String... lines) {
        for (String line : lines) {
            server.line(line);
            server.tick(40);
        }
    }

    File dataFile(String name) {
        return new File(root, "plugins/CustomJoin/" + name);
    }

    void write(String name, String... lines) throws IOException {
        dataFile(name).getParentFile().mkdirs();
        Files.write(dataFile(name).toPath(), List.of(lines));
    }

    String read(String name) throws IOException {
        return Files.readString(dataFile(name).toPath());
    }

    void assertPrinted(String... lines) {
        // These are whole-line matches, whereas assertNotPrinted looks for a substring anywhere.
        for (String line : lines) assertTrue(out.contains(line), () -> line + " not in " + out);
    }

    void assertNotPrinted(String part) {
        assertFalse(out.stream().anyMatch(line -> line.contains(part)), () -> part + " in " + out);
    }
}

/*
 * Runs the game as a child Java process in its own folder. The constructor can write a settings
 * file, play sends typed commands to the game and collects its output, and saved and pixel read
 * back the properties file and screenshots the run left in that folder.
 */
package com.jalralio.xaeroantique;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Runs the stand-in game through its launcher, as a process in a folder of its own. */
public final class GameRun {
    public final Path dir;

    public GameRun(Path dir, String... settings) throws IOException {
        this.dir = dir;
        // With no settings no file is written, so the game starts from the file it creates itself;
        // each setting becomes one key=value line.
        if (settings.length > 0) {
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), String.join("\n", settings) + "\n");
        }
    }

    public Path configFile() {
        return dir.resolve("config/jubileus-screen-tint-v1270.properties");
    }

    /** Types the commands into a new game and returns what it printed. */
    public String play(String... commands) throws IOException, InterruptedException {
        // Uses this JVM's java binary and the test classpath, so the launcher class comes from the
        // same build as the tests.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "launcher.Launcher")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        // Closing standard input after the commands marks their end.
        try (OutputStream in = process.getOutputStream()) {
            in.write((String.join("\n", commands) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // Output is read in full before waiting, so a full pipe cannot hold the child back;
        // standard error is merged into it.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor(60, TimeUnit.SECONDS);
        // exitValue throws if the process is still running after the timeout; the collected output
        // becomes the failure message.
        assertEquals(0, process.exitValue(), output);
        return output;
    }

    public Properties saved() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(configFile())) {
            properties.load(in);
        }
        return properties;
    }

    /** The RGB of a screenshot pixel, at framebuffer coordinates (GUI times 2). */
    public int pixel(String screenshot, int x, int y) throws IOException {
        return ImageIO.read(new File(dir.toFile(), screenshot)).getRGB(x, y) & 0xFFFFFF;
    }
}

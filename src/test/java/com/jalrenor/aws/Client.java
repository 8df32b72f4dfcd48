package com.jalrenor.aws;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

/**
 * Plays the client as a player would: the launcher's start, then its commands, returning what they
 * print. Each test class runs in its own JVM (see pom.xml), so each starts from a fresh game dir.
 */
public final class Client {
    public static Path gameDir;

    private Client() {}

    /** Loads the mod (once per JVM) and joins a new flat world. */
    public static void start() {
        try {
            if (gameDir == null) gameDir = Files.createTempDirectory("aws-game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Main.start(gameDir);
    }

    /** Runs the commands, one a line as on standard input, and returns what they printed. */
    public static String run(String... lines) {
        return capture(() -> {
            try {
                for (String line : lines) Main.run(line);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Runs the calls and returns what they printed, which is also passed on to the real output. */
    public static String capture(Runnable calls) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            calls.run();
        } finally {
            System.setOut(out);
        }
        String printed = buf.toString(StandardCharsets.UTF_8);
        out.print(printed);
        return printed;
    }
}

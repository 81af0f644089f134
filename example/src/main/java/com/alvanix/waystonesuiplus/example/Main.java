/*
 * Runs the host as a command-line session: it checks the six arguments, builds a Host, opens the
 * named screen and prints its class. Then it echoes each command, prints what the command drew,
 * and prints the screen again whenever its class changes. The loop ends at end of input or once no
 * screen is shown, then logs out.
 */
package com.alvanix.waystonesuiplus.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * Starts the host: Main GAME_DIR CONTEXT WAYSTONES_FILE SCREEN WIDTHxHEIGHT GUI_SCALE, then reads
 * one command a line from standard input until it ends or no screen is shown.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 6) {
            System.err.println("usage: Main GAME_DIR world:FOLDER|server:ADDRESS|realm:ADDRESS|none WAYSTONES_FILE waystone|sharestone|admin WIDTHxHEIGHT GUI_SCALE");
            System.exit(2);
        }
        // WIDTHxHEIGHT such as 640x360 gives the two sizes; a size without x throws.
        String[] size = args[4].split("x");
        Host host = new Host(Path.of(args[0]), args[1], Path.of(args[2]), Integer.parseInt(size[0]), Integer.parseInt(size[1]), Double.parseDouble(args[5]));
        host.open(args[3]);
        System.out.println("screen: " + describe(host));

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // The screen is checked before each read, so a command that closes it ends the session
        // without waiting for more input.
        while (host.minecraft.screen != null && (line = input.readLine()) != null) {
            // Blank lines and # comments are neither echoed nor run.
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Screens are compared by simple class name, so a new screen of the same class prints
            // nothing.
            String screenBefore = describe(host);
            System.out.print(host.run(line));
            if (!describe(host).equals(screenBefore)) {
                System.out.println("screen: " + describe(host));
            }
        }
        host.logOut();
    }

    private static String describe(Host host) {
        return host.minecraft.screen != null ? host.minecraft.screen.getClass().getSimpleName() : "none";
    }
}

package com.alvanix.waystonesuiplus;

import static org.junit.jupiter.api.Assertions.fail;

import com.alvanix.waystonesuiplus.example.Host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the mod through the example's host into a temporary game directory, joined to a server,
 * with the example's waystones, and reads what the screens draw.
 */
abstract class HostTestBase {
    /** Where the main screen draws the names in its list, at the default window of 640 x 360. */
    static final int LIST_TEXT_X = 107;
    private static final Pattern LINE = Pattern.compile("^\\s*(-?\\d+)\\s+(-?\\d+) #([0-9A-F]{6}) (.*)$");

    @TempDir
    Path gameDirectory;
    Host host;
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private PrintStream standardOut;

    @BeforeEach
    void startHost() throws IOException {
        standardOut = System.out;
        System.setOut(new PrintStream(console, true));
        host = new Host(gameDirectory, "server:play.example.net", Path.of("waystones.txt"), 1280, 720, 2);
        host.open("waystone");
    }

    @AfterEach
    void stopHost() {
        host.logOut();
        System.setOut(standardOut);
    }

    static UUID uid(String waystoneName) {
        return UUID.nameUUIDFromBytes(waystoneName.getBytes());
    }

    String frame() {
        return host.run("render");
    }

    /** What was sent to the server so far. */
    String sent() {
        return console.toString();
    }

    /** Each string drawn, as x, y, colour and text. */
    List<String[]> drawn() {
        List<String[]> lines = new ArrayList<>();
        for (String line : frame().split("\\R")) {
            Matcher matcher = LINE.matcher(line);
            if (matcher.matches()) {
                lines.add(new String[] {matcher.group(1), matcher.group(2), matcher.group(3), matcher.group(4)});
            }
        }
        return lines;
    }

    /** The names in the main screen's list, top to bottom (favourites start with "* "). */
    List<String> rows() {
        return drawn().stream()
                .filter(line -> line[0].equals(String.valueOf(LIST_TEXT_X)) && !line[2].equals("AEB7C2"))
                .map(line -> line[3])
                .toList();
    }

    void click(String text) {
        host.run("click " + pointOf(text, -1));
    }

    /** Clicks the list row whose name is the one given. */
    void clickRow(String name) {
        host.run("click " + pointOf(name, LIST_TEXT_X));
    }

    /** A point just inside the first string drawn that contains the text (at that x, when x is not -1). */
    String pointOf(String text, int x) {
        for (String[] line : drawn()) {
            boolean atX = x < 0 || line[0].equals(String.valueOf(x));
            if (atX && (x < 0 ? line[3].contains(text) : line[3].replace("* ", "").equals(text))) {
                return (Integer.parseInt(line[0]) + 1) + " " + (Integer.parseInt(line[1]) + 1);
            }
        }
        return fail("Nothing drawn reads " + text + ":\n" + frame());
    }
}

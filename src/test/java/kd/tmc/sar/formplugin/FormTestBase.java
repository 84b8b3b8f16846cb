/*
 * Runs form commands through Host and returns what they print, with helpers to check that text.
 * exec captures System.out around the commands and fails the test on any "error:" output; load
 * replaces the data the commands act on. DEMO holds the demo data text that subclasses reload
 * before each test, sometimes edited by string replacement.
 */
package kd.tmc.sar.formplugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import kd.bos.stub.Host;

/**
 * Drives the forms through the shell, as a user does, and reads what it prints.
 */
public abstract class FormTestBase {
    /**
     * Read once at class load, resolved against the working directory.
     */
    protected static final String DEMO = read("stubs/demo.json");

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapping as unchecked lets the static initialiser and tests call this without throws
            // clauses.
            throw new UncheckedIOException(e);
        }
    }

    protected static void load(String data) {
        try {
            Host.load(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @return what the commands printed; none of them may fail
     */
    protected static String exec(String... commands) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            // UTF-8 lets the Chinese output round-trip; naming the charset is what can throw
            // IOException here.
            System.setOut(new PrintStream(buffer, true, "UTF-8"));
            for (String command : commands) {
                Host.exec(command);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            // Restoring in finally keeps a failing command from leaving output captured for later
            // tests.
            System.setOut(out);
        }
        String printed = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        // The printed text becomes the failure message.
        assertFalse(printed, printed.contains("error:"));
        return printed;
    }

    protected static void assertShows(String printed, String... expected) {
        for (String text : expected) {
            // Only containment is checked, not order, so one printed line may satisfy several
            // expectations.
            assertTrue("[" + text + "] not in:\n" + printed, printed.contains(text));
        }
    }

    protected static void assertHides(String printed, String... unexpected) {
        for (String text : unexpected) {
            assertFalse("[" + text + "] in:\n" + printed, printed.contains(text));
        }
    }
}

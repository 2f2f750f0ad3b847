package ir.sellario.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The README's start command: starts the server stand-in, launches the app from its launcher and plays the
 * script named by -Dhost.script (one user action a line), printing the screen after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {

    @Test
    public void run() throws Exception {
        String script = System.getProperty("host.script", "");
        List<String> lines = script.isEmpty() ? List.of() : Files.readAllLines(Paths.get(script));
        server.Server srv = server.Server.start(8765);
        try {
            Host host = new Host();
            host.launch();
            host.screen();
            for (String line : lines) {
                try {
                    host.run(line);
                } catch (Host.Not_Possible e) {
                    System.out.println("(not possible: " + e.getMessage() + ")");
                }
            }
        } finally {
            srv.stop();
        }
    }
}

package com.zalriro.standard.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * One run of the app for the start command. The stand-in keeps its data in target/stub-data.json
 * (a copy of stubs/data.json made on the first run), so what one run changes the next one sees.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    @Test
    public void run() throws Exception {
        Path data = Path.of("target/stub-data.json");
        // The file is copied only when it is missing. Delete it to start again from
        // stubs/data.json.
        if (!Files.exists(data)) {
            Files.copy(Path.of("stubs/data.json"), data);
        }
        AppHost host = AppHost.start(data, System.getProperty("app.activity"));
        File dir = new File("target/screens");
        try {
            System.out.print(host.screen());
            // The first picture is named after the starting activity. Later pictures are named
            // after their step's text.
            System.out.println("picture: " + host.picture(dir, host.top().getClass().getSimpleName()));
            // Blank lines are skipped, so a run with no steps shows just the first screen.
            for (String step : System.getProperty("app.steps", "").split("\n")) {
                if (step.isBlank()) {
                    continue;
                }
                System.out.println("> " + step);
                System.out.print(host.step(step.trim()));
                if (!host.stack.isEmpty()) { // with no activity left there is no window to draw
                    System.out.println("picture: " + host.picture(dir, step));
                }
            }
        } finally {
            // This is in finally, so the host stops even when a step fails.
            host.stop();
        }
    }
}

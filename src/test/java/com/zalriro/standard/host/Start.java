package com.zalriro.standard.host;

import java.util.Arrays;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: runs the app under Robolectric with the user's steps from the command line
 * (see AppHost), printing each screen and saving its picture under target/screens.
 */
public class Start {
    public static void main(String[] args) {
        // --activity NAME: start that launcher entry rather than the app's own.
        if (args.length > 1 && args[0].equals("--activity")) {
            System.setProperty("app.activity", args[1]);
            args = Arrays.copyOfRange(args, 2, args.length);
        }
        // JUnitCore takes only the class, so the steps reach the run through a system property,
        // one per line. A step holding a line break becomes two steps.
        System.setProperty("app.steps", String.join("\n", args));
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

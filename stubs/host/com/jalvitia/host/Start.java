/*
 * The start command's host (stubs/): starts the league server stand-in on this machine, points
 * the app at it, and runs the app from MainActivity on the phone stand-in, printing what the open
 * screen shows and taking a user's commands from standard input.
 */
package com.jalvitia.host;

import com.jalvitia.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class Start {

    private static final String HELP = "commands: tap LABEL | type LABEL = TEXT | pick LABEL N | back | push MESSAGE | quit\n"
            + "(a LABEL is a text, hint, description or id name on the screen; LABEL #N is its Nth)";

    public static void main(String[] args) throws IOException {
        LeagueServer server = LeagueServer.start(0);
        System.setProperty("jalvitia.scheme", "http");
        System.setProperty("jalvitia.login_authority", server.getAddress());
        System.setProperty("jalvitia.authority", server.getAddress());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.out.println("league server stand-in on " + server.getAddress()
                + "; sample account: anna@league.example / sales123");
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws IOException {
            Phone phone = new Phone(MainActivity.class);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            System.out.println(HELP);
            for (String line; ; ) {
                if (phone.activity() == null) {
                    System.out.println("the app has closed");
                    return;
                }
                System.out.print("== " + phone.activity().getClass().getSimpleName() + " ==\n" + phone.screen() + "> ");
                System.out.flush();
                if ((line = in.readLine()) == null || line.trim().equals("quit")) {
                    return;
                }
                String[] words = line.trim().split(" ", 2);
                try {
                    switch (words[0]) {
                        case "tap":
                            phone.tap(words[1]);
                            break;
                        case "type":
                            String[] field = words[1].split(" =", 2);
                            phone.type(field[0], field[1].replaceFirst("^ ", ""));
                            break;
                        case "pick":
                            int space = words[1].lastIndexOf(' ');
                            phone.pick(words[1].substring(0, space), Integer.parseInt(words[1].substring(space + 1)));
                            break;
                        case "push":
                            phone.push(words[1]);
                            break;
                        case "back":
                            phone.back();
                            break;
                        default:
                            System.out.println(HELP);
                    }
                } catch (RuntimeException e) {
                    System.out.println("can't: " + e.getMessage());
                }
            }
        }
    }
}

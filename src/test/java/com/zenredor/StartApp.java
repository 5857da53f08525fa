package com.zenredor;

import android.app.Activity;

import org.junit.Test;

import standin.StandInServer;

/**
 * The start command (README): starts the stand-in server, opens the launcher activity through the Application,
 * steps the main looper until the app settles, prints the screen it reached and writes a screenshot of it.
 * Not part of the test run (its name matches no test pattern); run it with -Dtest=StartApp.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + StandInServer.baseUrl());
        Activity splash = openLauncher();
        screenshot("target/splash.png");
        System.out.println("splash: " + splash.getClass().getName() + " (target/splash.png)");
        Activity reached = settle();
        String path = System.getProperty("screenshot", "target/screen.png");
        screenshot(path);
        System.out.println("screen reached: " + reached.getClass().getName());
        System.out.println("screenshot: " + path);
    }
}

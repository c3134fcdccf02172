/*
 * Runs the app from its launcher activity as a device would, with a KeyStore provider and a local
 * access-control server set up first, and stops at the first screen that waits for input. start
 * opens the launch intent, then lets each activity run through nextScreen and opens whatever
 * activity it starts, until none starts within the time limit. print then lists that last screen's
 * fragments and shown texts, and png draws it to a file. The Runner's static block chooses native
 * graphics before Robolectric starts, using the same nativeGraphics check that later decides
 * whether a PNG is written.
 */
package com.Sydelin.TorvetorGo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Locale;

import standin.accesscontrol.AccessControlServer;
import standin.accesscontrol.LoginRoutes;
import standin.keystore.AndroidKeyStoreProvider;

/**
 * The start command (not a test): plays the device and the outside world, launches the
 * manifest's launcher activity under Robolectric, follows the app's own routing to the first
 * screen that waits for the user, and prints that screen: its activity, fragments and visible
 * texts. Where Robolectric's native graphics exist for this machine it also writes a PNG of it.
 *
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Settings: standin.port (the server stand-in's port on 127.0.0.1, 0 = any free one),
 * standin.service (default smartservice), startapp.png (default target/start-screen.png).
 */
@RunWith(StartApp.Runner.class)
public class StartApp {

    /** Renders with native graphics where the native runtime for this machine is on the class path. */
    public static class Runner extends RobolectricTestRunner {
        static {
            // The static block runs once, when the class loads, before any test runs under this
            // runner.
            if (nativeGraphics()) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    /**
     * Looks for the native runtime library for this OS and CPU among class path resources; Linux
     * on amd64, for example, looks for native/linux/x86_64/librobolectric-nativeruntime.so.
     */
    static boolean nativeGraphics() {
        String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        String arch = System.getProperty("os.arch").toLowerCase(Locale.ROOT);
        // Java reports amd64 and arm64 where the library folders use x86_64 and aarch64; other
        // names pass through unchanged.
        arch = arch.equals("amd64") ? "x86_64" : arch.equals("arm64") ? "aarch64" : arch;
        // Any OS that is neither Linux nor macOS is treated as Windows.
        String path = os.contains("linux") ? "native/linux/" + arch + "/librobolectric-nativeruntime.so"
                : os.contains("mac") ? "native/mac/" + arch + "/librobolectric-nativeruntime.dylib"
                : "native/windows/" + arch + "/robolectric-nativeruntime.dll";
        return StartApp.class.getClassLoader().getResource(path) != null;
    }

    @Test
    public void start() throws Exception {
        AndroidKeyStoreProvider.install();
        // Port 0 lets the system pick any free port.
        AccessControlServer server = new AccessControlServer(Integer.getInteger("standin.port", 0),
                System.getProperty("standin.service", "smartservice")).start();
        LoginRoutes routes = LoginRoutes.of(server);
        // What the project's Remote Config console publishes: the server's legacy connected program.
        FirebaseRemoteConfig.published.put("CONNECTED_UUID_LEGACY", routes.legacyConnectedUuid);
        System.out.println("access-control stand-in on " + routes.baseUrl());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity screen = open(launch);
            // Each pass waits for the current screen to start another; the loop ends only when
            // nextScreen returns null.
            for (Intent next = nextScreen(screen); next != null; next = nextScreen(screen)) {
                screen = open(next);
            }
            print(screen);
            if (nativeGraphics()) {
                png(screen, new File(System.getProperty("startapp.png", "target/start-screen.png")));
            } else {
                System.out.println("(no PNG: Robolectric's native graphics are not available on this machine)");
            }
        } finally {
            // The server is stopped even when a screen fails to open or print.
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; its class is loaded by name and setup takes the
        // activity through creation to resumed.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("-> " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets the screen run (main looper, timers, background requests) until it starts another one,
     * or until it has waited 12 s of app time (longer than the splash waits for Remote Config).
     */
    private static Intent nextScreen(Activity screen) throws InterruptedException {
        // 120 steps of 100 ms give 12 s of main-looper time; the 5 ms real sleep gives background
        // threads time to post their results.
        for (int step = 0; step < 120; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // A started intent without a component is taken off the queue and skipped, so only
            // explicit activity starts count as a new screen.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(5);
        }
        return null;
    }

    private static void print(Activity screen) {
        System.out.println("Screen waiting for the user: " + screen.getClass().getName());
        // Fragments are listed only for a FragmentActivity, the kind with a support fragment
        // manager.
        if (screen instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                printFragment(f, "  ");
            }
        }
        System.out.println("Visible texts:");
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printFragment(Fragment f, String indent) {
        System.out.println(indent + "fragment " + f.getClass().getName() + (f.getTag() != null ? " [" + f.getTag() + "]" : ""));
        // Child fragments print under their parent with two more spaces of indent.
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            printFragment(child, indent + "  ");
        }
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped along with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString();
            // An empty EditText prints its hint in brackets instead.
            if (shown.isEmpty() && text.getHint() != null && view instanceof EditText) {
                shown = "(" + text.getHint() + ")";
            }
            // Blank texts are left out and line breaks become spaces, so each view prints on one
            // line.
            if (!shown.trim().isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void png(Activity screen, File file) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile gives a relative path such as the default one a parent, which is created
        // if missing.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG of the screen: " + file.getAbsolutePath());
    }
}

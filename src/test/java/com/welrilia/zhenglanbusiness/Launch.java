/*
 * Starts the app from MainActivity against the stub backend and keeps opening whatever screen the
 * previous ones started, printing each name. It asserts nothing itself; it fails only if a started
 * class cannot be loaded or setup() throws. The loop ends once no started activity is left to
 * open.
 */
package com.welrilia.zhenglanbusiness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: the stub backend comes up on 127.0.0.1 and the app is launched from
 * MainActivity under Robolectric; it prints each screen that opens.
 */
public class Launch extends AppTestBase {

    @Test
    public void run() {
        System.out.println("stub backend: " + server.baseUrl());
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("started " + screen.getClass().getSimpleName());
        // Two seconds of looper time lets the splash screen's timed hand-off run before the
        // started activities are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started " + next.getComponent().getShortClassName());
            screen = Robolectric.buildActivity(classOf(next), next).setup().get();
            // Idling after each setup lets that screen's posted work start its own activities
            // before the loop reads the next one.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}

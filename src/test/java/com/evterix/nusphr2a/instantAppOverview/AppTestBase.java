package com.evterix.nusphr2a.instantAppOverview;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;

/** Each test starts on a new install of the app with the stand-in server's seed data. */
abstract class AppTestBase {

    MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    void waitForScreen(Class<?> screen) {
        TestSupport.waitFor(screen.getSimpleName(), () -> screen.isInstance(TestSupport.shownFragment(main)));
    }

    /** Taps the view, which opens the screen. */
    void open(int id, Class<?> screen) {
        main.findViewById(id).performClick();
        waitForScreen(screen);
    }

    /** The list once the server's answer has filled it. */
    RecyclerView loadedList(int id) {
        RecyclerView list = main.findViewById(id);
        TestSupport.waitFor("the list", () -> list.getAdapter() != null);
        TestSupport.idleFor(100);
        return list;
    }
}

/*
 * StatsFacade is checked across its whole start-up. With its static initialized, configured and
 * started flags cleared, setData answers -1 and getQueryId answers null. After init the test waits
 * for the query id to appear. It then expects that id to equal the one given to init, setData to
 * answer 0, and onEvent to return an event map carrying the event name.
 */
package org.milevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatsFacadeTest {

    @Test
    public void reachesTheSdkOnlyAfterInit() throws Exception {
        // another test may have started it in this process
        for (String name : new String[] {"initialized", "configured"}) {
            // The flags are static, so they are written with a null receiver; setBoolean works
            // only if they are primitive boolean fields.
            field(name).setBoolean(null, false);
        }
        ((AtomicBoolean) field("started").get(null)).set(false);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(-1, StatsFacade.setData("k", "v"));
        assertNull(StatsFacade.getQueryId(context, null, null));

        StatsFacade.init(context, "q1", "{}");
        // Polls up to 500 times with 10 ms sleeps, about 5 s in all, because the query id appears
        // only once init has finished in the background.
        for (int i = 0; i < 500 && StatsFacade.getQueryId(context, null, null) == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("q1", StatsFacade.getQueryId(context, null, null));
        assertEquals(0, StatsFacade.setData("k", "v"));
        assertEquals("ev", StatsFacade.onEvent(context, "ev", "k", "d", null).get("name"));
    }

    /**
     * getDeclaredField finds StatsFacade's own private fields but not inherited ones;
     * setAccessible lets the test write them.
     */
    private static Field field(String name) throws Exception {
        Field f = StatsFacade.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}

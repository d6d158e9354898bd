/*
 * Drives the game through MicroEmulator's headless host so tests can press keys and inspect state.
 * launch starts the MIDlet, midlet and current find it and its shown screen, await polls a
 * condition, and field reads private fields by reflection. menuReady combines these to block until
 * the menu accepts keys.
 */
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs TunnelGo in MicroEmulator's headless host and reads the state the game keeps. */
final class Phone
{
    static void launch()
    {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "TunnelGo"});
    }

    static MIDlet midlet()
    {
        return MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current()
    {
        return Display.getDisplay(midlet()).getCurrent();
    }

    static void await(String what, Callable<Boolean> condition) throws Exception
    {
        // The deadline is 10 s, and the condition is checked before each sleep, so a condition
        // that is already true returns at once; fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** The menu, once it is current and its background thread has built the carousel and panel. */
    static MainMenuCanvas menuReady() throws Exception
    {
        // The null check comes first so field is never called on a null menu; loading is unboxed,
        // so it must hold a Boolean.
        await("the menu", () -> TunnelGo.menu != null && current() == TunnelGo.menu
                               && field(TunnelGo.menu, "menuList") != null
                               && !(Boolean) field(TunnelGo.menu, "loading"));
        return TunnelGo.menu;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception
    {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException; the cast is unchecked, so a wrong T fails later
        // at the caller.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}

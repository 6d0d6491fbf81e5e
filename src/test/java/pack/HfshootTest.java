/*
 * Starts the pack.Hfshoot MIDlet in the emulator and follows it through splash and menu into level
 * 1. It then checks that pausing the MIDlet pauses the game, and that starting it again keeps the
 * same canvas on the pause screen.
 */
package pack;

import static org.junit.Assert.*;
import static pack.Emulator.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class HfshootTest {

    @Test
    public void hfshootStartsPlaysAndPausesWhenPaused() throws Exception {
        MIDlet midlet = Emulator.start("pack.Hfshoot");
        assertTrue(midlet instanceof Hfshoot);
        waitForState(2);
        waitForState(3);
        GameCanvas canvas = canvas(midlet);
        canvas.gameData.soundEnabled = false;
        play(canvas, 1);
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertEquals(9, GameScreen.state);
        // Pausing from outside also records pausedAt from the current time.
        assertTrue(System.currentTimeMillis() - canvas.gameData.pausedAt < 5000);
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertSame("resuming keeps the canvas", canvas, canvas(midlet));
        assertEquals("and the paused game", 9, GameScreen.state);
    }
}

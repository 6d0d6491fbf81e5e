/*
 * Starts pack.Halloween and waits for its menu. Five steps down from no selection reach entry 5,
 * Exit, and firing it must leave a different MIDlet as the emulator's current one.
 */
package pack;

import static org.junit.Assert.*;
import static pack.Emulator.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitInTheMenuEndsTheMidlet() {
        MIDlet midlet = Emulator.start("pack.Halloween");
        waitForState(3);
        GameCanvas canvas = canvas(midlet);
        action(canvas, Canvas.DOWN, 5);
        action(canvas, Canvas.FIRE, 1);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}

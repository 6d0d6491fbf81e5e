package pack;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet in MicroEmulator's headless mode inside the test JVM, and drives its canvas
 * through the handlers the host calls while the canvas thread paints.
 */
final class Emulator {

    static MIDlet start(String midletClass) {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", midletClass});
        return MIDletBridge.getCurrentMIDlet();
    }

    static GameCanvas canvas(MIDlet midlet) {
        return (GameCanvas) Display.getDisplay(midlet).getCurrent();
    }

    /** Waits, while the canvas thread paints, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            Assert.assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitForState(int state) {
        waitFor("state " + state, () -> GameScreen.state == state);
    }

    /** Presses and releases a key code, such as -6 or -7 for the soft keys. */
    static void key(GameCanvas canvas, int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    /** Presses and releases the key of a game action, such as Canvas.FIRE. */
    static void action(GameCanvas canvas, int gameAction, int times) {
        for (int i = 0; i < times; i++) {
            key(canvas, canvas.getKeyCode(gameAction));
        }
    }

    static void touch(GameCanvas canvas, int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    /** Opens the level select from the menu by keys and starts a level with fire. */
    static void play(GameCanvas canvas, int level) {
        GameScreen.state = 3;
        canvas.gameData.recoilTimer = 0;
        action(canvas, Canvas.DOWN, 1);
        action(canvas, Canvas.FIRE, 1);
        action(canvas, Canvas.DOWN, level - 1);
        action(canvas, Canvas.FIRE, 1);
        Assert.assertEquals(6, GameScreen.state);
        Assert.assertEquals(level, canvas.gameData.currentLevel);
    }

    /** Puts the crosshair on the creature's upper half, holds fire until a paint takes it. */
    static void shootCreature(GameCanvas canvas) {
        GameScreen g = canvas.gameData;
        waitFor("the owls of the last shot to leave", () -> !g.owlsFlying);
        g.lastSpawnTime = System.currentTimeMillis();
        Image creature = g.creatureImages[g.pauseFlag];
        g.ticks = g.enemyCount + creature.getWidth() / 2;
        g.level = g.crosshairX + creature.getHeight() / 4;
        waitFor("crosshair on the creature", () -> g.onTarget);
        int kills = g.killCount;
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        waitFor("the shot", () -> g.ammo == 0);
        canvas.keyReleased(canvas.getKeyCode(Canvas.FIRE));
        waitFor("the kill", () -> g.killCount == kills + 1);
    }
}

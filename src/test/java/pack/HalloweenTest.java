/*
 * Drives one emulated Halloween MIDlet through start-up, menu, level select, play, level complete,
 * time up and pause, by calling the canvas's key and pointer handlers directly and then reading
 * the game's fields. The screen lives in the static GameScreen.state and the game in the canvas's
 * gameData, both shared by every test. So toMenu forces the menu first, and each test then writes
 * what it needs (stage, killCount, startTime) straight into the fields. Timed events are brought
 * forward by moving recorded timestamps back rather than by waiting, and results the canvas thread
 * produces while painting are awaited with waitFor. Three GameCanvas methods and the players field
 * are reached by reflection and checked against small built images.
 */
package pack;

import static org.junit.Assert.*;
import static pack.Emulator.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.sound.midi.MidiSystem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The jobs of pack.Halloween, one MIDlet started once in MicroEmulator for the whole class. */
public class HalloweenTest {

    /**
     * Created once in startGame, so every test acts on the same MIDlet and its display.
     */
    static MIDlet midlet;
    /**
     * Distinct states passed through before the menu first appeared, in order.
     */
    static List<Integer> startStates = new ArrayList<Integer>();
    /**
     * Read before any test writes game.stage, so it keeps what the empty in-memory record store
     * gave at start-up.
     */
    static int firstStage;

    GameCanvas canvas;
    GameScreen game;

    @BeforeClass
    public static void startGame() throws InterruptedException {
        midlet = Emulator.start("pack.Halloween");
        // Polls every millisecond until the menu (state 3); unlike waitFor, this loop has no time
        // limit.
        while (GameScreen.state != 3) {
            // Adds a state only when it differs from the last one recorded, so a screen that lasts
            // many polls appears once.
            if (startStates.isEmpty() || startStates.get(startStates.size() - 1) != GameScreen.state) {
                startStates.add(GameScreen.state);
            }
            Thread.sleep(1);
        }
        // The canvas already holds the saved stage when it is built, as
        // progressIsReadAtTheNextStart checks, so this is the stage of a first run.
        firstStage = canvas(midlet).gameData.stage;
    }

    /** Each test starts in the main menu with nothing selected and the sound off. */
    @Before
    public void toMenu() throws InterruptedException {
        canvas = canvas(midlet);
        game = canvas.gameData;
        // Keeps the tests from starting music; musicAndEffectsPlayTheirTracks turns sound on
        // itself and checks that nothing plays while it is off.
        game.soundEnabled = false;
        // Forces the menu with no entry highlighted (recoilTimer 0), so one step down lands on
        // entry 1, Start, as play relies on.
        GameScreen.state = 3;
        game.recoilTimer = 0;
        // Gives the canvas thread time to run with the reset fields before the test presses
        // anything.
        Thread.sleep(20);
    }

    // Centre of the menu entry 1 to 5 (and of the level select entries 1 to 4), as the pointer
    // handlers test them.
    int entryY(int entry) {
        // With h = killStreak / 2, entries sit 3h apart and entry 3 is centred at missCount + h;
        // entry 1, for example, is at missCount − 5h.
        return game.missCount + (game.killStreak / 2) * (entry - 3) * 3 + game.killStreak / 2;
    }

    void touchEntry(int entry) {
        touch(canvas, game.hitCount, entryY(entry));
    }

    // Centre of the main menu's drawn button 1 to 5, which paint nudges from the level select's.
    int menuY(int entry) {
        // Entry 1 lies 5 px below its entryY, entry 2 on it, and entry 5 lies 13 px above.
        return entryY(entry) + new int[] {5, 0, -5, -8, -13}[entry - 1];
    }

    void touchSoftKey(boolean right) {
        // Right soft key: half spawnCount in from gunX; left one: half spawnCount from x = 0; both
        // half killStreak above gunY.
        touch(canvas, right ? game.gunX - game.spawnCount / 2 : game.spawnCount / 2, game.gunY - game.killStreak / 2);
    }

    @Test
    public void startShowsLogoThenSplashThenMenu() {
        // Only state changes were recorded, so logo (1) then splash (2) and nothing else came
        // before the menu.
        assertEquals(Arrays.asList(1, 2), startStates);
        assertTrue(midlet instanceof Halloween);
        // gunX is the 176 px screen width that the Resume touch in pauseAndResumeShiftTheClock
        // depends on.
        assertEquals(176, game.gunX);
    }

    @Test
    public void menuByKeysAndTouch() {
        // Six steps down from no selection would pass entry 5, so this checks the lower clamp.
        action(canvas, Canvas.DOWN, 6);
        assertEquals("selection stops at Exit", 5, game.recoilTimer);
        // From 5, three steps up give entry 2, Sound; one more step up gives entry 1, Start.
        action(canvas, Canvas.UP, 3);
        action(canvas, Canvas.FIRE, 1);
        assertEquals("Sound toggled by keys", true, game.soundEnabled);
        game.soundEnabled = false;
        action(canvas, Canvas.UP, 1);
        action(canvas, Canvas.FIRE, 1);
        assertEquals("Start by keys", 12, GameScreen.state);
        GameScreen.state = 3;
        // From entry 2, one step down reaches entry 3, About Us.
        game.recoilTimer = 2;
        action(canvas, Canvas.DOWN, 1);
        action(canvas, Canvas.FIRE, 1);
        assertEquals("About Us by keys", 4, GameScreen.state);
        GameScreen.state = 3;
        // Three steps down reach Help, entry 4, only from entry 1, so the test expects the
        // selection back at 1 after About Us opened.
        action(canvas, Canvas.DOWN, 3);
        action(canvas, Canvas.FIRE, 1);
        assertEquals("Help by keys", 5, GameScreen.state);

        GameScreen.state = 3;
        // Touches aim at menuY, the drawn buttons, not at entryY.
        canvas.pointerPressed(game.hitCount, menuY(5));
        assertEquals("Exit highlighted by touch", 5, game.recoilTimer);
        canvas.pointerPressed(game.hitCount, menuY(4));
        assertEquals("a press only highlights", 4, game.recoilTimer);
        assertEquals(3, GameScreen.state);
        canvas.pointerReleased(game.hitCount, menuY(4));
        assertEquals("Help by touch", 5, GameScreen.state);
        GameScreen.state = 3;
        touch(canvas, game.hitCount, menuY(3));
        assertEquals("About Us by touch", 4, GameScreen.state);
        GameScreen.state = 3;
        touch(canvas, game.hitCount, menuY(2));
        assertTrue("Sound toggled by touch", game.soundEnabled);
        game.soundEnabled = false;
        touch(canvas, game.hitCount, menuY(1));
        assertEquals("Start by touch", 12, GameScreen.state);
        // The level select was entered by touch with nothing highlighted there, so fire has no
        // level to start.
        action(canvas, Canvas.FIRE, 1);
        assertEquals("fire with no level selected", 12, GameScreen.state);
    }

    @Test
    public void aboutAndHelpGoBackToTheMenu() {
        GameScreen.state = 4;
        // In About Us, -6 (the left soft key) is ignored and -7 goes back, leaving entry 1
        // highlighted.
        key(canvas, -6);
        assertEquals("only the right soft key is Back", 4, GameScreen.state);
        key(canvas, -7);
        assertEquals(3, GameScreen.state);
        assertEquals(1, game.recoilTimer);
        GameScreen.state = 5;
        // A touch at the screen centre, away from both soft keys, must not leave Help.
        touch(canvas, game.gunX / 2, game.gunY / 2);
        assertEquals(5, GameScreen.state);
        touchSoftKey(true);
        assertEquals(3, GameScreen.state);
        GameScreen.state = 4;
        touchSoftKey(true);
        assertEquals(3, GameScreen.state);
        GameScreen.state = 5;
        key(canvas, -7);
        assertEquals(3, GameScreen.state);
    }

    @Test
    public void levelSelectRefusesLockedLevelsByKeys() {
        // stage 1 unlocks only level 1.
        game.stage = 1;
        action(canvas, Canvas.DOWN, 1);
        action(canvas, Canvas.FIRE, 1);
        // Five steps down from entry 1 clamp at the fourth and last level entry.
        action(canvas, Canvas.DOWN, 5);
        assertEquals("selection stops at Hard", 4, game.recoilTimer);
        // Two steps up from 4 give entry 2, which stage 1 keeps locked.
        action(canvas, Canvas.UP, 2);
        action(canvas, Canvas.FIRE, 1);
        assertEquals("Normal is locked", 12, GameScreen.state);
        key(canvas, -7);
        assertEquals("Back", 3, GameScreen.state);
        // Neither the refused fire nor Back started a level; play then shows that level 1 still
        // opens.
        assertEquals(0, game.currentLevel);
        play(canvas, 1);
    }

    @Test
    public void levelSelectByTouchStartsOnlyUnlockedLevels() {
        // stage 2 unlocks entries 1 and 2, so entry 3 must be refused.
        game.stage = 2;
        GameScreen.state = 12;
        touchEntry(3);
        assertEquals("Medium is locked", 12, GameScreen.state);
        touchSoftKey(true);
        assertEquals("Back", 3, GameScreen.state);
        GameScreen.state = 12;
        touchEntry(2);
        assertEquals(6, GameScreen.state);
        assertEquals(2, game.currentLevel);
        GameScreen.state = 12;
        // A lower stage still lets level 1 start.
        game.stage = 1;
        touchEntry(1);
        assertEquals(6, GameScreen.state);
        assertEquals(1, game.currentLevel);
    }

    @Test
    public void playMovesTheCrosshairShootsAndKills() {
        game.stage = 1;
        play(canvas, 1);
        // ticks falls as the crosshair moves left; holding the key must move it by more than 6
        // before release.
        int x = game.ticks;
        canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
        waitFor("the crosshair to move left", () -> game.ticks < x - 6);
        canvas.keyReleased(canvas.getKeyCode(Canvas.LEFT));
        int stopped = game.ticks;
        // Paints go on until the spawn countdown drops below 5 or its delay starts, and the
        // crosshair must not move during that time.
        waitFor("a few paints", () -> game.spawnCountdown < 5 || game.spawnDelayRunning);
        assertEquals("released keys stop the crosshair", stopped, game.ticks);

        shootCreature(canvas);
        // killCount starts at 0 on a new level, so one kill reads 1.
        assertEquals(1, game.killCount);
        waitFor("the owls to leave the top", () -> !game.owlsFlying);
        // After the effect the first owl has reached the top, the second has grown past scale
        // 0.02, and owls 1 and 2 lie left to right.
        assertTrue(game.sprites[0].posY <= 0);
        assertTrue("the owls grow", game.sprites[1].scale > 0.02f);
        assertTrue("the owls spread", game.sprites[1].posX < game.sprites[2].posX);
        // One kill of the target of 10 leaves the level running.
        assertEquals(6, GameScreen.state);

        // The creature moves on its own once its delay has passed.
        waitFor("the spawn delay to start", () -> game.spawnDelayRunning);
        // spawnDelay is in seconds; moving the spawn time back by it in milliseconds lets the next
        // paint treat the delay as over.
        game.lastSpawnTime -= game.spawnDelay * 1000;
        waitFor("the creature to move", () -> !game.spawnDelayRunning);
    }

    @Test
    public void levelCompleteAtTheKillTargetAndNextUnlocks() {
        game.stage = 1;
        play(canvas, 1);
        assertEquals(10, game.killTarget);
        // Starts two below the target of 10: the first shot makes 9 and play goes on, the second
        // makes 10 and the level ends (state 8).
        game.killCount = game.killTarget - 2;
        shootCreature(canvas);
        assertEquals(6, GameScreen.state);
        shootCreature(canvas);
        waitForState(8);
        // -7 is Next: it opens level 2, raises stage to 2 and resets killCount.
        key(canvas, -7);
        assertEquals("Next", 6, GameScreen.state);
        assertEquals(2, game.currentLevel);
        assertEquals(2, game.stage);
        assertEquals(0, game.killCount);
        // Setting killCount to the target ends level 2 without shooting.
        game.killCount = game.killTarget;
        waitForState(8);
        key(canvas, -6);
        assertEquals("Menu", 3, GameScreen.state);
    }

    @Test
    public void lastLevelShowsCongratulationAndNoNext() {
        // Stage 3 opens level 3, and completing it leads on to level 4.
        game.stage = 3;
        play(canvas, 3);
        game.killCount = game.killTarget;
        waitForState(8);
        touchSoftKey(true);
        assertEquals("Next by touch", 6, GameScreen.state);
        assertEquals(4, game.stage);
        // Next also wrote stage 4 to the record store, since a new ScoreStore reads it back.
        assertEquals(4, new ScoreStore().load());
        game.killCount = game.killTarget;
        waitForState(8);
        // Paints the last level's completion screen once into an offscreen image of gunX by gunY,
        // so that drawing path runs here.
        canvas.paint(Image.createImage(game.gunX, game.gunY).getGraphics());
        // After the last level, neither -7 nor a right soft-key touch leaves the completion screen
        // or changes the level from 4.
        key(canvas, -7);
        touchSoftKey(true);
        assertEquals("no Next after the last level", 8, GameScreen.state);
        assertEquals(4, game.currentLevel);
        touchSoftKey(false);
        assertEquals("Menu by touch", 3, GameScreen.state);
    }

    @Test
    public void timeUpOnTheFirstLevelOffersRetryAndMenu() {
        game.stage = 1;
        play(canvas, 1);
        // timeLimit is in seconds; moving the start back by the whole limit runs the clock out at
        // the next check.
        game.startTime -= game.timeLimit * 1000;
        waitForState(7);
        assertFalse("no blood overlay on level 1", game.timeUp);
        key(canvas, -7);
        assertEquals("Retry", 6, GameScreen.state);
        assertEquals(1, game.currentLevel);
        // Retry restarts the clock, so startTime falls within the last 5 s.
        assertTrue(System.currentTimeMillis() - game.startTime < 5000);
        game.startTime -= game.timeLimit * 1000;
        waitForState(7);
        key(canvas, -6);
        assertEquals("Menu", 3, GameScreen.state);
    }

    @Test
    public void timeUpOnLaterLevelsShowsTheBloodOverlayFirst() {
        game.stage = 2;
        play(canvas, 2);
        game.startTime -= game.timeLimit * 1000;
        // On level 2, timeUp is set before the time-up screen (state 7) shows.
        waitFor("the blood overlay", () -> game.timeUp);
        waitForState(7);
        touchSoftKey(true);
        assertEquals("Retry by touch", 6, GameScreen.state);
        assertEquals(2, game.currentLevel);
        game.startTime -= game.timeLimit * 1000;
        waitForState(7);
        touchSoftKey(false);
        assertEquals("Menu by touch", 3, GameScreen.state);
    }

    @Test
    public void pauseAndResumeShiftTheClock() throws Exception {
        game.stage = 1;
        play(canvas, 1);
        // -7 pauses play (state 9); in the pause screen -7 toggles sound.
        key(canvas, -7);
        assertEquals(9, GameScreen.state);
        key(canvas, -7);
        assertTrue("Sound toggle", game.soundEnabled);
        key(canvas, -7);
        // Backdates the pause by 5 s; resuming must push startTime forward by at least that much
        // and clear pausedAt, so paused time is not charged to the level.
        game.pausedAt -= 5000;
        long start = game.startTime;
        action(canvas, Canvas.FIRE, 1);
        assertEquals("Resume", 6, GameScreen.state);
        waitFor("the clock to shift", () -> game.startTime >= start + 5000);
        assertEquals(0, game.pausedAt);

        // Pausing the MIDlet from outside pauses the game as well, and starting it again keeps the
        // pause screen rather than resuming play.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertEquals(9, GameScreen.state);
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertSame("resuming the MIDlet keeps its canvas", canvas, canvas(midlet));
        assertEquals("and the paused game", 9, GameScreen.state);
        game.pausedAt -= 3000;
        long paused = game.startTime;
        // On the 176 px screen the Resume area overlaps Menu on its left and Sound on its right.
        touch(canvas, game.score + game.spawnCount / 2 - 1, game.gunY - game.killStreak / 2);
        // Switched off again in case the overlapping Sound area also took the touch.
        game.soundEnabled = false;
        assertEquals("Resume by touch", 6, GameScreen.state);
        waitFor("the clock to shift", () -> game.startTime >= paused + 3000);

        // Hiding the canvas pauses the game too.
        canvas.hideNotify();
        assertEquals(9, GameScreen.state);
        key(canvas, -6);
        assertEquals("Menu", 3, GameScreen.state);
        // With owlsFlying set, neither pauseApp nor -7 pauses play.
        game.owlsFlying = true;
        GameScreen.state = 6;
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        key(canvas, -7);
        assertEquals("no pause during the owl effect", 6, GameScreen.state);
        // Cleared because shootCreature waits for owlsFlying to be false, and a later test would
        // otherwise time out after 20 s.
        game.owlsFlying = false;
    }

    @Test
    public void progressIsReadAtTheNextStart() throws Exception {
        assertEquals("a first run opens only Easy", 1, firstStage);
        game.stage = 1;
        play(canvas, 1);
        game.killCount = game.killTarget;
        waitForState(8);
        key(canvas, -7);
        assertEquals(2, game.stage);

        // A second canvas on the same MIDlet reads the stored stage 2 as it is built.
        GameCanvas next = new GameCanvas(midlet);
        assertEquals(2, next.gameData.stage);
        // state is static, so this waits for it to return to the menu before playing on the new
        // canvas.
        waitForState(3);
        play(next, 2);
    }

    @Test
    public void musicAndEffectsPlayTheirTracks() throws Exception {
        for (String name : new String[] {"/bg.mid", "/gw.mid", "/go.mid", "/shoot.mid"}) {
            // Each track must parse as a standard MIDI sequence with the JDK's own parser.
            assertNotNull(name, MidiSystem.getSequence(getClass().getResourceAsStream(name)));
        }
        Field field = GameScreen.class.getDeclaredField("players");
        field.setAccessible(true);
        // Slots are replaced as tracks start, so comparing with copied old references shows which
        // track began: 0 background, 1 level complete, 2 time up, 3 shot.
        Player[] players = (Player[]) field.get(game);
        Player[] before = players.clone();
        game.stage = 1;
        play(canvas, 1);
        Thread.sleep(50);
        assertSame("no music with the sound off", before[0], players[0]);

        game.soundEnabled = true;
        waitFor("the background loop", () -> players[0] != before[0]);
        shootCreature(canvas);
        assertNotSame("the shot", before[3], players[3]);
        assertEquals("the old shot player is closed", Player.CLOSED, before[3].getState());
        game.killCount = game.killTarget;
        waitFor("the level complete tune", () -> players[1] != before[1]);
        // -7 opens level 2, whose clock is then run out.
        key(canvas, -7);
        game.startTime -= game.timeLimit * 1000;
        waitFor("the time up tune", () -> players[2] != before[2]);
        // Stops the players started here; toMenu only clears the sound flag.
        game.stopMusic();
    }

    @Test
    public void hitTestMissesOnTheEdges() throws Exception {
        Method hitTest = GameCanvas.class.getDeclaredMethod("hitTest",
                int.class, int.class, int.class, int.class, int.class, int.class);
        hitTest.setAccessible(true);
        // Read as a rectangle at (10, 20) sized 30 by 40, the point (25, 40) is inside; each miss
        // lies on one of the four edges or, like (9, 40), just outside, so every edge counts as
        // outside.
        assertEquals(true, hitTest.invoke(null, 10, 20, 30, 40, 25, 40));
        int[][] misses = {{10, 40}, {40, 40}, {25, 20}, {25, 60}, {9, 40}};
        for (int[] point : misses) {
            assertEquals(Arrays.toString(point), false, hitTest.invoke(null, 10, 20, 30, 40, point[0], point[1]));
        }
    }

    @Test
    public void scaleImageSizesAndSamples() throws Exception {
        Method scale = GameCanvas.class.getDeclaredMethod("scaleImage", Image.class, double.class, double.class);
        scale.setAccessible(true);
        int[] halves = new int[100 * 60];
        for (int i = 0; i < halves.length; i++) {
            halves[i] = i % 100 < 50 ? 0xffff0000 : 0xff0000ff;
        }
        Image source = Image.createRGBImage(halves, 100, 60, true);
        // Each case is {x factor, y factor, width, height}; sizes truncate, so for example 60 ×
        // 0.02 = 1.2 gives a height of 1.
        double[][] cases = {{0.02, 0.02, 2, 1}, {0.5, 0.25, 50, 15}, {1, 1, 100, 60}, {0.3, 0.7, 30, 42}};
        for (double[] c : cases) {
            Image scaled = (Image) scale.invoke(null, source, c[0], c[1]);
            assertEquals(Arrays.toString(c), (int) c[2], scaled.getWidth());
            assertEquals(Arrays.toString(c), (int) c[3], scaled.getHeight());
        }
        Image half = (Image) scale.invoke(null, source, 0.5, 0.5);
        int[] row = new int[50];
        // At half size the last row keeps the colour split between columns 24 and 25, where 50
        // source columns of each colour become 25.
        half.getRGB(row, 0, 50, 0, 29, 50, 1);
        assertEquals(0xffff0000, row[24]);
        assertEquals(0xff0000ff, row[25]);
    }

    @Test
    public void drawNumberTakesEachDigitsCell() throws Exception {
        int[] strip = new int[22 * 3];
        for (int i = 0; i < strip.length; i++) {
            // Every two columns carry their cell index, 0 to 10, in the blue byte, so a drawn
            // pixel names the font cell it was copied from.
            strip[i] = 0xff000000 | (i % 22) / 2;
        }
        Image font = game.fontImage;
        game.fontImage = Image.createRGBImage(strip, 22, 3, true);
        Image target = Image.createImage(10, 5);
        Method draw = GameCanvas.class.getDeclaredMethod("drawNumber",
                javax.microedition.lcdui.Graphics.class, int.class, int.class, int.class);
        draw.setAccessible(true);
        draw.invoke(canvas, target.getGraphics(), 409, 0, 1);
        // The real font goes back before the checks, so a failing assertion cannot leave the test
        // strip in place.
        game.fontImage = font;
        int[] row = new int[7];
        target.getRGB(row, 0, 7, 0, 1, 7, 1);
        // 409 must come out as cells 4, 0 and 9, two pixels each, and the seventh pixel stays the
        // white of a new mutable image.
        assertEquals(Arrays.asList(4, 4, 0, 0, 9, 9, 0xffffff),
                Arrays.asList(row[0] & 0xffffff, row[1] & 0xffffff, row[2] & 0xffffff,
                        row[3] & 0xffffff, row[4] & 0xffffff, row[5] & 0xffffff, row[6] & 0xffffff));
    }
}

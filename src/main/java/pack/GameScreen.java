/*
 * Holds the state of one game session as plain fields and loads every image and sound it needs
 * when built. The constructor fills the image fields through loadImage and creates four MIDI
 * players. playMusic rebuilds and starts one player per call, and stopMusic stops all four. Failed
 * image loads leave null fields, and failed sound calls are caught, so neither stops the game. The
 * static state field holds the current screen code and is read and changed from outside this
 * class.
 */
package pack;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameScreen {

    /**
     * Screen codes for state; only 0, 6 and 9 are declared here.
     */
    public static final int
        STATE_LOADING_SCREEN    = 0,
        STATE_MAIN_GAME_S       = 6,
        STATE_GAME_PAUSED_S     = 9;

    /**
     * Static, so it is shared across all instances and is readable without a reference to the
     * game; it begins at the loading screen.
     */
    public static int state = STATE_LOADING_SCREEN;

    Image congratulationImage;

    int gunX;
    int gunY;
    int score;
    int lives;

    int ammo = 0;

    int moveX = 0;
    int moveY = 0;

    int timer;

    int frame;
    int ticks;

    int  level;
    int  crosshairSpeed = 3;
    int  enemyCount;
    int  crosshairX;
    int  spawnCountdown;
    int  waveIndex;

    int     hitCount = 0;
    int     missCount = 0;
    int     comboCount = 0;
    int     bonusCount = 0;
    int     spawnCount = 0;
    int     killStreak = 0;

    int recoilTimer = 0;
    int currentLevel = 0;
    int stage = 1;
    int lifeMax = 4;


    int killTarget;

    int pauseFlag = 0;
    int extra;
    int killCount = 0;

    long startTime = 0;
    long timeLimit = 0;
    long pausedAt = 0;

    long pausedDuration = 0;
    long lastSpawnTime = 0;
    long spawnDelay = 5;
    long elapsedTime = 0;
    long lastFrameTime = 0;

    boolean timeUp = false;
    boolean pointerUsed = false;
    boolean owlsFlying = false;
    boolean onTarget = false;
    boolean  fireHeld = false;
    boolean     creatureHit = false;
    boolean     creatureKilled = false;
    boolean  spawnDelayRunning = false;
    boolean  bloodShowing = false;
    boolean  soundEnabled = true;

    Image[]  frontLayers;
    Image[]  backgrounds;
    Image[]  crosshairImages;
    Image    gunImage;
    Image    fontImage;
    Image    pauseButtonImage;
    Image[]  creatureImages;
    Image    lifeBarImage;
    Image    lifeBarFillImage;
    Image[]  effectImages;
    Image    gunFireImage;

    /**
     * Slot 0 holds the looping background tune, slots 1 to 3 the one-shot effects; playMusic track
     * n uses slot n - 1.
     */
    private Player[] players;
    Particle[] sprites;


    public GameScreen() {
        loadAssets();
    }


    /**
     * Images load first, then the players; a missing image comes back as null rather than
     * throwing.
     */
    private void loadAssets() {
        congratulationImage = loadImage("/Congratulation.png");

        frontLayers = new Image[4];
        backgrounds = new Image[4];
        // Only slot 0 of frontLayers is filled, so slots 1 to 3 stay null. Backgrounds run from i
        // = 0 giving "/bg1.jpg" to i = 3 giving "/bg4.jpg".
        for( int i = 0; i < backgrounds.length; i++ )
        {
            if( i == 0 ) {
                frontLayers[0] = loadImage("/bg1front.png");
            }
            backgrounds[i] = loadImage( new StringBuffer( "/bg" ).append( i + 1 ).append( ".jpg" ).toString() );
        }
        creatureImages = new Image[6];
        for( int i = 0; i < creatureImages.length; i++ ) {
            // The names built here run from "/creature_1.png" to "/creature_6.png".
            creatureImages[i] = loadImage( new StringBuffer( "/creature_" ).append( i + 1 ).append( ".png" ).toString() );
        }
        crosshairImages = new Image[2];
        crosshairImages[0] = loadImage("/crossh0.png");
        crosshairImages[1] = loadImage("/crossh1.png");
        gunImage = loadImage("/gun.png");
        gunFireImage = loadImage("/gunfire.png");
        fontImage = loadImage("/font.png");
        loadImage("/gunbtn.png");
        lifeBarImage = loadImage("/lifebar.png");
        lifeBarFillImage = loadImage("/lifebarfill.png");
        pauseButtonImage = loadImage("/pausebtn.png");
        loadImage("/slash.png");

        // Players are created here but not realized or started; playMusic closes and recreates
        // them before each use. Media and I/O errors are dropped silently.
        try {
            players = new Player[4];
            players[0] = Manager.createPlayer(getClass().getResourceAsStream("/bg.mid"), "audio/midi");
            players[1] = Manager.createPlayer(getClass().getResourceAsStream("/gw.mid"), "audio/midi");
            players[2] = Manager.createPlayer(getClass().getResourceAsStream("/go.mid"), "audio/midi");
            players[3] = Manager.createPlayer(getClass().getResourceAsStream("/shoot.mid"), "audio/midi");

        } catch (MediaException e) {
        } catch (IOException e) {
        }

    }


    /**
     * Tracks 1 to 4 map to players 0 to 3, and any other value does nothing. With sound off it
     * returns before touching a player. Any exception is printed and swallowed.
     */
    public final void playMusic(int track) {
        try {
            if (!soundEnabled)
                return;

            switch (track) {
                case 1:
                    // The looping background tune restarts only when it is not already playing.
                    // A loop count of -1 repeats it forever.
                    if (this.players[0].getState() != Player.STARTED) {
                        this.players[0].close();
                        this.players[0] = Manager.createPlayer(getClass().getResourceAsStream("/bg.mid"), "audio/midi");
                        // realize, then prefetch, then start moves the player through its REALIZED
                        // and PREFETCHED states before it plays.
                        this.players[0].realize();
                        this.players[0].prefetch();
                        this.players[0].setLoopCount(-1);
                        this.players[0].start();
                    }
                    return;
                case 2:
                    // Each effect is closed and built again from its resource, so every call
                    // plays from the start instead of resuming.
                    this.players[1].close();
                    this.players[1] = Manager.createPlayer(getClass().getResourceAsStream("/gw.mid"), "audio/midi");
                    this.players[1].realize();
                    this.players[1].prefetch();
                    this.players[1].start();
                // break and return act the same here, since nothing follows the switch.
                break;
                case 3:
                    this.players[2].close();
                    this.players[2] = Manager.createPlayer(getClass().getResourceAsStream("/go.mid"), "audio/midi");
                    this.players[2].realize();
                    this.players[2].prefetch();
                    this.players[2].start();
                break;
                case 4:
                    this.players[3].close();
                    this.players[3] = Manager.createPlayer(getClass().getResourceAsStream("/shoot.mid"), "audio/midi");
                    this.players[3].realize();
                    this.players[3].prefetch();
                    this.players[3].start();

                    return;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when sound is off. A MediaException from one stop call skips the stop calls
     * after it in this order: 0, 1, 3, 2.
     */
    public final void stopMusic() {
        if (soundEnabled) {
            try {
                this.players[0].stop();
                this.players[1].stop();
                this.players[3].stop();
                this.players[2].stop();

            }
            catch (MediaException ex) {}
        }
    }


    /**
     * Static, so it can be called without an instance; on an IOException it returns null instead
     * of throwing.
     */
    public static Image loadImage( String name ){
        try{
            return Image.createImage( name );
        } catch ( IOException e ){
            return null;
        }
    }


}

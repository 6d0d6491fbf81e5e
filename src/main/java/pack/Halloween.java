package pack;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Halloween extends MIDlet
{
    private GameCanvas canvas;

    public void startApp()
    {
        Thread th_draw;



        System.gc();
        // Called again when the MIDlet resumes after pauseApp: the paused game and its loop go on.
        if ( canvas != null ) return;
        canvas = new GameCanvas( this );
        canvas.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent( canvas );
        // The canvas supplies its own loop as a Runnable; it runs on its own thread so startApp
        // can return.
        th_draw = new Thread( canvas );
        th_draw.start();

    }

    public void pauseApp()
    {
        // Pause only in play outside the owl effect, and stamp pausedAt so the time spent paused can
        // later be measured. Music is stopped too.
        if ( GameScreen.state == GameScreen.STATE_MAIN_GAME_S && !(canvas.gameData.owlsFlying ))
        {
            GameScreen.state = GameScreen.STATE_GAME_PAUSED_S;
            canvas.gameData.pausedAt = System.currentTimeMillis();
            canvas.gameData.stopMusic();
        }
    }

    public void destroyApp( boolean unconditional ){}
}

package pack;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Hfshoot extends MIDlet
{
    
	private GameCanvas canvas;

	/**
	 * MIDP may call this again after pauseApp; the canvas and its thread are then kept.
	 */
	public void startApp()
	{
		System.gc();
		
		if(canvas != null) return;
		canvas = new GameCanvas(this);
		canvas.setFullScreenMode(true);
		Display.getDisplay(this).setCurrent(canvas);
		new Thread(canvas).start();
		
	}

	public void pauseApp()
	{
		// When suspended in state 6, switch to state 9 and record the time
		if(GameScreen.state == GameScreen.STATE_MAIN_GAME_S && ! canvas.gameData.owlsFlying)
		{
			GameScreen.state = GameScreen.STATE_GAME_PAUSED_S;
			canvas.gameData.pausedAt = System.currentTimeMillis();
			canvas.gameData.stopMusic();
		}		
	}

	public void destroyApp(boolean flag)
	{
	}
}

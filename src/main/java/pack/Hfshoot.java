package pack;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Hfshoot extends MIDlet
{
    
	private b canvas;

	/**
	 * MIDP may call this again after pauseApp; each call then builds a fresh canvas and starts
	 * another thread.
	 */
	public void startApp()
	{
		System.gc();
		
		canvas = new b(this);
		canvas.setFullScreenMode(true);
		Display.getDisplay(this).setCurrent(canvas);
		Thread t;
		(t = new Thread(canvas)).start();
		
	}

	public void pauseApp()
	{
		// When suspended in state 6, switch to state 9 and record the time
		if(c.a == 6 && ! canvas.a_2.c_4)
		{
			canvas.a_2.a = 9;
			canvas.a_2.c_3 = System.currentTimeMillis();
			canvas.a_2.a();
		}		
	}

	public void destroyApp(boolean flag)
	{
	}
}

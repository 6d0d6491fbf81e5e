/*
 * Runs a full-screen shooting game on a MIDP Canvas as a state machine keyed on the static
 * GameScreen.state: logo 1, splash 2, main menu 3, about 4, help 5, play 6, time-up 7, level
 * complete 8, pause 9 and level select 12. Each call to paint both advances the current state by
 * one frame and draws it, and run requests repaints without end, so all timing is counted in
 * paints or read from the system clock. Key and pointer callbacks pass an event code to a handler
 * for the current state; those handlers change the state and the fields of the shared GameScreen
 * object that paint reads on its next call. The highest unlocked level is kept in gameData.stage,
 * read from ScoreStore at start and written back when a new level is reached, and it decides which
 * levels can be started. During play each shot starts an owl animation that suspends input and the
 * level clock; its length and any pause time are later added to startTime and lastSpawnTime so
 * neither counts against the player.
 */
package pack;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable { 
	/**
	 * Source of the random waveIndex that placeCreature uses to choose the creature's next image
	 * and position.
	 */
	private Random random;
	/**
	 * Persists the highest unlocked level as a decimal string; the constructor reads it and the
	 * level-complete handlers write it.
	 */
	private ScoreStore scoreStore;
	private MIDlet midlet;
	GameScreen gameData;
	/**
	 * Index into crosshairImages while the crosshair is over the creature; paint flips it between
	 * 0 and 1 on every such paint so the two images alternate.
	 */
	private int animFrame = 0;
	/**
	 * Counts the paints the blood image has been shown for the current hit, from 0 up to 10, then
	 * resets to 0.
	 */
	private int bloodFrames = 0;
	/**
	 * Counts paints on the logo and splash screens; each shows for 40 paints, after which this
	 * goes back to 0 for the next screen.
	 */
	private int stateTimer = 0;
	/**
	 * Frame index 0 to 9 into effectImages, advanced once per drawOwls call and wrapped back to 0
	 * after the last frame.
	 */
	private int owlFrame = 0;        
	/**
	 * Counts the paints the time-up overlay has been shown; after 20 the game moves to state 7 and
	 * this returns to 0.
	 */
	private int endTimer = 0;
	/**
	 * Seconds left on the level clock as last drawn; paint updates it only while no owls fly, so
	 * the shown number holds still during the animation.
	 */
	private int secondsLeft = 0;
	/**
	 * Scratch string reused for each piece of text drawn; the drawing code sets it just before
	 * each drawString and sets it back to null afterwards.
	 */
	private String label = null;
	
	/**
	 * Needs a GameScreen whose images are ready, since resetLevel, called last, reads gunImage's
	 * height.
	 */
	public GameCanvas(MIDlet midlet) {
		this.midlet = midlet;
		gameData = new GameScreen();
		random = new Random();
		scoreStore = new ScoreStore();                
		// If the store gives 0, the current gameData.stage is saved first, so the load that
		// follows reads back that value instead of 0.
		int highStage = scoreStore.load();
		if (highStage == 0) {
			scoreStore.save(gameData.stage + "");
		}
		gameData.stage = scoreStore.load();
		// Full-screen mode is set before getWidth and getHeight are read, so the sizes kept below
		// describe the whole screen and not the area left beside soft-key labels.
		setFullScreenMode(true);               
		// The game opens on the logo screen.
		GameScreen.state = 1;                
		// gunX and gunY hold the canvas width and height for the rest of the code; score and lives
		// hold half of each, the screen centre used to anchor full-screen images.
		gameData.gunX = getWidth(); 
		gameData.gunY = getHeight();                
		gameData.score = gameData.gunX / 2;
		gameData.lives = gameData.gunY / 2; 
		label = "  Sound Off  ";             
		// bonusCount is the width of one character in the medium system font and comboCount its
		// line height; both set the size of menu buttons below.
		gameData.bonusCount = Font.getFont(
				Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM
		).charWidth('a'); 
		gameData.comboCount = Font.getFont(
				Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM
		).getHeight();                 
		// menu buttons are as wide as the widest label
		gameData.spawnCount = label.length() * gameData.bonusCount; 
		// Every menu button and the bottom soft-key bar are one font line tall. Example: a font 8
		// pixels wide and 16 high gives buttons 13 * 8 = 104 pixels wide and 16 high.
		gameData.killStreak = gameData.comboCount;                
		// hitCount and missCount are the screen centre around which the menu and level-select
		// buttons are stacked.
		gameData.hitCount = gameData.gunX / 2;
		gameData.missCount = gameData.gunY / 2;
		// Level 0 means no level is chosen; with it, resetLevel leaves the kill target, spawn
		// delay and time limit as they are.
		gameData.currentLevel = 0;
		// The long label was needed only to measure the button width.
		label = null;                
		// Sets up crosshair, gun and particle state so that paint and the handlers find every
		// field filled before play starts.
		resetLevel();
	}
	/**
	 * Pauses when the canvas is hidden during play. The owl animation is left running, because
	 * owlsFlying is true then.
	 */
	protected final void hideNotify() {
		// Only an active level with no owl animation is paused; the menus and end screens need no
		// pause.
		if (GameScreen.state == 6 &&
				!this.gameData.owlsFlying) {
			GameScreen.state = 9;
			// pausedAt marks when the pause began; resuming turns now minus this into
			// pausedDuration, which paint then adds to the level timers.
			this.gameData.pausedAt =
				System.currentTimeMillis(); 
			this.gameData.stopMusic();                    
		}
	}
	/**
	 * Each call is one frame: for the current state it updates counters and game fields, then
	 * draws, and may switch GameScreen.state for the next call.
	 */
	public final void paint(Graphics graphics) { 
		switch (GameScreen.state) {
		case 1:                  
			// The logo lasts 40 paints, so its time on screen depends on how fast paints are
			// served.
			if (stateTimer < 40) {
				Graphics g = graphics;
				GameCanvas canvas = this;
				// The colour is split into red, green and blue bytes; 0xffffff gives 255, 255,
				// 255, white.
				int color = 0xffffff;                                
				g.setColor((color & 0xff0000) >> 16,
						(color & 0xff00) >> 8,
						(color & 0xff));
				g.fillRect(0, 0, canvas.gameData.gunX,
						canvas.gameData.gunY);     
				g.drawImage(GameScreen.loadImage(
						"/logo.jpg"),
						canvas.gameData.gunX / 2,
						canvas.gameData.gunY / 2,
						Graphics.HCENTER |
						Graphics.VCENTER
				);                                                
				stateTimer++;
			} else {
				stateTimer = 0;
				// Moves on to the splash screen once the logo has had its 40 paints.
				GameScreen.state = 2;
			}
			break;
		case 2:                   
			// The splash image is drawn over the previous frame without clearing, and after 40
			// paints the main menu follows.
			if (stateTimer < 40) {
				Graphics g = graphics;
				GameCanvas canvas = this;
				g.drawImage(GameScreen.loadImage(
						"/splash.jpg"),
						canvas.gameData.gunX / 2,
						canvas.gameData.gunY / 2,
						Graphics.HCENTER |
						Graphics.VCENTER
				);  
				stateTimer++;
			} else {
				stateTimer = 0;
				GameScreen.state = 3;
			}
			break;
		// Main menu: five green buttons stacked around the screen centre, each spawnCount + 10
		// wide and killStreak high. Example with centre y 160 and height 16: the tops are at 160 -
		// 48 + 5 = 117, 160 - 24 = 136, 155, 160 + 24 - 8 = 176 and 160 + 48 - 13 = 195.
		case 3:                   
			Graphics g = graphics;
			GameCanvas canvas3 = this;
			label = null;
			int color2 = 0;                
			g.setFont(Font.getFont(
					Font.FACE_SYSTEM,
					Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			g.setColor((color2 & 0xff0000) >> 16,
					(color2 & 0xff00) >> 8,
					(color2 & 0xff));
			g.fillRect(0, 0, canvas3.gameData.gunX,
					canvas3.gameData.gunY);
			// Shifting before masking picks out each byte of 0x7cfd72 as red, green and blue.
			g.setColor(0x7cfd72 >> 16 & 0xff,
					0x7cfd72 >> 8 & 0xff,
					0x7cfd72 & 0xff);  	
			// The rectangles here must match the ones in handleMenuPointer exactly, or taps would
			// land on a different button than the one drawn.
			g.fillRoundRect(canvas3.gameData.hitCount -
					canvas3.gameData.spawnCount / 2 - 5,
					canvas3.gameData.missCount -
					(canvas3.gameData.killStreak / 2) * 6 + 5,
					canvas3.gameData.spawnCount + 10,
					canvas3.gameData.killStreak, 0, 0);  
			g.fillRoundRect(canvas3.gameData.hitCount -
					canvas3.gameData.spawnCount / 2 - 5,
					canvas3.gameData.missCount -
					(canvas3.gameData.killStreak / 2) * 3, 
					canvas3.gameData.spawnCount + 10,
					canvas3.gameData.killStreak, 0, 0);   
			g.fillRoundRect(canvas3.gameData.hitCount -
					canvas3.gameData.spawnCount / 2 - 5,
					canvas3.gameData.missCount - 5, 
					canvas3.gameData.spawnCount + 10,
					canvas3.gameData.killStreak, 0, 0);     
			g.fillRoundRect(canvas3.gameData.hitCount -
					canvas3.gameData.spawnCount / 2 - 5,
					canvas3.gameData.missCount +
					(canvas3.gameData.killStreak / 2) * 3 - 8,
					canvas3.gameData.spawnCount + 10,
					canvas3.gameData.killStreak, 0, 0);   
			g.fillRoundRect(canvas3.gameData.hitCount -
					canvas3.gameData.spawnCount / 2 - 5,
					canvas3.gameData.missCount +
					(canvas3.gameData.killStreak / 2) * 6 - 13, 
					canvas3.gameData.spawnCount + 10,
					canvas3.gameData.killStreak, 0, 0);    
			// highlight the selected entry
			g.setColor(0x80, 0x80, 0x80);
			// recoilTimer holds the selected entry from 1 to 5 and the matching button is drawn
			// again in grey over the green one; 0, set on pointer release, highlights nothing.
			switch (canvas3.gameData.recoilTimer) {
			case 1:                                        
				System.out.println("111111111");
				g.fillRoundRect(canvas3.gameData.hitCount -
						canvas3.gameData.spawnCount / 2 -
						5, 
						canvas3.gameData.missCount -
						(canvas3.gameData.killStreak / 2) * 6 + 5,
						canvas3.gameData.spawnCount + 10,
						canvas3.gameData.killStreak, 0, 0);         
				break;
			case 2:                                         
				System.out.println("222222222");
				g.fillRoundRect(canvas3.gameData.hitCount -
						canvas3.gameData.spawnCount / 2 -
						5, 
						canvas3.gameData.missCount -
						(canvas3.gameData.killStreak / 2) * 3,
						canvas3.gameData.spawnCount + 10,
						canvas3.gameData.killStreak, 0, 0);         
				break;
			case 3:                                        
				System.out.println("3333333333");
				g.fillRoundRect(canvas3.gameData.hitCount -
						canvas3.gameData.spawnCount / 2 -
						5,
						canvas3.gameData.missCount - 5,
						canvas3.gameData.spawnCount + 10,
						canvas3.gameData.killStreak, 0, 0);        
				break;
			case 4:                                         
				System.out.println("444444444");
				g.fillRoundRect(canvas3.gameData.hitCount -
						canvas3.gameData.spawnCount / 2 -
						5, 
						canvas3.gameData.missCount +
						(canvas3.gameData.killStreak / 2) * 3 - 8,
						canvas3.gameData.spawnCount + 10,
						canvas3.gameData.killStreak, 0, 0);       
				break;
			case 5:                                         
				System.out.println("55555555");
				g.fillRoundRect(canvas3.gameData.hitCount - 
						canvas3.gameData.spawnCount / 2 -
						5, 
						canvas3.gameData.missCount +
						(canvas3.gameData.killStreak / 2) * 6 - 13,
						canvas3.gameData.spawnCount + 10,
						canvas3.gameData.killStreak, 0, 0);         
				break;
			default:
				break;
			}                            
			// Labels are drawn in black on top of the buttons, indented by a sixth of the button
			// width from its left edge.
			g.setColor(0, 0, 0);
			canvas3.label = "Start";
			g.drawString(canvas3.label,
					canvas3.gameData.hitCount - 
					canvas3.gameData.spawnCount / 2 +
					canvas3.gameData.spawnCount / 6,
					canvas3.gameData.missCount -
					(canvas3.gameData.killStreak / 2) * 6 + 4,
					Graphics.TOP |
					Graphics.LEFT
			); 
			// The Sound label is rebuilt on every paint, so a toggle made by key or pointer shows
			// on the next frame.
			canvas3.label = new StringBuffer("Sound ")
				.append(canvas3.gameData.soundEnabled ?
						"On" : "Off").toString();
			g.drawString(canvas3.label,
					canvas3.gameData.hitCount -
					canvas3.gameData.spawnCount / 2 +
					canvas3.gameData.spawnCount / 6,
					canvas3.gameData.missCount -
					(canvas3.gameData.killStreak / 2) * 3,
					Graphics.TOP |
					Graphics.LEFT
			);                          
			canvas3.label = "About Us";
			g.drawString(canvas3.label,
					canvas3.gameData.hitCount -
					canvas3.gameData.spawnCount / 2 + 
					canvas3.gameData.spawnCount / 6,
					canvas3.gameData.missCount - 6, 
					Graphics.TOP |
					Graphics.LEFT
			); 
			canvas3.label = "Help";
			g.drawString(canvas3.label,
					canvas3.gameData.hitCount -
					canvas3.gameData.spawnCount / 2 + 
					canvas3.gameData.spawnCount / 6,
					canvas3.gameData.missCount +
					(canvas3.gameData.killStreak / 2) * 3 - 10,
					Graphics.TOP |
					Graphics.LEFT
			); 	
			canvas3.label = "Exit";
			g.drawString(canvas3.label,
					canvas3.gameData.hitCount -
					canvas3.gameData.spawnCount / 2 +
					canvas3.gameData.spawnCount / 6,
					canvas3.gameData.missCount +
					(canvas3.gameData.killStreak / 2) * 6 - 14, 
					Graphics.TOP |
					Graphics.LEFT
			); 
			// Clearing label after the menu leaves no text behind for the next state to use by
			// mistake.
			canvas3.label = null;
			break;
		case 4:                   
			Graphics g8 = graphics;
			GameCanvas canvas8 = this;
			// About and help are full-screen images centred on score, lives with a Back label
			// drawn at the bottom right.
			g8.drawImage(GameScreen.loadImage(
					"/aboutus.png"),
					canvas8.gameData.score,
					canvas8.gameData.lives,
					Graphics.HCENTER |
					Graphics.VCENTER
			);                         
			canvas8.drawBackButton(g8);                
			break;
		case 5:                  
			Graphics g9 = graphics;
			GameCanvas canvas9 = this;
			g9.drawImage(GameScreen.loadImage(
					"/help.png"),
					canvas9.gameData.score,
					canvas9.gameData.lives,
					Graphics.HCENTER |
					Graphics.VCENTER
			);                            
			canvas9.drawBackButton(g9);                 
			canvas9.label = null;
			break;
		// Play state. Each paint applies pending timer shifts, moves the crosshair, handles a
		// shot, tests the aim, places creatures, checks the clock and kill target, then draws
		// background, creature, blood, front layers, crosshair, gun, clock, kill bar, soft key,
		// owls and the time-up overlay, in that order.
		case 6:                     
			Graphics g10 = graphics;
			GameCanvas canvas10 = this;
			// playMusic(1) is called on every paint of play while sound is on.
			if (canvas10.gameData.soundEnabled) {
				canvas10.gameData.playMusic(1);
			}                    
			// canvas10 and canvas11 both refer to this canvas; the aliases only split the logic
			// part from the drawing part.
			GameCanvas canvas11 =
				canvas10; 
			// shift the timers by the time the owl animation took
			if (!canvas10.gameData.owlsFlying) { 
				// elapsedTime is non-zero only after an owl animation has run. drawOwls stored the
				// animation's length in lastFrameTime when it ended. Moving startTime and
				// lastSpawnTime forward by that much keeps the animation out of both the time
				// limit and the spawn delay. This only runs once owlsFlying has been cleared, that
				// is after the owls have left.
				if (canvas11.gameData.elapsedTime !=
						0) {
					canvas11.gameData.startTime +=
						canvas11.gameData.lastFrameTime; 
					canvas11.gameData.lastSpawnTime +=
						canvas11.gameData.lastFrameTime; 
					canvas11.gameData.elapsedTime = 0;
					canvas11.gameData.lastFrameTime =
						0;                                
				}
			}                    
			// shift the timers by the time spent paused
			if (canvas11.gameData.pausedDuration !=
					0 && !canvas11.gameData.owlsFlying) {
				// pausedDuration is written when play resumes. Once it has
				// been applied both values are zeroed, so the shift happens once per pause.
				canvas11.gameData.startTime += 
					canvas11.gameData.pausedDuration; 
				canvas11.gameData.lastSpawnTime += 
					canvas11.gameData.pausedDuration; 
				canvas11.gameData.pausedDuration =
					0;                          
				canvas11.gameData.pausedAt = 0;                             
			} 
			if (!canvas11.gameData.owlsFlying) {
				// moveX holds the horizontal direction (1 left, 2 right) and moveY the vertical
				// one (3 up, 4 down), both set while the key is held. The crosshair moves crosshairSpeed
				// pixels per paint and stops half its image size from the screen edges.
				switch (canvas11.gameData.moveX) {
				case 1:                                    
					// ticks is the crosshair x; moving left stops once it is no more than half a
					// crosshair width from the left edge.
					if (canvas11.gameData.ticks >
							canvas11.gameData.crosshairImages[0]
							                                  .getWidth() / 2) { 
						canvas11.gameData.ticks -=
							canvas11.gameData.crosshairSpeed; 
					}
					break;
				case 2:                                    
					// Moving right stops once ticks is within half a crosshair width of the right
					// edge.
					if (canvas11.gameData.ticks <
							canvas11.gameData.gunX -
							canvas11.gameData.crosshairImages[0]
							                                  .getWidth() / 2) { 
						canvas11.gameData.ticks +=
							canvas11.gameData.crosshairSpeed; 
					}
					break;
				default:
					break;
				}                                    
				switch (canvas11.gameData.moveY) {
				case 3:                         
					// level is the crosshair y; moving up stops at half a crosshair height from
					// the top.
					if (canvas11.gameData.level >
							canvas11.gameData.crosshairImages[0]
							                                  .getHeight() / 2) {
						canvas11.gameData.level -=
							canvas11.gameData.crosshairSpeed;
					}
					break;
				case 4:                                    
					// Moving down stops at whichever comes first: the top of the gun image or half
					// a crosshair height from the bottom.
					if (canvas11.gameData.level <
							canvas11.gameData.gunY -
							canvas11.gameData.gunImage.getHeight() &&
							canvas11.gameData.level <
							canvas11.gameData.gunY -
							canvas11.gameData.crosshairImages[0]
							                                  .getHeight() / 2) {
						canvas11.gameData.level +=
							canvas11.gameData.crosshairSpeed;
					}
					break;
				default:
					break;
				}                                    
				switch (canvas11.gameData.ammo) {
				// ammo 5 comes from the fire key and is cleared here, so one press fires once. If
				// the crosshair is over the creature (onTarget), the hit becomes creatureHit, which
				// starts the blood effect below.
				case 5:         
					// The shot sound plays on every shot, whether or not it hits.
					canvas11.gameData.playMusic(4);             
					if (canvas11.gameData.onTarget) {
						canvas11.gameData.onTarget = false;
						canvas11.gameData.creatureHit = true;					 
					}
					// Clearing moveX and moveY stops the crosshair after a shot even if a
					// direction key is still held; a new press is needed to move again.
					canvas11.gameData.ammo = 0;
					canvas11.gameData.moveX = 0;
					canvas11.gameData.moveY = 0;
					// fireHeld makes this paint start the owl animation below and draw the muzzle
					// flash, which then clears it.
					canvas11.gameData.fireHeld = true;
					break;
				default:
					break;
				}
			}            
			// Every shot starts the owl animation. While owlsFlying stays true, crosshair input,
			// the level clock checks and the crosshair drawing are suspended, until drawOwls sees
			// the first owl leave the top.
			if (canvas11.gameData.fireHeld) { 
				// Because fireHeld is cleared when the flash is drawn later in this paint, this
				// block runs only on the paint of the shot.
				canvas11.gameData.owlsFlying = true;
				// Restarts the five owl sprites from the screen centre for this shot.
				canvas11.initParticles();
			}     
			// The aim test treats the creature as a rectangle at its top-left corner (enemyCount,
			// crosshairX) with the size of its current image; level 3 uses the full height, the
			// other levels only the top half. Points on the rectangle's border do not count as on
			// target.
			if (canvas11.gameData.currentLevel == 3) {
				if (hitTest(canvas11.gameData.enemyCount,
						canvas11.gameData.crosshairX,
						canvas11.gameData.creatureImages[
						                                 canvas11.gameData.pauseFlag
						                                 ].getWidth(),
						                                 canvas11.gameData.creatureImages[
						                                                                  canvas11.gameData.pauseFlag
						                                                                  ].getHeight(),
						                                                                  canvas11.gameData.ticks,
						                                                                  canvas11.gameData.level)) {
					canvas11.gameData.onTarget = true;     
				} else canvas11.gameData.onTarget = false;                    
			} else {
				if (hitTest(canvas11.gameData.enemyCount,
						canvas11.gameData.crosshairX,
						canvas11.gameData.creatureImages[
						                                 canvas11.gameData.pauseFlag
						                                 ].getWidth(),
						                                 canvas11.gameData.creatureImages[
						                                                                  canvas11.gameData.pauseFlag
						                                                                  ].getHeight() / 2,
						                                                                  canvas11.gameData.ticks,
						                                                                  canvas11.gameData.level)) {
					canvas11.gameData.onTarget = true;     
				} else canvas11.gameData.onTarget = false;
			}                          
			// creatureKilled is set when the blood effect ends, so the kill is counted and the creature
			// moves straight away.
			if (canvas11.gameData.creatureKilled) { 
				// The kill is counted once: placeCreature clears creatureKilled straight away.
				canvas11.gameData.killCount++; 
				canvas11.placeCreature();                    
			} else if (canvas11.gameData.spawnDelayRunning) { 
				long delay = canvas11.gameData.spawnDelay; // in seconds
				long elapsed = System.currentTimeMillis() -
					canvas11.gameData.lastSpawnTime;     
				// No creature is placed while owls fly, so none appears or moves under the
				// animation.
				if (elapsed / 1000 >= delay &&
						!canvas11.gameData.owlsFlying) {
					canvas11.placeCreature();
				}
			}
			// spawnCountdown drops by 5 per paint, started at a quarter of the screen height.
			// Example: height 320 starts it at 80, so spawnDelayRunning is set on the 17th paint and the
			// spawn delay begins.
			if (!canvas11.gameData.spawnDelayRunning && !canvas11.gameData.owlsFlying) {
				// Starting the delay also stamps lastSpawnTime, which the check above measures
				// from.
				if (canvas11.gameData.spawnCountdown < 5) { 
					canvas11.gameData.spawnDelayRunning = true;
					canvas11.gameData.lastSpawnTime =
						System.currentTimeMillis();
				} else { 
					canvas11.gameData.spawnCountdown -= 5;
				}
			}    
			// Once timeUp is set, the overlay stays for 20 paints before the time-up screen, state
			// 7, and its music replace play.
			if (canvas11.gameData.timeUp) { 
				// endTimer counts the overlay paints from 0, so the switch comes on the 21st paint
				// after timeUp was seen here.
				if (canvas11.endTimer < 20) { 
					canvas11.endTimer++;
				} else {
					GameScreen.state = 7; 
					canvas11.gameData.timeUp = false; 
					canvas11.endTimer = 0;                                   
					canvas11.gameData.stopMusic(); 
					canvas11.gameData.playMusic(3); 
				}
			}     
			if (!canvas11.gameData.owlsFlying) { 
				// killTarget is set for the level in resetLevel. Reaching it shows
				// the level-complete screen, state 8.
				if (canvas11.gameData.killCount >=
						canvas11.gameData.killTarget) {
					// Reaching the kill target ends the level at once with the level-complete
					// music, even if the clock has also run out on this paint.
					GameScreen.state = 8; 
					canvas11.gameData.stopMusic(); 
					canvas11.gameData.playMusic(2);                    
				} 
				else if ((System.currentTimeMillis() -
						canvas11.gameData.startTime) /
						1000 >= canvas11.gameData.timeLimit) {                        
					// When time runs out, level 1 goes straight to state 7 with no overlay; the
					// other levels set timeUp, which the check above turns into the 20-paint
					// overlay from the next paint on. While timeUp is set neither branch does
					// anything again.
					if (!(canvas11.gameData.currentLevel == 1) &&
							!canvas11.gameData.timeUp) {
						canvas11.gameData.timeUp = true;
					} else if (canvas11.gameData.currentLevel == 1) {
						GameScreen.state = 7;
						canvas11.gameData.timeUp = false;
						canvas11.endTimer = 0;
						canvas11.gameData.stopMusic();
						canvas11.gameData.playMusic(3);                    
					}
				}
			}   
			// Levels 3 and 4 share backgrounds[2]; any other level value draws no background.
			switch (canvas10.gameData.currentLevel) {
			case 1:                    
				g10.drawImage(canvas10.gameData.backgrounds[0],
						canvas10.gameData.score,
						canvas10.gameData.lives,
						Graphics.HCENTER |
						Graphics.VCENTER
				); 
				break;
			case 2:                    
				g10.drawImage(canvas10.gameData.backgrounds[1],
						canvas10.gameData.score,
						canvas10.gameData.lives,
						Graphics.HCENTER |
						Graphics.VCENTER
				); 
				break;
			case 3:                  
				g10.drawImage(canvas10.gameData.backgrounds[2],
						canvas10.gameData.score,
						canvas10.gameData.lives,
						Graphics.HCENTER |
						Graphics.VCENTER
				); 
				break;
			case 4:                  
				g10.drawImage(canvas10.gameData.backgrounds[2],
						canvas10.gameData.score,
						canvas10.gameData.lives,
						Graphics.HCENTER |
						Graphics.VCENTER
				); 
				break;
			default:
				break;
			}             
			// Anchor 0 places the creature by its top-left corner, the same corner the aim test
			// above uses.
			g10.drawImage(canvas10.gameData.creatureImages[
			                                               canvas10.gameData.pauseFlag],
			                                               canvas10.gameData.enemyCount,
			                                               canvas10.gameData.crosshairX,
			                                               0);                 
			// The blood splash is placed at the crosshair position at the moment of the hit,
			// stored in frame and timer, so later crosshair moves do not shift it.
			if (canvas10.gameData.creatureHit) {
				canvas10.gameData.creatureHit = false; 
				canvas10.gameData.bloodShowing = true;
				canvas10.gameData.frame = 
					canvas10.gameData.ticks; 
				canvas10.gameData.timer = 
					canvas10.gameData.level; 
			}           
			if (canvas10.gameData.bloodShowing) {
				// Blood shows for 10 paints. The crosshair is hidden meanwhile because
				// bloodShowing is true.
				if (canvas10.bloodFrames < 10) {
					canvas10.bloodFrames++; 
					g10.drawImage(GameScreen.loadImage(
							"/creatureblood.png"),
							canvas10.gameData.frame,
							canvas10.gameData.timer,
							Graphics.HCENTER |
							Graphics.VCENTER
					); 	
				} else {
					// After 10 paints creatureKilled is set, and the next paint counts the kill
					// and moves the creature; the kill is counted one paint after the blood ends.
					canvas10.bloodFrames = 0;
					canvas10.gameData.bloodShowing = false;
					canvas10.gameData.creatureKilled = true; 
				} 
			}                     
			Graphics g14 = g10;
			GameCanvas canvas15 = canvas10;
			// Front layers are drawn after the creature so it appears behind them; toScreenX(0)
			// and toScreenY(0) are the screen centre, and levels 2 and 4 share the same layer
			// image.
			switch (canvas10.gameData.currentLevel) {
			case 2:                  
				g14.drawImage(GameScreen.loadImage(
						"/bg2front.png"),
						canvas15.toScreenX(0.0f),
						canvas15.toScreenY(0.0f),
						Graphics.HCENTER |
						Graphics.VCENTER
				);                          
				break;
			case 3:                    
				g14.drawImage(GameScreen.loadImage(
						"/bg3front.png"),
						canvas15.toScreenX(0.0f),
						canvas15.toScreenY(0.0f),
						Graphics.HCENTER |
						Graphics.VCENTER
				);                          
				break;
			case 4:                    
				g14.drawImage(GameScreen.loadImage(
						"/bg2front.png"),
						canvas15.toScreenX(0.0f),
						canvas15.toScreenY(0.0f),
						Graphics.HCENTER |
						Graphics.VCENTER
				);                          
				break;
			default:
				break;
			}                          
			// Level 1 has its front layer preloaded in frontLayers[0]; the other levels load
			// theirs by name above.
			switch (canvas10.gameData.currentLevel) {
			case 1:                      
				g10.drawImage(canvas10.gameData.frontLayers[0],
						canvas10.gameData.score,
						canvas10.gameData.lives,
						Graphics.HCENTER |
						Graphics.VCENTER
				); 
				break;
			default:
				break;
			}                 
			// The crosshair is hidden while owls fly and while blood shows.
			if (!canvas10.gameData.owlsFlying) {
				if (canvas10.gameData.onTarget) {
					if (!canvas10.gameData.bloodShowing) { 
						g10.drawImage(
								canvas10.gameData.crosshairImages[
								                                  canvas10.animFrame
								                                  ],
								                                  canvas10.gameData.ticks,
								                                  canvas10.gameData.level,
								                                  Graphics.HCENTER |
								                                  Graphics.VCENTER
								                                  );   
					}                	  
					// animFrame flips on every paint spent on target, including paints where blood
					// hides the crosshair.
					if (canvas10.animFrame != 1) { 
						canvas10.animFrame++; 
					} else {
						canvas10.animFrame = 0; 
					} 
				} else {
					if (!canvas10.gameData.bloodShowing) { 
						g10.drawImage(
								canvas10.gameData.crosshairImages[0],
								canvas10.gameData.ticks,
								canvas10.gameData.level,
								Graphics.HCENTER |
								Graphics.VCENTER
								);  
					}                	  
				}
			}                      
			// The flash is drawn just above the gun, 7 pixels left of the crosshair x, and
			// overlaps the gun top by a third of the flash height.
			if (canvas10.gameData.fireHeld) {
				g10.drawImage(canvas10.gameData.gunFireImage,
						canvas10.gameData.ticks - 7,
						canvas10.gameData.gunY -
						canvas10.gameData.gunImage.getHeight() -
						canvas10.gameData.gunFireImage.getHeight() / 3,
						Graphics.TOP | Graphics.HCENTER);
				// The flash shows for the paint of the shot only.
				canvas10.gameData.fireHeld = false;
			}              
			// The gun follows the crosshair sideways, shifted right by half a crosshair width, and
			// keeps its top at extra, which resetLevel sets so its bottom meets the screen bottom.
			g10.drawImage(canvas10.gameData.gunImage,
					canvas10.gameData.ticks +
					canvas10.gameData.crosshairImages[0].getWidth() / 2,
					canvas10.gameData.extra,
					Graphics.TOP |
					Graphics.HCENTER
			);    
			// (now - startTime) / 1000 uses whole seconds. Example: limit 60 and 12,700 ms elapsed
			// gives 60 - 12 = 48 shown.
			if (!canvas10.gameData.owlsFlying) {
				canvas10.secondsLeft = (int) (
						canvas10.gameData.timeLimit -
						(System.currentTimeMillis() -
								canvas10.gameData.startTime) / 1000);
			}
			// Negative values are clamped to 0 here, so drawNumber only ever gets digits and no
			// minus sign.
			canvas10.drawNumber(g10,
					(canvas10.secondsLeft < 0 ? 0 : canvas10.secondsLeft), 0, 1);  
			// The bar frame is right-aligned with 5 pixels hanging past the right edge.
			g10.drawImage(canvas10.gameData.lifeBarImage,
					canvas10.gameData.gunX + 5 -
					canvas10.gameData.lifeBarImage.getWidth(), 0,
					0); 
			// The fill slides in from the right edge by one segment per kill. Example: a fill 100
			// px wide with killTarget 10 gives 10 px per kill, so after 3 kills it starts at gunX -
			// 30. Integer division drops any leftover width.
			g10.drawImage(canvas10.gameData.lifeBarFillImage,
					canvas10.gameData.gunX -
					(canvas10.gameData.lifeBarFillImage.getWidth() /
							canvas10.gameData.killTarget) *
							canvas10.gameData.killCount, 0,
							0);               
			// pointerUsed is true when the menu was last used by pointer. In that case a pause button
			// image replaces the Pause label.
			if (!canvas10.gameData.pointerUsed) {
				// In play drawSoftKeys draws only the Pause label, with no bar behind it.
				canvas10.drawSoftKeys(g10);                         
			} else {                  
				g10.drawImage(canvas10.gameData.pauseButtonImage,
						canvas10.gameData.gunX -
						canvas10.gameData.pauseButtonImage.getWidth(),
						canvas10.gameData.pauseButtonImage.getHeight(),
						0); 
			}               
			// The owls are drawn after everything else in play so they show on top; drawOwls also
			// moves them and ends the animation.
			if (canvas10.gameData.owlsFlying) {
				canvas10.drawOwls(g10);
			}               
			// While the 20-paint countdown to state 7 runs, this image is drawn over the whole
			// play screen.
			if (canvas10.gameData.timeUp) {
				g10.drawImage(GameScreen.loadImage(
						"/bloodbg.png"),
						canvas10.gameData.score,
						canvas10.gameData.lives,
						Graphics.HCENTER |
						Graphics.VCENTER
				);
			}                    
			break;
		// Time-up screen: black background, centred image, and soft keys Menu on the left and
		// Retry on the right.
		case 7:              
			Graphics g15 = graphics;
			GameCanvas canvas16 = this;
			label = null;
			int color5 = 0;                  
			g15.setColor(
					(color5 & 0xff0000) >> 16,
					(color5 & 0xff00) >> 8,
					(color5 & 0xff)
			);
			g15.fillRect(0, 0, canvas16.gameData.gunX,
					canvas16.gameData.gunY);
			// The image is centred on half the width and height, the same point as score and
			// lives.
			g15.drawImage(GameScreen.loadImage(
					"/td.png"), canvas16.gameData.gunX / 2,
					canvas16.gameData.gunY / 2,
					Graphics.HCENTER |
					Graphics.VCENTER
			);        
			canvas16.drawSoftKeys(g15);                
			canvas16.label = null;
			break;
		// Level-complete screen: the last level, 4, shows congratulationImage, the others a fixed
		// image, with Menu and, while more levels remain, Next.
		case 8:                
			Graphics g16 = graphics;
			GameCanvas canvas17 = this;
			label = null;
			int color6 = 0;                
			g16.setColor(
					(color6 & 0xff0000) >> 16,
					(color6 & 0xff00) >> 8,
					(color6 & 0xff)
			);
			g16.fillRect(0, 0, canvas17.gameData.gunX,
					canvas17.gameData.gunY); 
			if (canvas17.gameData.currentLevel == 4) {
				g16.drawImage(
						canvas17.gameData.congratulationImage,
						canvas17.gameData.gunX / 2,
						canvas17.gameData.gunY / 2,
						Graphics.HCENTER | Graphics.VCENTER
				);
			}
			else {
				g16.drawImage(GameScreen.loadImage("/tu.png"),
						canvas17.gameData.gunX / 2,
						canvas17.gameData.gunY / 2, // this is center
						Graphics.HCENTER | Graphics.VCENTER);
			}
			int color4 = 0xffffff;                
			g16.setColor((color4 & 0xff0000) >> 16,
					(color4 & 0xff00) >> 8, (color4 & 0xff));
			g16.setFont(Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_BOLD, Font.SIZE_MEDIUM));                 
			// drawSoftKeys sets its own font and colours before drawing.
			canvas17.drawSoftKeys(g16);                 
			canvas17.label = null;
			break;
		// Pause screen: a dark green rounded panel inset by a twelfth of the width on each side
		// and a sixth of the height at top and bottom. Example: 240 by 320 gives a panel at 20, 53
		// that is 200 by 214.
		case 9:                 
			Graphics g17 = graphics;
			GameCanvas canvas18 = this;
			label = null;
			int color7 = 0;                
			g17.setColor(
					(color7 & 0xff0000) >> 16,
					(color7 & 0xff00) >> 8,
					(color7 & 0xff)
			);
			g17.fillRect(0, 0, canvas18.gameData.gunX,
					canvas18.gameData.gunY);
			int color8 = 0x006600;               
			g17.setColor((color8 & 0xff0000) >> 16,
					(color8 & 0xff00) >> 8,
					(color8 & 0xff));
			g17.fillRoundRect(
					canvas18.gameData.gunX / 12,
					canvas18.gameData.gunY / 6,
					canvas18.gameData.gunX -
					canvas18.gameData.gunX / 6,
					canvas18.gameData.gunY -
					canvas18.gameData.gunY / 3, 10, 10);
			canvas18.label = "Game Paused";                  
			int color9 = 0xffffff;                
			g17.setColor((color9 & 0xff0000) >> 16,
					(color9 & 0xff00) >> 8, (color9 & 0xff));
			g17.setFont(Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_BOLD,
					Font.SIZE_LARGE));                 
			// The title is centred across and placed half a medium line height above the middle,
			// using comboCount from the constructor.
			g17.drawString(canvas18.label,
					canvas18.gameData.gunX / 2,
					canvas18.gameData.gunY / 2 -
					canvas18.gameData.comboCount / 2 - 2,
					Graphics.HCENTER | Graphics.TOP);                   
			canvas18.drawSoftKeys(g17);                
			canvas18.label = null;
			break;
		// Level select: four green buttons spawnCount wide, stacked around the centre with tops at
		// -(h/2)*6, -(h/2)*3, 0 and +(h/2)*3 from it, for Easy, Normal, Medium and Hard, which
		// start levels 1 to 4.
		case 12:                  
			Graphics g18 = graphics;
			GameCanvas canvas19 = this;
			label = null;
			int color10 = 0;                 
			g18.setFont(Font.getFont(
					Font.FACE_SYSTEM,
					Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			g18.setColor((color10 & 0xff0000) >> 16,
					(color10 & 0xff00) >> 8,
					(color10 & 0xff));
			g18.fillRect(0, 0, canvas19.gameData.gunX,
					canvas19.gameData.gunY);                  
			g18.setColor(0x7cfd72 >> 16 & 0xff,
					0x7cfd72 >> 8 & 0xff,
					0x7cfd72 & 0xff);  	
			// These four rectangles must match the ones in handleLevelPointer for taps to hit the
			// button shown.
			g18.fillRoundRect(canvas19.gameData.hitCount -
					canvas19.gameData.spawnCount / 2, 					
					canvas19.gameData.missCount -
					(canvas19.gameData.killStreak / 2) * 6, 
					canvas19.gameData.spawnCount,
					canvas19.gameData.killStreak, 0, 0);  
			g18.fillRoundRect(canvas19.gameData.hitCount -
					canvas19.gameData.spawnCount / 2, 
					canvas19.gameData.missCount -
					(canvas19.gameData.killStreak / 2) * 3, 
					canvas19.gameData.spawnCount,
					canvas19.gameData.killStreak, 0, 0);   
			g18.fillRoundRect(canvas19.gameData.hitCount -
					canvas19.gameData.spawnCount / 2,
					canvas19.gameData.missCount, 
					canvas19.gameData.spawnCount,
					canvas19.gameData.killStreak, 0, 0);     
			g18.fillRoundRect(canvas19.gameData.hitCount -
					canvas19.gameData.spawnCount / 2, 
					canvas19.gameData.missCount +
					(canvas19.gameData.killStreak / 2) * 3, 
					canvas19.gameData.spawnCount,
					canvas19.gameData.killStreak, 0, 0);   
			g18.setColor(0x80, 0x80, 0x80);
			// recoilTimer holds the highlighted level, 1 to 4; 0 highlights none.
			switch (canvas19.gameData.recoilTimer) {
			case 1:                                        
				g18.fillRoundRect(canvas19.gameData.hitCount -
						canvas19.gameData.spawnCount / 2, 
						canvas19.gameData.missCount -
						(canvas19.gameData.killStreak / 2) * 6,
						canvas19.gameData.spawnCount,
						canvas19.gameData.killStreak, 0, 0);      
				break;
			case 2:                                       
				g18.fillRoundRect(canvas19.gameData.hitCount -
						canvas19.gameData.spawnCount / 2, 
						canvas19.gameData.missCount -
						(canvas19.gameData.killStreak / 2) * 3,
						canvas19.gameData.spawnCount,
						canvas19.gameData.killStreak, 0, 0);       
				break;
			case 3:                                        
				g18.fillRoundRect(canvas19.gameData.hitCount - 
						canvas19.gameData.spawnCount / 2, 
						canvas19.gameData.missCount,
						canvas19.gameData.spawnCount,
						canvas19.gameData.killStreak, 0, 0);       
				break;
			case 4:                                         
				g18.fillRoundRect(canvas19.gameData.hitCount -
						canvas19.gameData.spawnCount / 2,
						canvas19.gameData.missCount +
						(canvas19.gameData.killStreak / 2) * 3,
						canvas19.gameData.spawnCount,
						canvas19.gameData.killStreak, 0, 0);      
				break;
			default:
				break;
			}                           
			g18.setColor(0, 0, 0);
			// Labels are indented a sixth of the button width, as on the main menu.
			canvas19.label = "Easy";
			g18.drawString(canvas19.label, 
					canvas19.gameData.hitCount - 
					canvas19.gameData.spawnCount / 2 +
					canvas19.gameData.spawnCount / 6,
					canvas19.gameData.missCount -
					(canvas19.gameData.killStreak / 2) * 6, 
					Graphics.TOP |
					Graphics.LEFT
			); 
			canvas19.label = "Normal";
			g18.drawString(canvas19.label, 
					canvas19.gameData.hitCount -
					canvas19.gameData.spawnCount / 2 +
					canvas19.gameData.spawnCount / 6,
					canvas19.gameData.missCount -
					(canvas19.gameData.killStreak / 2) * 3,
					Graphics.TOP |
					Graphics.LEFT
			); 
			canvas19.label = "Medium";
			g18.drawString(canvas19.label,
					canvas19.gameData.hitCount -
					canvas19.gameData.spawnCount / 2 +
					canvas19.gameData.spawnCount / 6,
					canvas19.gameData.missCount, 
					Graphics.TOP |
					Graphics.LEFT
			);                
			canvas19.label = "Hard";
			g18.drawString(canvas19.label, 
					canvas19.gameData.hitCount -
					canvas19.gameData.spawnCount / 2 +
					canvas19.gameData.spawnCount / 6,
					canvas19.gameData.missCount +
					(canvas19.gameData.killStreak / 2) * 3, 
					Graphics.TOP |
					Graphics.LEFT
			);                 
			// mark the levels that are still locked
			int color11 = 0xff0000;                
			// A red X marks each locked level: level n is locked while stage is below n, so level
			// 1 is never marked. Example: stage 2 marks Medium and Hard.
			g18.setColor((color11 & 0xff0000) >> 16,
					(color11 & 0xff00) >> 8, (color11 & 0xff));
			g18.setFont(Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_BOLD,
					Font.SIZE_LARGE));                 
			canvas19.label = "X";
			// Each X is right-aligned against the left edge of its button.
			if (canvas19.gameData.stage < 2) {
				g18.drawString(canvas19.label,
						canvas19.gameData.hitCount -
						canvas19.gameData.spawnCount / 2, 
						canvas19.gameData.missCount -
						(canvas19.gameData.killStreak / 2) * 3, 
						Graphics.RIGHT | Graphics.TOP);
			} 
			if (canvas19.gameData.stage < 3) {
				g18.drawString(canvas19.label,
						canvas19.gameData.hitCount -
						canvas19.gameData.spawnCount / 2,
						canvas19.gameData.missCount, 
						Graphics.RIGHT | Graphics.TOP);
			} 
			if (canvas19.gameData.stage < 4) {
				g18.drawString(canvas19.label,
						canvas19.gameData.hitCount -
						canvas19.gameData.spawnCount / 2,
						canvas19.gameData.missCount +
						(canvas19.gameData.killStreak / 2) * 3, 
						Graphics.RIGHT | Graphics.TOP);
			}                   
			// The Back label sits at the bottom right, where handleLevelPointer's release test
			// looks for it.
			canvas19.drawBackButton(g18);  
			canvas19.label = null;
			break;
		default:
			break;
		}              
		// Runs after every state's drawing, so turning sound off stops the music on the next paint
		// wherever the game is.
		if (!gameData.soundEnabled) {
			gameData.stopMusic();
		} 
	}
	/**
	 * Resets per-level state. currentLevel must already hold the level, 1 to 4, because it selects
	 * the kill target, spawn delay and time limit; with any other value those keep their old
	 * values. Callers set startTime after this call because it is zeroed here.
	 */
	private void resetLevel() { 
		// Dropping effectImages makes drawOwls load the ten owl frames again the next time an owl
		// animation starts.
		this.gameData.effectImages = null;
		// Clearing these flags lets a restarted level begin with no pending overlay, animation,
		// movement, shot or kill.
		this.gameData.timeUp = false;
		this.gameData.owlsFlying = false;
		this.gameData.moveX = 0;
		this.gameData.moveY = 0;
		this.gameData.creatureKilled = false; 
		// Reset reload state
		this.gameData.creatureHit = false; 
		// No aim state is carried over; the first paint of play recomputes onTarget.
		this.gameData.onTarget = false;
		// The level starts with spawnDelayRunning set, so the first creature is placed through the
		// spawn-delay check in paint.
		this.gameData.spawnDelayRunning = true;
		// Blood from the previous level is not shown again.
		this.gameData.bloodShowing = false;
		// Reset kill count and timing
		this.gameData.killCount = 0;
		// Any pause or animation time not yet applied is discarded, since startTime is set fresh
		// by the caller.
		this.gameData.pausedDuration = 0; 
		this.gameData.elapsedTime = 0;
		this.gameData.lastFrameTime = 0; 
		this.gameData.startTime = 0; 
		// Reset wave and positions
		this.gameData.waveIndex = 0;
		// This first value is taken from lives before lives is recomputed below.
		this.gameData.spawnCountdown = this.gameData.lives / 2; 
		this.gameData.pauseFlag = 0; 
		// score and lives go back to the screen centre, and the crosshair, ticks and level, starts
		// there.
		this.gameData.score = this.gameData.gunX / 2; 
		this.gameData.lives = this.gameData.gunY / 2; 
		this.gameData.ticks = this.gameData.score; 
		this.gameData.level = this.gameData.lives; 
		// Recomputed from the centre y just set, a quarter of the screen height.
		this.gameData.spawnCountdown = this.gameData.lives / 2;
		// Reset gun position
		this.gameData.extra = this.gameData.gunY - 
		this.gameData.gunImage.getHeight();
		 
		// Reset level-specific parameters
		switch (this.gameData.currentLevel) {
		// Per-level rules. Example: level 3 asks for 20 kills within 100 seconds, and an unhit
		// creature moves 7 seconds after its spawn delay starts.
		case 1:                
			this.gameData.killTarget = 10; 
			this.gameData.spawnDelay = 8;
			this.gameData.timeLimit = 60; 
			break;
		case 2:                 
			this.gameData.killTarget = 15; 
			this.gameData.spawnDelay = 8;
			this.gameData.timeLimit = 80; 
			break;
		case 3:                 
			this.gameData.killTarget = 20; 
			this.gameData.spawnDelay = 7;
			this.gameData.timeLimit = 100; 
			break;
		case 4:                
			this.gameData.killTarget = 25; 
			this.gameData.spawnDelay = 6;
			this.gameData.timeLimit = 120; 
			break;
		default:
			break;
		} 
		// Fresh particles for the owl effect
		this.gameData.sprites = new Particle[5];
		// Five new particles each reset; initParticles fills them in when a shot is fired.
		for (int i = 0; i < this.gameData.sprites.length; i++) {
			this.gameData.sprites[i] = new Particle();
		}                      
	}
	/**
	 * Moves the creature to a new spot: a random waveIndex from 0 to 9 picks, from the current
	 * level's table, the image index pauseFlag and the top-left corner enemyCount, crosshairX. A
	 * level outside 1 to 4 leaves image and position unchanged.
	 */
	private void placeCreature() {
		// Clearing creatureKilled first keeps paint from counting the same kill again.
		this.gameData.creatureKilled = false;
		
		// randomize position range    
		this.gameData.waveIndex = this.random.nextInt(10);
		// Level 1 places the creature's top at the screen centre y and its left edge at whole
		// tenths of the width. Example: width 240 gives 24 per tenth, so << 1 is 48, * 5 is 120
		// and << 3 is 192; the shift applies after the division.
		switch (this.gameData.currentLevel) {
		case 1:                    
			switch (this.gameData.waveIndex) {
			case 0:                     
				this.gameData.pauseFlag = 0;
				this.gameData.enemyCount =
					this.gameData.gunX / 10 << 1;
				this.gameData.crosshairX = this.gameData.lives;
				break;
			case 1:                    
				this.gameData.pauseFlag = 5;
				this.gameData.enemyCount =
					this.gameData.gunX / 10 * 5;
				this.gameData.crosshairX = this.gameData.lives;
				break;
			case 2:                      
				this.gameData.pauseFlag = 3;
				this.gameData.enemyCount =
					this.gameData.gunX / 10 << 2;
				this.gameData.crosshairX = this.gameData.lives;
				break;
			case 3:                     
				this.gameData.pauseFlag = 1;
				this.gameData.enemyCount =
					this.gameData.gunX / 10 << 1;
				this.gameData.crosshairX = this.gameData.lives;
				break;
			case 4:                    
				this.gameData.pauseFlag = 2;
				this.gameData.enemyCount =
					this.gameData.gunX / 10 * 7;
				this.gameData.crosshairX = this.gameData.lives;
				break;
			case 5:                      
				this.gameData.pauseFlag = 4;
				this.gameData.enemyCount =
					this.gameData.gunX / 10 << 3;
				this.gameData.crosshairX = this.gameData.lives;
				break;
			case 6:                      
				this.gameData.pauseFlag = 5;
				this.gameData.enemyCount =
					this.gameData.gunX / 10 << 1;
				this.gameData.crosshairX = this.gameData.lives;
				break;
			case 7:              
				this.gameData.pauseFlag = 0;
				this.gameData.enemyCount =
					this.gameData.gunX / 10 << 3;
				this.gameData.crosshairX = this.gameData.lives;
				break;
			case 8:                      
				this.gameData.pauseFlag = 2;
				this.gameData.enemyCount =
					this.gameData.gunX / 10 * 6;
				this.gameData.crosshairX = this.gameData.lives;
				break;
			case 9:                     
				this.gameData.pauseFlag = 4;
				this.gameData.enemyCount =
					this.gameData.gunX / 10 * 3;
				this.gameData.crosshairX = this.gameData.lives;
				break;
			default:
				break;
			}
			break;
		// Levels 2 to 4 give the corner in screen units from -1 to 1 through toScreenX and
		// toScreenY, so positions scale with the screen. Example: at 240 by 320, toScreenX(-0.1f)
		// is 108 and toScreenY(-0.06f) is 169.
		case 2:
			switch (this.gameData.waveIndex) {
			case 0:                    
				this.gameData.pauseFlag = 0;
				this.gameData.enemyCount =
					toScreenX(-0.1f); 
				this.gameData.crosshairX =
					toScreenY(-0.06f); 
				break;
			case 1:                   
				this.gameData.pauseFlag = 3;
				this.gameData.enemyCount =
					toScreenX (0.1f); 
				this.gameData.crosshairX =
					toScreenY(-0.03f); 
				break;
			case 2:                      
				this.gameData.pauseFlag = 5;
				this.gameData.enemyCount =
					toScreenX (-0.2f); 
				this.gameData.crosshairX =
					toScreenY(0.05f); 
				break;
			case 3:                    
				this.gameData.pauseFlag = 4;
				this.gameData.enemyCount =
					toScreenX(0.2f); 
				this.gameData.crosshairX =
					toScreenY (-0.1f); 
				break;
			case 4:                    
				this.gameData.pauseFlag = 2;
				this.gameData.enemyCount =
					toScreenX (0.3f); 
				this.gameData.crosshairX =
					toScreenY(-0.1f); 
				break;
			case 5:                    
				this.gameData.pauseFlag = 2;
				this.gameData.enemyCount =
					toScreenX(-0.3f); 
				this.gameData.crosshairX =
					toScreenY(-0.095f); 
				break;
			case 6:                    
				this.gameData.pauseFlag = 4;
				this.gameData.enemyCount =
					toScreenX(0.4f); 
				this.gameData.crosshairX =
					toScreenY(-0.08f); 
				break;
			case 7:                    
				this.gameData.pauseFlag = 3;
				this.gameData.enemyCount =
					toScreenX(-0.4f); 
				this.gameData.crosshairX =
					toScreenY(-0.03f); 
				break;
			case 8:                   
				this.gameData.pauseFlag = 0;
				this.gameData.enemyCount =
					toScreenX(-0.5f);
				this.gameData.crosshairX =
					toScreenY(-0.06f); 
				break;
			case 9:               
				this.gameData.pauseFlag = 5;
				this.gameData.enemyCount =
					toScreenX(0.5f); 
				this.gameData.crosshairX =
					toScreenY(0.06f); 
				break;
			default:
				break;
			}
			break;
		case 3:              
			switch (this.gameData.waveIndex) {
			case 0:                      
				this.gameData.pauseFlag = 0;
				this.gameData.enemyCount =
					toScreenX(-0.8f);
				this.gameData.crosshairX =
					toScreenY(0.12f);
				break;
			case 1:                   
				this.gameData.pauseFlag = 3;
				this.gameData.enemyCount =
					toScreenX(0.8f);
				this.gameData.crosshairX =
					toScreenY(0.16f);
				break;
			case 2:                      
				this.gameData.pauseFlag = 5;
				this.gameData.enemyCount =
					toScreenX(-0.1f);
				this.gameData.crosshairX =
					toScreenY(0.1f);
				break;
			case 3:                    
				this.gameData.pauseFlag = 4;
				this.gameData.enemyCount =
					toScreenX(0.1f);
				this.gameData.crosshairX =
					toScreenY(0.12f);
				break;
			case 4:                       
				this.gameData.pauseFlag = 2;
				this.gameData.enemyCount =
					toScreenX(0.25f);
				this.gameData.crosshairX =
					toScreenY(0.16f);
				break;
			case 5:                       
				this.gameData.pauseFlag = 2;
				this.gameData.enemyCount =
					toScreenX(-0.25f);
				this.gameData.crosshairX =
					toScreenY(0.15f);
				break;
			case 6:                      
				this.gameData.pauseFlag = 4;
				this.gameData.enemyCount =
					toScreenX(0.48f);
				this.gameData.crosshairX =
					toScreenY(0.28f);
				break;
			case 7:                     
				this.gameData.pauseFlag = 3;
				this.gameData.enemyCount =
					toScreenX(-0.48f);
				this.gameData.crosshairX =
					toScreenY(0.13f);
				break;
			case 8:                      
				this.gameData.pauseFlag = 0;
				this.gameData.enemyCount =
					toScreenX(0.62f);
				this.gameData.crosshairX =
					toScreenY(0.15f);
				break;
			case 9:                       
				this.gameData.pauseFlag = 5;
				this.gameData.enemyCount =
					toScreenX(-0.65f);
				this.gameData.crosshairX =
					toScreenY(0.2f);
				break;
			default:
				break;
			}
			break;
		case 4:                 
			switch (this.gameData.waveIndex) {
			case 0:                   
				this.gameData.pauseFlag = 0;
				this.gameData.enemyCount =
					toScreenX(-0.42f);
				this.gameData.crosshairX =
					toScreenY(0.12f);
				break;
			case 1:                   
				this.gameData.pauseFlag = 3;
				this.gameData.enemyCount =
					toScreenX(0.58f);
				this.gameData.crosshairX =
					toScreenY(0.057f);
				break;
			case 2:                     
				this.gameData.pauseFlag = 5;
				this.gameData.enemyCount =
					toScreenX(-0.7f);
				this.gameData.crosshairX =
					toScreenY(0.2f);
				break;
			case 3:                    
				this.gameData.pauseFlag = 4;
				this.gameData.enemyCount =
					toScreenX(0.58f);
				this.gameData.crosshairX =
					toScreenY (0.057f);
				break;
			case 4:                       
				this.gameData.pauseFlag = 2;
				this.gameData.enemyCount =
					toScreenX(-0.15f);
				this.gameData.crosshairX =
					toScreenY(0.1f);
				break;
			case 5:                      
				this.gameData.pauseFlag = 2;
				this.gameData.enemyCount =
					toScreenX(-0.65f);
				this.gameData.crosshairX =
					toScreenY(0.12f);
				break;
			case 6:                      
				this.gameData.pauseFlag = 4;
				this.gameData.enemyCount =
					toScreenX(-0.75f);
				this.gameData.crosshairX =
					toScreenY(-0.05f);
				break;
			case 7:                     
				this.gameData.pauseFlag = 3;
				this.gameData.enemyCount =
					toScreenX(0.35f);
				this.gameData.crosshairX =
					toScreenY(0.15f);
				break;
			case 8:                     
				this.gameData.pauseFlag = 0;
				this.gameData.enemyCount =
					toScreenX(0.3f);
				this.gameData.crosshairX =
					toScreenY(0.06f);
				break;
			case 9:                       
				this.gameData.pauseFlag = 5;
				this.gameData.enemyCount =
					toScreenX(0.55f);
				this.gameData.crosshairX =
					toScreenY(0.2f);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}              
		// waveIndex is left one past the chosen entry, 9 wrapping to 0.
		if (this.gameData.waveIndex != 9) {
			this.gameData.waveIndex++;
		} else {
			this.gameData.waveIndex = 0;
		}       
		// spawnCountdown starts again at a quarter of the screen height, so paint counts it down
		// before the next spawn delay begins.
		this.gameData.spawnCountdown = this.gameData.lives / 2;
		// With the delay stopped, the new creature stays at least the countdown's paints plus
		// spawnDelay seconds unless it is shot.
		this.gameData.spawnDelayRunning = false;
	} 
	/**
	 * Maps -1 to the left edge, 0 to the centre and 1 to the right edge. Example: 0.5 on a
	 * 240-pixel width gives 1.5 * 240 / 2 = 180; the cast truncates toward zero.
	 */
	private int toScreenX(float screenOffsetX) {
		return (int) (((screenOffsetX + 1) * getWidth()) / 2.0f);
	} 
	/**
	 * Maps 1 to the top, 0 to the centre and -1 to the bottom, so larger values sit higher.
	 * Example: 0.2 on a 320-pixel height gives 0.8 * 320 / 2 = 128.
	 */
	private int toScreenY(float screenOffetY)  {
		return (int) ((1 - screenOffetY) * getHeight() / 2.0f);
	} 
	/**
	 * Each of the five sprites is started at the screen centre, score and lives, with its own set
	 * of further arguments, so calling this restarts the owl effect from the middle.
	 */
	private void initParticles()  {
		gameData.sprites[0].init(gameData.score, gameData.lives, 0, 3, 0.02f, 1, true);  //initialize particle
		gameData.sprites[1].init(gameData.score, gameData.lives, 3, 4, 0.02f, 2, true);
		gameData.sprites[2].init(gameData.score, gameData.lives, -3, 3, 0.02f, 3, true);
		gameData.sprites[3].init(gameData.score, gameData.lives, 4, 6, 0.02f, 4, true);
		gameData.sprites[4].init(gameData.score, gameData.lives, -5, 5, 0.02f, 5, true);
	} 
	/**
	 * Draws the owl effect that follows a shot. elapsedTime marks its start, and the ten frames
	 * load once per level. Each owl grows by 0.011 per paint from 0.02 and drops back once it
	 * reaches 1, about 90 paints per cycle. When the first owl is no longer below the top edge,
	 * owlsFlying is cleared and lastFrameTime gets the elapsed time, so paint can shift the level
	 * timers.
	 */
	private void drawOwls(Graphics g)  {
		// elapsedTime is 0 only at the first frame of an animation, because paint zeroes it after
		// applying the shift, so this stamps the start once.
		if (gameData.elapsedTime == 0) {
			gameData.elapsedTime = System.currentTimeMillis();
		}                      
		// Loading happens on the first animation after resetLevel; the particles are started again
		// after it.
		if (gameData.effectImages == null) {
			gameData.effectImages = new Image[10]; 
			for (int i = 0; i < gameData.effectImages.length; i++) {
				gameData.effectImages[i] =
					GameScreen.loadImage("/owl (" + (i + 1) + ").png");
			}
			initParticles();
		}               
		if (gameData.effectImages != null) {
			for (int i = 0; i < gameData.sprites.length; i++) {
				// Each paint makes a new scaled copy of the current frame for every sprite, at
				// that sprite's scale.
				g.drawImage(scaleImage(gameData.effectImages[owlFrame],
						gameData.sprites[i].scale,
						gameData.sprites[i].scale), 
						gameData.sprites[i].posX, gameData.sprites[i].posY,   Graphics.HCENTER | Graphics.VCENTER);    		    		 
				// Scale grows by 0.011 per paint up to just past 1 and then drops to 0.02.
				// Example: from 0.02 it needs 90 paints to reach 1.01.
				if (gameData.sprites[i].scale < 1) {
					gameData.sprites[i].scale += 0.011;
				} else {
					gameData.sprites[i].scale = 0.02f;
				}                                	                 
				// Movement depends only on sprite 0: all sprites move while it is below the top
				// edge, and once its y is 0 or less every sprite stops and the animation ends.
				if (gameData.sprites[0].posY > 0) {
					gameData.sprites[i].posY -= gameData.sprites[i].velY; //decrease y of particle
					gameData.sprites[i].posX -= gameData.sprites[i].velX; //decrease x of particle
				} else {
					// lastFrameTime is the animation's length in milliseconds; paint adds it to
					// startTime and lastSpawnTime on its next play frame.
					gameData.owlsFlying = false;
					gameData.lastFrameTime = System.currentTimeMillis() -
					gameData.elapsedTime;
				}
			} 
			// move through the frames, else reset it.
			if (owlFrame < gameData.effectImages.length - 1) {
				owlFrame++;
			} else {
				owlFrame = 0;
			}
		}
	} 
	/**
	 * Key presses reach the handler with event code 1; logo and splash ignore input.
	 */
	protected final void keyPressed(int keyCode) {
		switch (GameScreen.state) {
		case 1:                     
			return;
		case 2:                     
			return;
		case 3:                   
			handleMenuKeys(1, keyCode);
			return;
		case 4:                 
			handleAboutKeys(1, keyCode);
			return;
		case 5:                   
			handleHelpKeys(1, keyCode);
			return;
		case 6:                  
			handleGameKeys(1, keyCode);
			return;
		case 7:                    
			handleLostKeys(1, keyCode);
			return;
		case 8:                   
			handleWonKeys(1, keyCode);
			return;
		case 9:                   
			handlePauseKeys(1, keyCode);
			break;
		case 12:                    
			handleLevelKeys(1, keyCode); 
			return;
		default:
			break;
		}
	}
	/**
	 * Key releases reach the handler with event code 3; handleGameKeys uses it to stop movement
	 * and firing.
	 */
	protected final void keyReleased(int keyCode) {
		switch (GameScreen.state) {
		case 1:                 
			return;
		case 2:                    
			return;
		case 3:                   
			handleMenuKeys(3, keyCode);
			return;
		case 4:                    
			handleAboutKeys(3, keyCode);
			return;
		case 5:                 
			handleHelpKeys(3, keyCode);
			return;
		case 6:                  
			handleGameKeys(3, keyCode);
			return;
		case 7:                    
			handleLostKeys(3, keyCode);
			return;
		case 8:                 
			handleWonKeys(3, keyCode);
			return;
		case 9:                  
			handlePauseKeys(3, keyCode);
			break;
		case 12:                  
			handleLevelKeys(3, keyCode); 
			return;
		default:
			break;
		}
	}
	/**
	 * Repeats reach the handler with event code 2, which none of the handlers acts on.
	 */
	protected final void keyRepeated(int keyCode) {
		switch (GameScreen.state) {
		case 1:                    
			return;
		case 2:                
			return;
		case 3:                
			handleMenuKeys(2, keyCode);
			return;
		case 4:                    
			handleAboutKeys(2, keyCode);
			return;
		case 5:                 
			handleHelpKeys(2, keyCode);
			return;
		case 6:                
			handleGameKeys(2, keyCode);
			return;
		case 7:                 
			handleLostKeys(2, keyCode);
			return;
		case 8:                  
			handleWonKeys(2, keyCode);
			return;
		case 9:               
			handlePauseKeys(2, keyCode);
			break;
		case 12:                
			handleLevelKeys(2, keyCode); 
			return;
		default:
			break;
		}
	}
	/**
	 * Dragging has no effect.
	 */
	protected final void pointerDragged(int x, int y) {
	}
	/**
	 * Pointer presses use code 4; play, state 6, ignores the pointer, so play is keys only.
	 */
	protected final void pointerPressed(int x, int y) {
		switch (GameScreen.state) {
		case 1:                   
			return;
		case 2:                
			return;
		case 3:                  
			handleMenuPointer(4, x, y);
			return;
		case 4:                  
			handleAboutPointer(4, x, y);
			return;
		case 5:                    
			handleHelpPointer(4, x, y);
			return;
		case 6:                 
			return;
		case 7:                   
			handleLostPointer(4, x, y);
			return;
		case 8:                    
			handleWonPointer(4, x, y);
			return;
		case 9:                  
			handlePausePointer(4, x, y);
			break;
		case 12:                  
			handleLevelPointer(4, x, y); 
			return;
		default:
			break;
		}
	}
	/**
	 * Pointer releases use code 6, which only the main menu and level select act on.
	 */
	protected final void pointerReleased(int x, int y) {
		switch (GameScreen.state) {
		case 1:                  
			return;
		case 2:                    
			return;
		case 3:                   
			handleMenuPointer(6, x, y);
			return;
		case 4:                    
			handleAboutPointer(6, x, y);
			return;
		case 5:                    
			handleHelpPointer(6, x, y);
			return;
		case 6:                   
			return;
		case 7:                   
			handleLostPointer(6, x, y);
			return;
		case 8:                    
			handleWonPointer(6, x, y);
			return;
		case 9:                    
			handlePausePointer(6, x, y);
			break;
		case 12:                   
			handleLevelPointer(6, x, y); 
			return;
		default:
			break;
		}
	}  
	/**
	 * Requests repaints without end and without waiting; all game progress happens inside paint,
	 * so the game's speed is how fast paints are served.
	 */
	public final void run() { 
		while (true) {
			repaint();
		}
	}
	/**
	 * True only when the point lies strictly inside the rectangle; a point on any edge is outside.
	 * Example: rectangle 10, 20, 30 by 40 rejects x 10 or 40 and accepts 11 through 39.
	 */
	private static boolean hitTest(int rectX, int rectY, int rectWidth,
			int rectHeight, int pointX, int pointY) {
		// The y test runs only when x already falls inside.
		if (pointX > rectX && pointX < rectX + rectWidth) {
			if (pointY > rectY && pointY < rectY + rectHeight) {
				return true;
			}
			return false;
		}
		return false;
	} 
	/**
	 * Draws a non-negative number from a bitmap font strip split into 11 equal cells, taking digit
	 * d from cell d; digits go left to right at the top-left corner, one cell apart.
	 */
	private void drawNumber(Graphics g, int number, int x, int y) {
		String text = new StringBuffer().append(number).toString();    
		// Example: a strip 110 pixels wide has 10-pixel cells, so digit 7 copies x 70 to 80 and
		// the second digit lands at x 10. The multiply runs before the divide, so cell edges round
		// down on odd widths.
		for (int i = 0; i < text.length(); i++) { 
			char nchar = text.charAt(i);
			// each digit is one of 11 equal cells of the font strip
			g.drawRegion(gameData.fontImage,
					(nchar - 48) * gameData.fontImage.getWidth() / 11,
					0,
					gameData.fontImage.getWidth() / 11,
					gameData.fontImage.getHeight(),
					0,
					i * gameData.fontImage.getWidth() / 11,
					1,
					0);
		}
	}
	/**
	 * Draws Back in white at the bottom right, right-aligned 5 pixels from the edge; the about,
	 * help and level-select handlers test a spawnCount by killStreak area in that corner.
	 */
	private void drawBackButton(Graphics graphics) {
		graphics.setFont(Font.getFont(
				Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		label = "Back";
		graphics.setColor(0, 0, 0);
		int color = 0xffffff;                
		graphics.setColor((color & 0xff0000) >> 16,
				(color & 0xff00) >> 8, (color & 0xff));
		// The text top is one font line above the bottom, the same row the soft-key labels use.
		graphics.drawString(label,
				gameData.gunX - 5,
				gameData.gunY - gameData.killStreak,
				Graphics.RIGHT | Graphics.TOP);                     
		label = null;
	} 
	/**
	 * Draws the bottom soft-key row for the current state: a black bar one line high, except in
	 * play, with Menu on the left and a state-specific label on the right. The key handlers take
	 * code -6 for the left label and -7 for the right one.
	 */
	private void drawSoftKeys(Graphics g6) {
		g6.setFont(Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_BOLD, Font.SIZE_SMALL));
		g6.setColor(0, 0, 0);                      
		// In play the bar is left out so the game scene shows behind the Pause label.
		if (GameScreen.state != 6) {
			g6.fillRect(0, gameData.gunY - gameData.killStreak,
					gameData.gunX, gameData.killStreak);
		}           
		// -1 has every bit set, so each masked byte is 255, white.
		g6.setColor((-1 & 0xff0000) >> 16,
				(-1 & 0xff00) >> 8, (-1 & 0xff));        
		label = "";           
		if (GameScreen.state != 6) {
			label = "Menu";
			g6.drawString(label,
					5, gameData.gunY - gameData.killStreak,
					Graphics.TOP |
					Graphics.LEFT);
		}                     
		// Next appears only while a later level exists, the same test handleWonKeys and
		// handleWonPointer use before advancing.
		if (GameScreen.state == 8) { 
			if (gameData.currentLevel < gameData.lifeMax) {
				label = "Next";
				g6.drawString(label, 
						gameData.gunX - 5,
						gameData.gunY - gameData.killStreak, 
						Graphics.TOP | 
						Graphics.RIGHT);
			}
		}            
		if (GameScreen.state == 7) {
			label = "Retry";
			g6.drawString(label,
					gameData.gunX - 5, 
					gameData.gunY - gameData.killStreak, 
					Graphics.RIGHT | Graphics.TOP);
		}                        
		// The pause screen has three labels: Menu on the left, Resume just left of the centre and
		// Sound on the right, matching handlePausePointer's three areas.
		if (GameScreen.state == 9) {
			label = "Resume";
			g6.drawString(label,
					gameData.score - 8,
					gameData.gunY - gameData.killStreak, 
					Graphics.TOP | Graphics.HCENTER); 
			label = new StringBuffer("Sound ")
				.append(gameData.soundEnabled ? "On" :
					"Off").toString();
			g6.drawString(label,
					gameData.gunX - 5,
					gameData.gunY - gameData.killStreak,
					Graphics.RIGHT | Graphics.TOP);
		}                     
		if (GameScreen.state == 6) {
			label = "Pause";
			g6.drawString(label, 
					gameData.gunX - 5, 
					gameData.gunY - gameData.killStreak,
					Graphics.RIGHT | Graphics.TOP);
		}                        
		label = null;
	}               
// gameplay keys: arrows move the crosshair, fire shoots
	private void handleGameKeys(int n, int n2) {
		// getGameAction turns the device key code into an action such as UP or FIRE.
		int gameAction = getGameAction(n2);
		if (n == 1) {
			// The -7 key pauses on press, but not during an owl animation, so the animation time
			// is never also counted as pause time.
			if (n2 == -7) {
				if (!gameData.owlsFlying) {
					GameScreen.state = 9;                                
					gameData.pausedAt = System.currentTimeMillis(); 
					gameData.stopMusic();
				}
			}
		}                     
		// During the owl animation direction and fire keys are ignored.
		if (!gameData.owlsFlying) {               
			if (n == 1) {
				switch (gameAction) { 
				case UP: 
					gameData.moveY = 3; 
					break;
				case LEFT: 
					gameData.moveX = 1; 
					break;
				case RIGHT: 
					gameData.moveX = 2; 
					break;
				case DOWN: 
					gameData.moveY = 4; 
					break; 
				case FIRE: 
					gameData.ammo = 5; 
					break;
				default:
					break;
				}
			}
			// Releasing any key clears all movement and any unfired shot. Example: holding left
			// and tapping up stops the sideways move when up is let go.
			if (n == 3) {
				gameData.ammo = 0; 
				gameData.moveX = 0; 
				gameData.moveY = 0;
			}
		}                     
	}    
// main menu keys
	private void handleMenuKeys(int n, int n2) { 
		// Key use clears pointerUsed, so play shows the Pause label rather than the pause button
		// image.
		gameData.pointerUsed = false;
		int gameAction = getGameAction(n2);
		switch (n) {
		case 1:                    
			switch (gameAction) { 
			// The selection stays between 1 and 5; after a pointer release has set it to 0, DOWN
			// moves it to 1 and UP leaves it at 0.
			case UP:                        
				if (gameData.recoilTimer > 1) {
					gameData.recoilTimer--;
				}
				break;
			case DOWN:                       
				if (gameData.recoilTimer != 5) {
					gameData.recoilTimer++;  
				}
				break;
			// FIRE acts on the highlighted entry; with 0 nothing happens.
			case FIRE:                       
				switch (gameData.recoilTimer) {
				case 1:                     
					GameScreen.state =
						12; 
					gameData.recoilTimer = 1; 
					break;
				case 2:                    
					gameData.soundEnabled = // for sound button
						!gameData.soundEnabled;
					break;
				case 3:                  
					GameScreen.state = 4; //about us
					gameData.recoilTimer = 1;
					break;
				case 4:                  
					GameScreen.state = 5; //help section
					gameData.recoilTimer = 1;
					break;
				case 5:                      
					// Ends the MIDlet from the Exit entry.
					midlet.notifyDestroyed();//exit
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
// about section keys
	private void handleAboutKeys(int n, int n2) {
		// About has only one action: the -7 press returns to the menu with Start highlighted.
		if (n == 1 && n2 == -7) {
			GameScreen.state = 3;
			gameData.recoilTimer = 1;
		}
	}
// help section keys
	private void handleHelpKeys(int n, int n2) {
		// Help behaves like about: -7 returns to the menu with Start highlighted.
		if (n == 1 && n2 == -7) {
			GameScreen.state = 3;
			gameData.recoilTimer = 1;
		}
	}
// level select keys
	private void handleLevelKeys(int n, int n2) {
		// Level select keys: -7 goes back, UP and DOWN move the highlight from 1 to 4, and FIRE
		// starts the highlighted level if it is unlocked.
		int gameAction = getGameAction(n2);
		switch (n) {
		case 1:                 
			// Going back also clears currentLevel so no level is selected.
			if (n2 == -7) {
				GameScreen.state = 3;
				gameData.recoilTimer = 1;
				gameData.currentLevel = 0;
			}
			switch (gameAction) {
			case UP:                   
				if (gameData.recoilTimer > 1) {
					gameData.recoilTimer--;
				}
				break;
			case DOWN:                     
				// The highlight stops at 4, Hard.
				if (gameData.recoilTimer != 4) {
					gameData.recoilTimer++;  
				}
				break;
			case FIRE:                      
				// currentLevel takes the highlighted value even if the level is locked; only the
				// check below keeps it from starting.
				gameData.currentLevel = gameData.recoilTimer;
				// With no level selected, or one above stage, nothing starts.
				if (gameData.currentLevel > 0 && gameData.currentLevel <= gameData.stage) { 							
					GameScreen.state = 6;
					// resetLevel needs currentLevel already set and zeroes startTime, so the clock
					// starts after it.
					resetLevel();
					gameData.startTime = System.currentTimeMillis();
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
// level complete screen keys: menu or next level
	private void handleWonKeys(int n, int n2) {
		// -6 returns to the menu. resetLevel clears the finished level's state while currentLevel
		// stays as it was.
		if (n == 1 && 
				n2 == -6) {
			GameScreen.state = 3;
			resetLevel();
			gameData.recoilTimer = 1;
			gameData.stopMusic();
		}                 
		// -7 moves to the next level while currentLevel is below lifeMax; on the last level it
		// does nothing.
		if (n == 1 && 
				n2 == -7) {
			if (gameData.currentLevel < gameData.lifeMax) {
				gameData.currentLevel++;
				// The stage is raised and stored only when a new level is first reached. Example:
				// stage 2 and finishing level 2 stores 3; replaying level 1 from there stores
				// nothing.
				if (gameData.currentLevel > gameData.stage) {
					gameData.stage = gameData.currentLevel;
					scoreStore.update(new StringBuffer()
					  .append(gameData.stage).toString());
				}
				GameScreen.state = 6;
				gameData.stopMusic();
				resetLevel();
				gameData.startTime = System.currentTimeMillis();
			}                    
		}
	}
// time-up screen keys: menu or retry
	private void handleLostKeys(int n, int n2) {
		// Time-up keys act on press only: -6 for the menu, -7 to retry.
		if (n == 1) {
			// Returning to the menu resets the level so nothing from the lost level carries over.
			if (n2 == -6) {
				GameScreen.state = 3;
				resetLevel();
				gameData.recoilTimer = 1;
				gameData.stopMusic();
			}                                      
			// Retry restarts the same level, since currentLevel is unchanged.
			if (n2 == -7) { 
				// The level restarts at once with a full clock.
				GameScreen.state = 6;    
				resetLevel();
				gameData.startTime = System.currentTimeMillis();                         
				gameData.stopMusic();
			}                     
		}  
	}
// pause        
	private void handlePauseKeys(int n, int n2) {
		// Pause keys: -6 quits to the menu, -7 toggles sound and FIRE resumes.
		int gameAction = getGameAction(n2);
		if (n == 1) { 
			// Quitting from pause does not reset the level; the next level start calls resetLevel.
			if (n2 == -6) {
				GameScreen.state = 3;
				gameData.recoilTimer = 1; 
			}                   
			if (n2 == -7) {
				// With sound off, paint stops the music after each frame; with it back on, the
				// first play frame after resuming calls playMusic again.
				gameData.soundEnabled = !gameData.soundEnabled;
			}                      
			switch (gameAction) {
			// The time spent paused goes into pausedDuration, and the next paint of state 6 shifts the
			// level timers by it.
			case FIRE: // fire resumes the game
				GameScreen.state = 6;    
				gameData.pausedDuration =
					System.currentTimeMillis() -
					gameData.pausedAt;                         
				break;
			default:
				break;
			}
		}                      
	}        
// main menu pointer
	private void handleMenuPointer(int n, int n2, int n3) {
		// Pointer use sets pointerUsed, so play draws the pause button image in place of the Pause
		// label.
		gameData.pointerUsed = true;                  
		// A press highlights the button under the point, tested with the same rectangles paint
		// draws; a press outside every button leaves the highlight as it was.
		if (n == 4) {
			if(hitTest(gameData.hitCount - gameData.spawnCount / 2 - 5, 
					gameData.missCount - (gameData.killStreak / 2) * 6 + 5, 
					gameData.spawnCount + 10, gameData.killStreak, n2, n3)) {
				gameData.recoilTimer = 1; 
			}                      
			if(hitTest(gameData.hitCount - gameData.spawnCount / 2 - 5,
					gameData.missCount - (gameData.killStreak / 2) * 3, 
					gameData.spawnCount + 10, gameData.killStreak, n2, n3)) { 
				gameData.recoilTimer = 2; 
			}                    
			if(hitTest(gameData.hitCount - gameData.spawnCount / 2 - 5, gameData.missCount - 5,  
					gameData.spawnCount + 10, gameData.killStreak, n2, n3)) {
				gameData.recoilTimer = 3; 
			}                     
			if (hitTest(gameData.hitCount - gameData.spawnCount / 2 - 5,
					gameData.missCount + (gameData.killStreak / 2) * 3 - 8, 
					gameData.spawnCount + 10,
					gameData.killStreak, n2, n3)) {
				gameData.recoilTimer = 4; 
			}  
			if(hitTest(gameData.hitCount - gameData.spawnCount / 2 - 5,
					gameData.missCount + (gameData.killStreak / 2) * 6 - 13,
					gameData.spawnCount + 10, gameData.killStreak, n2, n3)) { 
				gameData.recoilTimer = 5; 
			}                      
		}                     
		// A release clears the highlight and acts on whichever button is under the release point,
		// which may differ from the one pressed.
		if (n == 6) {
			gameData.recoilTimer = 0;
			if(hitTest(gameData.hitCount - gameData.spawnCount / 2 - 5,
					gameData.missCount - (gameData.killStreak / 2) * 6 + 5, 
					gameData.spawnCount + 10,
					gameData.killStreak, n2, n3)) {
				GameScreen.state = 12;            
			}                      
			if(hitTest(gameData.hitCount - gameData.spawnCount / 2 - 5,
					gameData.missCount - (gameData.killStreak / 2) * 3,
					gameData.spawnCount + 10, gameData.killStreak, n2, n3)) { 
				gameData.soundEnabled = // for sound button
					!gameData.soundEnabled;
			}                   
			if(hitTest(gameData.hitCount - gameData.spawnCount / 2 - 5, gameData.missCount - 5,  
					gameData.spawnCount + 10, gameData.killStreak, n2, n3)) {
				GameScreen.state = 4; //about us
			}                
			if (hitTest(gameData.hitCount - gameData.spawnCount / 2 - 5,
					gameData.missCount + (gameData.killStreak / 2) * 3 - 8, 
					gameData.spawnCount + 10,
					gameData.killStreak, n2, n3)) {
				GameScreen.state = 5; // help section
			}                     
			if(hitTest(gameData.hitCount - gameData.spawnCount / 2 - 5,
					gameData.missCount + (gameData.killStreak / 2) * 6 - 13, 
					gameData.spawnCount + 10, gameData.killStreak, n2, n3)) { 
				midlet.notifyDestroyed(); // exit             
			}                      
		}                      
	}    
// pointer press of about section    
	private void handleAboutPointer(int n, int n2, int n3) {
		// A press in the bottom-right Back area returns to the menu with no entry highlighted.
		if (n == 4) { 
			if(hitTest(gameData.gunX - gameData.spawnCount, 
					gameData.gunY - gameData.killStreak, 
					gameData.spawnCount,  gameData.killStreak, n2, n3)) {
				GameScreen.state = 3;
				gameData.recoilTimer = 0;
			}                     
		}                
	}
//navigate help menu 
	private void handleHelpPointer(int n, int n2, int n3) {
		// The same bottom-right Back area as the about screen returns to the menu.
		if (n == 4) {
			if(hitTest(gameData.gunX - gameData.spawnCount,
					gameData.gunY - gameData.killStreak, 
					gameData.spawnCount,  gameData.killStreak, n2, n3)) {
				GameScreen.state = 3;
				gameData.recoilTimer = 0;
			}                      
		}                
	}    
// pointer press of select level      
	private void handleLevelPointer(int n, int n2, int n3) {
		if (n == 4) { 
			// A press only highlights; the release starts the level under it.
			gameData.recoilTimer = 0;
			if(hitTest(gameData.hitCount - gameData.spawnCount / 2,
					gameData.missCount - (gameData.killStreak / 2) * 6, 
					gameData.spawnCount, gameData.killStreak, n2, n3)) {
				gameData.recoilTimer = 1; 
			}                     
			if(hitTest(gameData.hitCount - gameData.spawnCount / 2,
					gameData.missCount - (gameData.killStreak / 2) * 3, 
					gameData.spawnCount, gameData.killStreak, n2, n3)) {
				gameData.recoilTimer = 2; 
			}                     
			if (hitTest(gameData.hitCount - gameData.spawnCount / 2, gameData.missCount,  
					gameData.spawnCount, gameData.killStreak, n2, n3)) {
				gameData.recoilTimer = 3; 
			}                     
			if (hitTest(gameData.hitCount - gameData.spawnCount / 2,
					gameData.missCount + (gameData.killStreak / 2) * 3, 
					gameData.spawnCount,
					gameData.killStreak, n2, n3)) {
				gameData.recoilTimer = 4; 
			}                      
		}                     
		// On release, Back goes to the menu and a level button starts its level; levels 2 to 4
		// start only if stage has reached them, while level 1 starts without that check.
		if (n == 6) { 
			if(hitTest(gameData.gunX - gameData.spawnCount,
					gameData.gunY - gameData.killStreak, 
					gameData.spawnCount,  gameData.killStreak, n2, n3)) {
				GameScreen.state = 3;                        
			}
			if (hitTest(gameData.hitCount - gameData.spawnCount / 2,
					gameData.missCount - (gameData.killStreak / 2) * 6,       
					gameData.spawnCount, 
					gameData.killStreak, n2, n3)) {
				// currentLevel is set before resetLevel so the level-1 rules are loaded, and
				// startTime after it because resetLevel zeroes it.
				gameData.currentLevel = 
					1;             
				resetLevel();                  
				GameScreen.state = 6;           
				gameData.startTime =
					System.currentTimeMillis();
			}                   
			if (hitTest(gameData.hitCount - gameData.spawnCount / 2,
					gameData.missCount - (gameData.killStreak / 2)* 3,             
					gameData.spawnCount,
					gameData.killStreak, n2, n3)) 
					{ 
				gameData.currentLevel = // for second board hit 
					2;          
				// A locked level still leaves currentLevel at its number, but play does not start.
				if (gameData.currentLevel <= gameData.stage) { 
					resetLevel();               
					GameScreen.state = 6;                            
					gameData.startTime =  // for time limit per board
						System.currentTimeMillis();
				}
			}                    
			if (hitTest(gameData.hitCount - gameData.spawnCount / 2, gameData.missCount,
					gameData.spawnCount, 
					gameData.killStreak, n2, n3)) {
				gameData.currentLevel = // for third board hit 
					3;          
				if (gameData.currentLevel <= gameData.stage) { 
					resetLevel();                 
					GameScreen.state = 6; // game play starts                   
					gameData.startTime =  // for time limit per board
						System.currentTimeMillis();
				}
			}                    
			if (hitTest(gameData.hitCount - gameData.spawnCount / 2, 
					gameData.missCount + (gameData.killStreak / 2) * 3,
					gameData.spawnCount, 
					gameData.killStreak, n2, n3)) {
				gameData.currentLevel = // for fourth board hit 
					4;          
				if (gameData.currentLevel <= gameData.stage) { 
					resetLevel();               
					GameScreen.state = 6; 
					gameData.startTime = // for time limit per board
						System.currentTimeMillis();
				}
			} 
			// The highlight is cleared after every release, whatever was hit.
			gameData.recoilTimer = 0;                  
		}               
	}    
// level complete screen pointer: next level or menu
	private void handleWonPointer(int n, int n2, int n3) {
		// Level-complete pointer: a press in the bottom-right area goes to the next level and one
		// in the bottom-left area goes to the menu.
		if (n == 4) {
			// The bottom-right area goes to the next level, by the same rules as handleWonKeys.
			if(hitTest(gameData.gunX - gameData.spawnCount, 
					gameData.gunY - gameData.killStreak, 
					gameData.spawnCount,  gameData.killStreak, n2, n3)) {
				// As with the Next key, advancing stops at lifeMax and a new highest level is
				// saved.
				if (gameData.currentLevel < gameData.lifeMax) {
					gameData.currentLevel++;
					if (gameData.currentLevel > gameData.stage) {
						gameData.stage = gameData.currentLevel;
						scoreStore.update(new StringBuffer()
						  .append(gameData.stage).toString());
					} 
					gameData.stopMusic();					
					GameScreen.state = 6;
					resetLevel();
					gameData.startTime = System.currentTimeMillis();					                                                            
				}                                           
			}                      
			// The Menu area is the bottom-left corner, spawnCount wide and one line high.
			if(hitTest(0, 
					gameData.gunY - gameData.killStreak,
					gameData.spawnCount,  gameData.killStreak, n2, n3)) {
				GameScreen.state = 3; // back to the menu
				gameData.recoilTimer = 0;
				resetLevel();                  
				gameData.stopMusic();
			}                      
		}                
	}
// time-up screen pointer: retry or menu
	private void handleLostPointer(int n, int n2, int n3) {
		if (n == 4) {
			// Time-up pointer: the bottom-right area retries the same level and the bottom-left
			// area returns to the menu.
			if(hitTest(gameData.gunX - gameData.spawnCount, 
					gameData.gunY - gameData.killStreak, 
					gameData.spawnCount, gameData.killStreak, n2, n3)) {
				GameScreen.state = 6; 
				resetLevel();	
				gameData.recoilTimer = 0;
				gameData.startTime = System.currentTimeMillis();                         
				gameData.stopMusic();
			}                      
			// Going to the menu resets the level, as the -6 key does.
			if(hitTest(0, gameData.gunY - gameData.killStreak,  
					gameData.spawnCount,  gameData.killStreak, n2, n3)) {
				GameScreen.state = 3;
				resetLevel();
				gameData.recoilTimer = 0;                  
				gameData.stopMusic();
			}                       
		}
	}
// pause section 
	private void handlePausePointer(int n, int n2, int n3) {
		if (n == 4) { 
			// Pause pointer: bottom-right toggles sound, the area around the Resume label resumes,
			// and bottom-left quits to the menu.
			if(hitTest(gameData.gunX - gameData.spawnCount, 
					gameData.gunY - gameData.killStreak, 
					gameData.spawnCount,  gameData.killStreak, n2, n3)) {
				gameData.soundEnabled = !gameData.soundEnabled;
			}                      
			// This area is spawnCount wide and centred on the screen centre x, close to where
			// Resume is drawn at score - 8.
			if(hitTest(gameData.score - gameData.spawnCount / 2,
					gameData.gunY - gameData.killStreak, 
					gameData.spawnCount,  gameData.killStreak, n2, n3)) {
				GameScreen.state = 6;               
				gameData.pausedDuration = // resume the game from the paused position
					System.currentTimeMillis() - gameData.pausedAt;
			}                      
			// Quitting by pointer, like by key, leaves the level unreset until the next start.
			if(hitTest(0, 
					gameData.gunY - gameData.killStreak, 
					gameData.spawnCount, gameData.killStreak, n2, n3)) {
				GameScreen.state = 3;
				gameData.recoilTimer = 0;
			}                     
		}                  
	}    
	/**     
	 * Nearest-neighbour scaling of an image.
	 * @return New scaled Image.     
	 * @param image Original Image.     
	 * @param widthScale Amount to scale the image width.     
	 * @param heightScale Amount to scale the image height.     
	 */ 
	private static Image scaleImage(final Image image,     
			final double widthScale,     
			final double heightScale) {     
		// Works on ARGB pixel arrays: reads all source pixels, walks them with whole steps plus
		// carried remainders in both directions, and builds a new image keeping alpha.
		final int imageWidth = image.getWidth();     
		final int imageHeight = image.getHeight();     
		// The casts truncate, and both results must be at least 1 because they are used as
		// divisors below. Example: scale 0.02 needs an image at least 50 pixels wide and high.
		final int scaledWidth = (int) (widthScale * imageWidth);     
		final int scaledHeight = (int) (heightScale * imageHeight);     
		// Holds the whole source image, one int per pixel, row after row.
		final int[] rbgPixels = new int[imageHeight * imageWidth];     
		image.getRGB(rbgPixels, 0, imageWidth, 0, 0, 
				imageWidth, imageHeight);     
		final int[] rbgScaledPixels = new int[scaledWidth * scaledHeight];     
		// After each output row the inner loop has moved srcRowPixels forward exactly one source
		// row, so this adds the rest of the whole-row step. Example: height 80 scaled to 40 gives
		// 2 * width - width, one more row, a total of two source rows per output row.
		final int heightIncrement = imageHeight / scaledHeight * imageWidth - imageWidth;     
		final int heightRemainder = imageHeight % scaledHeight;     
		// Each output pixel moves the source index by the whole part of the ratio; the remainder
		// is carried in error2 and adds one extra pixel whenever it reaches scaledWidth. Example:
		// width 10 to 15 has step 0 and remainder 10, so source pixels repeat in a 1, 2 pattern.
		final int widthIncrement = imageWidth / scaledWidth;     
		final int widthRemainder = imageWidth % scaledWidth;     
		// destIndex fills the output in row order; srcRowPixels is the source index of the pixel
		// to copy next.
		int destIndex = 0;
		int srcRowPixels = 0;
		int error = 0;
		// Loops count down only to run scaledHeight rows of scaledWidth pixels each; the direction
		// does not affect the result.
		for (int y = scaledHeight; y > 0; y--) {         
			int error2 = 0;
			for (int x = scaledWidth; x > 0; x--) {     
				rbgScaledPixels[destIndex++] = rbgPixels[srcRowPixels];     
				srcRowPixels += widthIncrement;     
				// Carrying the width remainder spreads the extra source steps evenly across the
				// row, so one row's steps sum to imageWidth.
				if ((error2 += widthRemainder) >= scaledWidth) {     
					error2 -= scaledWidth;     
					srcRowPixels++;     
				}     
			}     
			srcRowPixels += heightIncrement;     
			// The row remainder works the same way: once enough builds up, one more whole source
			// row is skipped.
			if ((error += heightRemainder) >= scaledHeight) {     
				error -= scaledHeight;     
				srcRowPixels += imageWidth;     
			}     
		}     
		// The true flag keeps the alpha channel, so transparent parts of the owl frames stay
		// transparent when drawn.
		return Image.createRGBImage(rbgScaledPixels, 
				scaledWidth, scaledHeight, true); 
	} 
}

/*
 * Runs the game as a state machine on the inherited phase value: paint both draws the current
 * phase and advances its frame counters and transitions, while keyPressed routes input by phase.
 * The phases handled here are 0 for the menu, 1 for the staged setup in runIntro, 3 for play, 5
 * for the end of a level, 7 after being caught, 8 for the win image, 9 for the fail image and 100
 * for a flag-guessing bonus round. While SmsMenu is active it takes over both drawing and keys.
 * Opening a message sets paused, after which keys page through it instead of reaching the player.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainGameScreen extends GameCanvas2 {

	private MessageBox messageBox;

	private Image winImage;

	private Image failImage;

	private MusicPlayer musicPlayer;
	
	private Image processImage;
	private Image flagImage;
	
	private int selectedIndex;
	private int answerIndex;
	private boolean answered;
	
	private int introStep;
	private final byte maxTimer = 100;
	private boolean firstRun;
	private boolean flashRed = false;

	/**
	 * Only the menu, message box, music player and images are made here; the level objects are
	 * built by runIntro on its first run.
	 */
	public MainGameScreen() {
		introStep = 0;
		initMusic();
		gameMenu = new GameMenu(this);
		messageBox = new MessageBox(this);
		Sprite.setGame(this);
		ActorList.setGame(this);
		firstRun = true;
		processImage = ImageUtils.loadImage("/images/process.png");
		flagImage = ImageUtils.loadImage("/images/flag.png");
       
	}

	private void initMusic() {
		musicPlayer = new MusicPlayer();
	}

	private final void startMusic() {
		if (soundEnabled && !musicPlayer.isPlaying()) {
			musicPlayer.load("/start.mid");
			musicPlayer.setLoop(-1);
			musicPlayer.start();
		}
	}

	private final void stopMusic() {
		if (!soundEnabled) {
			return;
		}
		musicPlayer.release();
	}

	private void refreshSoundState() {
		soundEnabled = gameMenu.isSoundEnabled();
	}

	/**
	 * Performs one setup step per paint call while drawing a progress bar whose fill grows 4
	 * pixels a step, so step 5 shows 20 pixels. Objects are created only on the first run and
	 * reset on later ones, so a new level reuses them.
	 */
	private final void runIntro(Graphics g, int x, int y) {
		gameMenu.drawBackground(g);
		ImageUtils.drawImageClipped(g, processImage, x, y, 0, 25, processImage.getWidth(), 24);
		ImageUtils.drawImageClipped(g, processImage, x + 44, y + 8, 44, 8, 4*introStep, 9);
		switch (introStep) {
		case 1:
			if (firstRun) {
				tileMap = new TileMap(this);
			}
			break;
		case 2:
			tileMap.startLevel();
			break;
		case 3:
			if (firstRun) {
				player = new Player2();
			}
			player.updatePosition();
			break;
		case 4:
			if (firstRun) {
				enemies = new EnemyList();
			}
			enemies.loadLevel();
			break;
		case 5:
			if (firstRun) {
				traps = new TrapList();
			}
			traps.loadLevel();
			break;
		case 6:
			if (firstRun) {
				effects = new EffectList();
			}
			effects.reset();
			break;
		case 7:
			if (firstRun) {
				explosions = new ExplosionList();
			}
			break;
		case 8:
			explosions.clear();
			refreshSoundState();
			break;
		case 9:
			startEvent((byte)5);
			break;
		case 10:
			// Set to -1 so the increment below leaves 0 for the next setup.
			introStep = -1;
			phase = 3;
			firstRun = false;
			startMusic();
			break;
		}
		introStep++;
	}

	/**
	 * frameCounter cycles 0 to 3, so the flag sits at y 80 for two frames and at 77 for the next
	 * two; the three choices are 32 pixels apart.
	 */
	private final void drawFlagBlink(Graphics g){
		gameMenu.drawBackground(g);
		tileMap.drawLayout(g);
		if(frameCounter <= 1){
			g.drawImage(flagImage, 50 + 32*selectedIndex, 80, Graphics.LEFT|Graphics.TOP);
		}else {
			g.drawImage(flagImage, 50 + 32*selectedIndex, 77, Graphics.LEFT|Graphics.TOP);
		}
		if(frameCounter >= 3){
			frameCounter = 0;
		}else {
			frameCounter++;
		}
	}
	public void paint(Graphics g) {
		if(SmsMenu.getInstance().isActive()){
			SmsMenu.getInstance().drawScreen(g);
			return;
		}
		switch (phase) {
			case 0:
				gameMenu.paint(g);
				if (paused) {
					messageBox.draw(g);
				}
				return;
			case 1:
				runIntro(g, 70, 180);
				return;
			case 3:
				{
					tileMap.render(g);
					explosions.draw(g);
					traps.draw(g);
					enemies.draw(g);
					effects.draw(g);
					player.render(g);
					tileMap.drawHud(g);
					// The red fill lasts one frame because the flag is cleared as it is drawn.
					if(flashRed){
						flashRed = false;
						g.setColor(0xff0000);
						g.fillRect(0, 0, 176, 204);
					}
				}
				if (paused) {
					messageBox.draw(g);
				}else {
					this.updateDragState();
				}
				if(!SmsMenu.getInstance().isActive()){
					SmsMenu.getInstance().drawLifeMenu(g);
				}
				return;
			case 5:
				{
					if (failImage == null)
						failImage = ImageUtils.loadImage("/images/fail.png");
					tileMap.render(g);
					explosions.draw(g);
					traps.draw(g);
					enemies.draw(g);
					effects.draw(g);
					tileMap.drawHud(g);
					// Shows the top half of the fail image, centred; phase 9 shows the bottom
					// half.
					GameUtils.drawImageClipped(g, failImage, (176 - failImage.getWidth()) / 2,
							(204 - failImage.getHeight() / 2) / 2, 0, 0,
							failImage.getWidth(), failImage.getHeight() / 2);
					frameCounter++;
					// After 25 frames a completed map leads to the bonus round with a random
					// answer among three flags; otherwise level 9 or above goes to the win image,
					// and a lower level opens SmsMenu screen "01", whose successful send advances
					// the level.
					if (frameCounter > 25) {
						frameCounter = 0;
						if(tileMap.isComplete()){
							tileMap.resetState();
							selectedIndex = 0;
							phase = 100;
							answerIndex = GameUtils.randomInt(0, 2);
							GameUtils.logDebug("LOTTEY_RESULT=="+answerIndex);
							startEvent((byte) 12);
							answered = false;
						}else {
							GameUtils.logDebug("pass=="+level);
							if(level >= 9){
								phase = 8;
							}else {
								if(!(SmsMenu.getInstance().isActive() && SmsMenu.getInstance().getScreenState().equals("01"))){
									SmsMenu.getInstance().setScreenState("01");
								}
							}
						}
					}
				}
				return;
			case 7:
				{
					tileMap.render(g);
					explosions.draw(g);
					traps.draw(g);
					enemies.draw(g);
					effects.draw(g);
					player.render(g);
					tileMap.drawHud(g);
					frameCounter++;
					// After 18 frames one life is spent; with none left screen "07" opens, and
					// keyPressed later chooses between respawn and failure.
					if (frameCounter > 18) {
						lives--;
						if (lives < 1) {
							if(!(SmsMenu.getInstance().isActive() && SmsMenu.getInstance().getScreenState().equals("07"))){
								SmsMenu.getInstance().setScreenState("07");
							}
						}
						else
							phase = 3;

						frameCounter = 0;
					}
				}
				return;
			case 8:
				{
					if (winImage == null)
						winImage = ImageUtils.loadImage("/images/win.png");
					tileMap.render(g);
					explosions.draw(g);
					traps.draw(g);
					enemies.draw(g);
					effects.draw(g);
					tileMap.drawHud(g);
					g.drawImage(winImage, (176 - winImage.getWidth()) / 2,
							(204 - winImage.getHeight()) / 2,
							Graphics.LEFT | Graphics.TOP);
					frameCounter++;
					if (frameCounter > 25) {
						frameCounter = 0;
						// Going to the main menu also stores the reached level through
						// saveHighScore.
						handleMenuCommand("主菜单");
					}
				}
				return;
			case 9:
				{
					if (failImage == null)
						failImage = ImageUtils.loadImage("/images/fail.png");
					tileMap.render(g);
					explosions.draw(g);
					traps.draw(g);
					enemies.draw(g);
					effects.draw(g);
					tileMap.drawHud(g);
					GameUtils.drawImageClipped(g, failImage, (176 - failImage.getWidth()) / 2,
							(204 - failImage.getHeight() / 2) / 2, 0, failImage.getHeight() / 2,
							failImage.getWidth(), failImage.getHeight() / 2);
					frameCounter++;
					if (frameCounter > 25) {
						frameCounter = 0;
						handleMenuCommand("主菜单");
					}
				}
				return;
			case 100:
				drawFlagBlink(g);
				tileMap.drawHud(g);
				if (paused) {
					messageBox.draw(g);
				}
		}
		return;
	}

	public final void triggerFailure() {
		phase = 9;
	}

	/**
	 * Slot 4 of the stored stats holds the best level, written only when the current level beats
	 * it.
	 */
	private final void saveHighScore() {
		SaveData store = new SaveData();
		int[] stats = store.load();
		if (stats[4] < level) {
			stats[4] = level;
			store.save(stats);
		}
	}

	public void keyPressed(int keyCode) {
		int key = mapKey(keyCode);
		// While SmsMenu is open, key 21 with a successful send applies the current screen: "01"
		// moves to the next level and reruns setup, "07" adds a life.
		if(SmsMenu.getInstance().isActive()){
			if(key == 21){
				if(SmsMenu.getInstance().trySend()){
					String screen = SmsMenu.getInstance().getScreenState();
					if(key == 21){
						if(screen != null && screen.equals("01")){
							level ++;
							phase = 1;
						}else if(screen != null && screen.equals("07")){
							lives ++;
						}
					}
				}
			}
			SmsMenu.getInstance().handleKey(key);
			// After any key in SmsMenu, a caught player either fails with no lives left or is
			// respawned and play resumes.
			if(phase == 7){
				if(lives <= 0){
					triggerFailure();
				}else {
					player.updatePosition();
					player.restoreState();
					phase = 3;
					frameCounter = 0;
				}
			}
			return;
		}
		
		switch (phase) {
			case 0:
				if (paused) {
					paused = false;
					return;
				}
				gameMenu.handleKey(key);
				return;
			case 3:
				if (paused) {
					// nextPage decides whether the message stays open.
					paused = messageBox.nextPage();
					return;
				}
				switch (key) {
					case 21:
						handleMenuCommand("游戏菜单");
						return;
					case 57:
						return;
				}
				player.onKeyPressed(key);
				if(!SmsMenu.getInstance().isActive())
					SmsMenu.getInstance().handleKey(key);
				return;
				
			case 10:
				stopMusic();
				handleMenuCommand("退出游戏");
				return;
			case 100:
				// The first key after the reveal message closes it and leaves the round: level 9
				// or above goes to the win image, otherwise the level advances, is saved and setup
				// runs again.
				if(paused){
					paused = false;
					if(answered){
						GameUtils.logDebug("lot"+level);
						if(level >= 9){
							phase = 8;
						}else {
							level ++;
							saveProgress();
							phase = 1;
						}
					}
					return;
				}
				// Left and right move between flags 0 to 2 and stop at the ends; fire or 5
				// reveals, and a match gives an extra life.
				if(!answered){
					if(key == Canvas.LEFT){
						if(selectedIndex > 0)
							selectedIndex --;
						return;
					}else if(key == Canvas.RIGHT){
						if(selectedIndex < 2)
							selectedIndex ++;
						return;
					}else if(key == Canvas.FIRE || key == Canvas.KEY_NUM5){
						if(answerIndex == selectedIndex){
							lives++;
							startEvent((byte) 11);
						}else {
							startEvent((byte) 10);
						}
						answered = true;
					}
				}
				return;
		}
		return;
	}

	public void keyReleased(int keyCode) {
		int key = mapKey(keyCode);
		if (phase == 3)
			this.player.onKeyReleased(key);
	}

	private final int mapKey(int keyCode) {
		int key;
		// Digit keys and '#' pass through unchanged, either sign of 21 or 22 becomes positive, and
		// every other key becomes its game action, so handlers compare against 21, 57 or Canvas
		// constants.
		if (((keyCode >= 48) && (keyCode <= 57)) || (keyCode == 35))
			key = keyCode;
		else
			switch (Math.abs(keyCode)) {
				case 21:
				case 22:
					key = Math.abs(keyCode);
					break;
				default:
					key = getGameAction(keyCode);
			}
		return key;
	}

	public final void handleMenuCommand(String cmd) {
		if (cmd.equals("主菜单")) {
			stopMusic();
			saveHighScore();
			phase = 0;
			gameMenu.handleCommand("主菜单");
		} else if (cmd.equals("游戏菜单")) {
			stopMusic();
			phase = 0;
			gameMenu.handleCommand("游戏菜单");
		} else if (cmd.equals("保存进度")) {
			saveProgress();
		} else if (cmd.equals("新游戏")) {
			startLevel();
		}else if(cmd.equals("继续游戏")){
			refreshSoundState();
			startMusic();
			phase = 3;
		}

		// "退出游戏" matches none of the branches above and is handled only below.
		if (cmd.equals("保存进度"))
			saveProgress();
		if (cmd.equals("退出游戏")) {
			stopMusic();
			stop();
		}
	}
	
	public final void flagRedFlash(){
		flashRed = true;
	}
	public final void enterCaughtState() {
		phase = 7;
	}

	private final void saveProgress() {
		saveHighScore();
	}

	public void hideNotify() {
		pauseGame();
	}

	public void showNotify() {
		markVisible();
	}

	/**
	 * Leaving the screen during play stops music, releases held keys with a key code of 0, clears
	 * any open message and opens the game menu; drawing is turned off in every phase until
	 * showNotify.
	 */
	private void pauseGame() {
		if (phase == 3) {
			stopMusic();
			this.player.onKeyReleased(0);
			paused = false;
			handleMenuCommand("游戏菜单");
		}
		renderEnabled = false;
	}

	private void markVisible() {
		renderEnabled = true;
	}

	private int startX,startY;
	private boolean trackingMove = false;
	// Opens a message box and remembers where the player stood when it opened.
	public final void startEvent(byte id) {
		// In play, ignored while a previous message is still being tracked, so one spot cannot
		// reopen a message every frame; the intro and the lottery open theirs in other phases.
		if(trackingMove && phase == 3){
			return;
		}
		startX = player.x;
		startY = player.y;
		trackingMove = true;
		paused = true;
		messageBox.setMessage(id);
	}
	
	// Allows a new message once the player has moved more than 48 pixels away.
	private void updateDragState() {
		if(trackingMove){
			// A message opened at x 100 keeps blocking new ones until x drops below 52 or rises
			// above 148.
			if(startX - player.x > 48 || startX - player.x < -48 || startY - player.y > 48 || startY - player.y < -48){
				trackingMove = false;
			}
		}
	}
}

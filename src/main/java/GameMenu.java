/*
 * Runs the menu side of the game as a state machine keyed on the state field. Each frame the host
 * calls paint, which draws the splash, menus, help pages, info text or level grid for the current
 * state. handleKey moves cursors, confirms and backs out, and hands game-level actions to
 * handleCommand, which forwards them to the MainGameScreen callback. Settings and help remember
 * previousState, so they return to whichever menu opened them. The host reads the chosen level
 * through getLevel and the committed sound flag through isSoundEnabled.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu {

	/**
	 * 手机按键和菜单
	 */
	// 方向键左
	private final byte ARROW_LEFT = 1;
	// 方向键右
	private final byte ARROW_RIGHT = 2;
	// 方向键左右
	private final byte ARROW_BOTH = ARROW_LEFT | ARROW_RIGHT;

	private final byte STATE_SPLASH = 1;
	private final byte STATE_MAIN_MENU = 2;
	private final byte STATE_SETTINGS = 3;
	private final byte STATE_HELP = 4;
	private final byte STATE_GAME_MENU = 5;
	private final byte STATE_PROGRESS = 6;
	private final byte STATE_INFO = 7;
	// 关卡选择
	private final byte STATE_LEVEL_SELECT = 10;

	/**
	 * The first 25 painted frames show the splash screen, unless a key is pressed sooner.
	 */
	private int state = STATE_SPLASH;
	/**
	 * The cursor for both the main menu and the in-game menu, always in 0..4. handleCommand resets
	 * it to 0 when either menu opens.
	 */
	private int selectedItem;
	private Image mainImage;
	private Image gameImage;
	private Image setImage;

	// 按键
	private Image buttonImage;

	private final int screenWidth = 176;
	/**
	 * 204 pixels high; all bottom-aligned text and the level-name strip use this value.
	 */
	private final int screenHeight = 208 - 4;
	private final Font font = GameUtils.smallFont;

	/**
	 * The settings cursor: 0 means sound on, 1 means off. It only becomes soundEnabled when the
	 * player confirms.
	 */
	private int soundOption;
	private boolean soundEnabled = true;

	/**
	 * False shows the three-item help menu; true shows the text of the page picked by helpPage.
	 */
	private boolean helpOpen = false;
	private int helpPage = 0;

	private final String[] controlLabels = { "T菜单操作", "上/下键：移动光标",
			"左软/确定键：确定", "右软键：返回", "T游戏操作", "4/左键：左移主角", "6/右键：右移主角",
			"2/上键：跳起或爬梯", "1/3键：主角斜跳", "8/下键：爬梯", "5键：抓起敌人，投掷",
			"敌人或者丢弃道具", "左软键：调出菜单" };
	private final String[] storyLines = { "6500万年前的白垩纪", "晚期，史前大陆上生",
			"活着许多禽龙，他们", "被誉为史前宝贝。一", "天，一只为了禽龙宝", "宝不幸和家人走失，",
			"为了找回禽龙宝宝，", "禽龙妈妈追寻着禽龙",
			"宝宝的气息，在史前", "九块大陆上展开历险。" };
	private final String[] tipLines = { "玩家踏在不同颜色的", "按钮上触发不同的机",
			"关，跳起踩在敌人的", "头上，按下5键或者", "确定键可以将敌人举", "起，再次按下5键或",
			"者确定键可以将敌人", "投掷出去。游戏共分", "9关，过关后自动保",
			"存，进入游戏时，玩", "家可以选择保存的任", "何关次。", };
	/**
	 * The sub-page inside an open help page. The key handler keeps it at 0 or 1.
	 */
	private int helpIndex = 0;
	private final int textTop = 30;
	private final int textSpacing = 30;
	private int infoPage = 0;

	private Image helpImage;
	private MainGameScreen callback;
	/**
	 * The state that settings and help return to on confirm or back: the main menu or the in-game
	 * menu.
	 */
	private int previousState;

	/**
	 * 游戏画面
	 */
	private Image boardImage;
	private Image backgroundImage;

	private Image whiteLevelImage;
	private Image blackLevelImage;
	private Image hudImage;
	private Image frameImage;
	private Image splashImage;

	/**
	 * The pixel shift of the tiled background, stepped by 2 and wrapped to 0 at 32.
	 */
	private int scrollOffset;
	/**
	 * Counts painted splash frames and drives the blinking prompt.
	 */
	private int splashTimer;
	// 当前关卡
	private int level;
	/**
	 * The highest unlocked level, read from SaveData. It caps both which grid cells are lit and
	 * how far level can move.
	 */
	private int maxLevel;
	/**
	 * Cycles 0..10 and alternates the two frames of the selected-level highlight.
	 */
	private int animFrame;

	public GameMenu(MainGameScreen callback) {
		this.splashTimer = 0;
		this.level = 1;
		this.maxLevel = 1;
		this.callback = callback;
		// Loads the menu images with retry first, then the remaining images with one attempt each.
		loadImages();
		this.buttonImage = ImageUtils.loadImage("/images/button.png");
		this.whiteLevelImage = ImageUtils.loadImage("/images/levWhite.png");
		this.blackLevelImage = ImageUtils.loadImage("/images/levBlack.png");
		this.hudImage = ImageUtils.loadImage("/images/string.png");
		this.frameImage = ImageUtils.loadImage("/images/frame.png");
		this.splashImage = ImageUtils.loadImage("/images/splash.png");
		loadLevelCount();
	}

	private void loadLevelCount() {
		// Called again by the main-menu command, so levels unlocked during play appear in the
		// grid.
		maxLevel = new SaveData().getLevelCount();
	}

	private void resetGame() {
	}

	// 图片加载失败时反复重试，直到加载成功
	private final void loadImages() {
		// Each loop ends only once its image is non-null. paint calls this every frame, but after
		// the first success every loop is skipped.
		while (this.mainImage == null) {
			this.mainImage = ImageUtils.loadImage("/images/main.png");
		}
		while (this.gameImage == null) {
			this.gameImage = ImageUtils.loadImage("/images/game.png");
		}
		while (this.setImage == null) {
			this.setImage = ImageUtils.loadImage("/images/set.png");
		}
		while (this.helpImage == null) {
			this.helpImage = ImageUtils.loadImage("/images/help.png");
		}
		while (this.boardImage == null) {
			this.boardImage = ImageUtils.loadImage("/images/board.png");
		}
		while (this.backgroundImage == null) {
			this.backgroundImage = ImageUtils.loadImage("/images/menuBack.png");
		}
	}

	/**
	 * Clears the screen with the background, then draws an unselected plate behind every item.
	 * After that it redraws the selected item's plate from the second 21-pixel row of boardImage.
	 * For example, y=45, posGap=25 and selectedItem=2 give cursorY=95, so that plate is drawn at
	 * y=90.
	 */
	private final void drawCursor(Graphics g, int x, int y, int posGap,
			int numItem, int selectedItem) {
		int cursorY = 0;
		drawBackground(g);
		for (int i = 0; i < numItem; i++) {
			cursorY = y + i * posGap;
			GameUtils.drawImageClipped(g, this.boardImage, x - 17, cursorY - 5,
				0, 0, this.boardImage.getWidth(), 21);
		}
		cursorY = y + selectedItem * posGap;
		GameUtils.drawImageClipped(g, this.boardImage, x - 17, cursorY - 5, 0,
			21, this.boardImage.getWidth(), 21);
	}

	public final void drawBackground(Graphics g) {
		int numCol = 7;
		// Tiles 7×8 blocks of 32 pixels (224×256) so the grid still covers 176×204 after being
		// shifted by up to 30 pixels. Subtracting the same offset on both axes makes the scroll
		// diagonal.
		g.setClip(0, 0, screenWidth, screenHeight);
		for (byte b = 0; b < 8; b = (byte) (b + 1))
			for (byte c = 0; c < numCol; c = (byte) (c + 1))
				g.drawImage(this.backgroundImage, c * 32 - scrollOffset % 32, b
					* 32 - scrollOffset % 32, 0);
		// 背景滚动，在说明文字等页面停止
		if (this.state != STATE_INFO
			&& ((this.state != STATE_HELP) || (!this.helpOpen)) && (this.state != STATE_PROGRESS)) {
			// Some pages call drawBackground twice per frame, but scrolling is frozen on those
			// pages, so the speed stays at 2 pixels per frame.
			scrollOffset += 2;
			if (scrollOffset >= 32) {
				scrollOffset = 0;

			}
		}
	}

	private void drawMainMenu(Graphics g, int x, int y) {
		int posGap = 25;
		int menuItemHeight = 13;
		// The labels come from one strip image, with item b sliced from rows b*13 to b*13+12 and
		// placed 25 pixels apart.
		drawCursor(g, 46, y, posGap, 5, this.selectedItem);
		for (byte b = 0; b < 5; b = (byte) (b + 1)) {
			GameUtils.drawImageClipped(g, mainImage, x, y + b * posGap, 0,
				b * menuItemHeight, mainImage.getWidth(), menuItemHeight);
		}
		drawArrows(g, ARROW_LEFT);
	}

	private void drawGameMenu(Graphics g, int x, int y) {
		int posGap = 25;
		int menuHeight = 13;
		drawCursor(g, 46, y, posGap, 5, this.selectedItem);
		for (byte b = 0; b < 5; b = (byte) (b + 1)) {
			GameUtils.drawImageClipped(g, gameImage, x, y + b * posGap, 0, b
				* menuHeight, gameImage.getWidth(), menuHeight);
		}
		drawArrows(g, ARROW_LEFT);
	}

	private void drawSettingsMenu(Graphics g, int x, int y) {
		int posGap = 25;
		int menuHeight = 13;
		// The cursor follows soundOption rather than selectedItem, so the settings choice shows
		// before it is committed.
		drawCursor(g, 46, y, posGap, 2, this.soundOption);
		for (byte b = 0; b < 2; b = (byte) (b + 1)) {
			GameUtils.drawImageClipped(g, setImage, x, y + b * posGap, 0, b
				* menuHeight, setImage.getWidth(), menuHeight);
		}
		drawArrows(g, ARROW_BOTH);
	}

	private void drawHelp(Graphics g) {
		if (!this.helpOpen) {
			// While no page is open, the three page titles are shown as a menu that follows
			// helpPage.
			drawHelpPanel(g, (screenWidth - this.helpImage.getWidth()) / 2, 65);
		} else {
			drawBackground(g);
			// Page 1 draws tipLines through drawControls and page 2 draws controlLabels through
			// drawTips. Go by this mapping, not by the method names.
			switch (this.helpPage) {
			case 0:
				drawStory(g);
				break;
			case 1:
				drawControls(g);
				break;
			case 2:
				drawTips(g);
			}
		}
	}

	private void drawHelpPanel(Graphics g, int x, int y) {
		int panelY = 25;
		int panelPosOffset = 13;
		drawCursor(g, 46, y, panelY, 3, this.helpPage);
		for (byte b = 0; b < 3; b = (byte) (b + 1)) {
			GameUtils.drawImageClipped(g, this.helpImage, x, y + b * panelY, 0,
				b * panelPosOffset, this.helpImage.getWidth(), panelPosOffset);
		}
		drawArrows(g, ARROW_BOTH);
	}

	private void drawStory(Graphics g) {
		drawBackground(g);
		// helpIndex only reaches 0 or 1, so only the first two ranges are ever drawn.
		switch (this.helpIndex) {
		case 0:
			GameUtils.drawTextLines(g, this.storyLines, 0, 8, 30, font,
				16711680);
			break;
		case 1:
			GameUtils.drawTextLines(g, this.storyLines, 8, 16, 30, font,
				16711680);
			break;
		case 2:
			GameUtils.drawTextLines(g, this.storyLines, 16, 24, 30, font,
				16711680);
		}
		drawArrows(g, ARROW_RIGHT);
		// With two sub-pages exactly one marker appears: index 0 gives page 1 and the forward
		// marker, index 1 gives page 2 and the back marker.
		drawPageArrows(g, this.helpIndex + 1, 2);
	}

	private void drawControls(Graphics g) {
		drawBackground(g);
		switch (this.helpIndex) {
		case 0:
			GameUtils.drawTextLines(g, this.tipLines, 0, 8, 30, font, 16711680);

			break;
		case 1:
			GameUtils
				.drawTextLines(g, this.tipLines, 8, 16, 30, font, 16711680);
		}
		drawArrows(g, ARROW_RIGHT);
		drawPageArrows(g, this.helpIndex + 1, 2);
	}

	private void drawTips(Graphics g) {
		drawBackground(g);
		switch (this.helpIndex) {
		case 0:
			GameUtils.drawTextLines(g, this.controlLabels, 0, 8, 30, font,
				16711680);

			break;
		case 1:
			GameUtils.drawTextLines(g, this.controlLabels, 8, 16, 30, font,
				16711680);
		}
		drawArrows(g, ARROW_RIGHT);
		drawPageArrows(g, this.helpIndex + 1, 2);
	}

	private final void drawLevelGrid(Graphics g, int x, int y, int w, int h,
			int n) {
		// 画背景
		drawBackground(g);
		// 画关卡，共九关

		for (int m = 0; m < 3; m++) {
			for (int j = 0; j < 3; j++) {
				// 画关卡背景
				if (m * 3 + j + 1 <= n) {
					ImageUtils.drawImageClipped(g, this.whiteLevelImage, x + j
						* w, y + m * h, j * 23, m * 29, 23, 29);
				} else {
					ImageUtils.drawImageClipped(g, this.blackLevelImage, x + j
						* w, y + m * h, j * 23, m * 29, 23, 29);
				}
				// 画背景边框
				ImageUtils.drawImageClipped(g, this.frameImage, x + j * w - 6, y
					+ m * h - 5, 7, 7, 33, 39);

				// 画当前选择的关卡边框
				if (m * 3 + j + 1 == this.level) {
					if (this.animFrame % 2 == 0) {
						ImageUtils.drawImageClipped(g, this.frameImage, x + j
							* w - 12 - 1, y + m * h - 12, 47, 0, 47, 52);

					} else {
						ImageUtils.drawImageClipped(g, this.frameImage, x + j
							* w - 12, y + m * h - 12, 94, 0, 47, 52);
					}
				}
			}
		}
		// There are 11 values, so the highlight alternates each frame except at the wrap from 10
		// to 0, where two even frames run back to back.
		this.animFrame = this.animFrame >= 10 ? 0 : this.animFrame + 1;

		// 画字符
		g.drawImage(this.hudImage, 0, screenHeight - this.hudImage.getHeight(),
			0);
		// The level name is centred inside the strip covered by hudImage at the bottom of the
		// screen.
		drawLevelName(g, screenHeight - this.hudImage.getHeight(), screenHeight);
		drawArrows(g, ARROW_BOTH);
	}

	/**
	 * 画关卡名，九关
	 */
	private final void drawLevelName(Graphics g, int y1, int y2) {
		// Any level outside 1..9 keeps this first name.
		String levelName = "迷幻大陆";
		switch (this.level) {
		case 1:
			levelName = "迷幻大陆";
			break;
		case 2:
			levelName = "暮色森林";
			break;
		case 3:
			levelName = "燃烧平原";
			break;
		case 4:
			levelName = "恶魔之谷";
			break;
		case 5:
			levelName = "恶魔之森";
			break;
		case 6:
			levelName = "幽冥密林";
			break;
		case 7:
			levelName = "死亡沼泽";
			break;
		case 8:
			levelName = "魑魅之渊";
			break;
		case 9:
			levelName = "龙的归宿";
		}
		g.setFont(font);
		// For example, a 20-pixel strip and a 12-pixel font give (20-12)/2 = 4 pixels above the
		// text.
		int fontHeight = (y2 - y1 - font.getHeight()) / 2;
		g.setColor(16777215);
		int fontWidth = font.stringWidth(levelName);
		g.drawString(levelName, (screenWidth - fontWidth) / 2, y1 + fontHeight,
			0);
	}

	private void drawInfo(Graphics g) {
		drawBackground(g);
		switch (this.infoPage) {
		case 0:
			GameUtils.drawTextLines(g, GameUtils.companyInfo, 0, 8, 30, font,
				16711680);
			break;
		case 1:
			GameUtils.drawTextLines(g, GameUtils.companyInfo, 8, 16, 30, font,
				16711680);
		}
		drawArrows(g, ARROW_RIGHT);
	}

	/**
	 * 画一行字，按任意键进入游戏
	 * 
	 * @param g
	 */
	private final void drawPressAnyKey(Graphics g) {
		g.setFont(font);
		g.setColor(0);
		String anyKey = "按任意键进入";
		g.drawString(anyKey, (screenWidth - font.stringWidth(anyKey)) / 2,
			screenHeight - font.getHeight(), 0);
	}

	public void paint(Graphics g) {
		loadImages();
		switch (this.state) {
		case STATE_SPLASH:
			// 清除屏幕
			g.setColor(16777215);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(this.splashImage,
				(screenWidth - this.splashImage.getWidth()) / 2,
				(screenHeight - this.splashImage.getHeight()) / 2, 0);
			// The prompt is hidden on every third frame (timer 0, 3, 6…) and shown on the rest, so
			// it blinks.
			if (this.splashTimer % 3 != 0) {
				drawPressAnyKey(g);
			}
			this.splashTimer++;
			if (this.splashTimer >= 25) {
				// The splash image is dropped once it is left; only the splash state draws it.
				this.splashImage = null;
				this.state = STATE_MAIN_MENU;
				this.splashTimer = 0;
			}
			break;
		case STATE_MAIN_MENU:
			drawMainMenu(g, (screenWidth - this.mainImage.getWidth()) / 2, 45);
			break;
		case STATE_SETTINGS:
			drawSettingsMenu(g, (screenWidth - this.setImage.getWidth()) / 2,
				70);
			break;
		case STATE_HELP:
			drawHelp(g);
			break;
		case STATE_GAME_MENU:
			drawGameMenu(g, (screenWidth - this.gameImage.getWidth()) / 2, 45);
			break;
		case STATE_PROGRESS:
		// These state codes draw nothing here.
		case 8:
		case 9:
		case 11:
		case 12:
		case 13:
		default:
			break;
		case STATE_INFO:
			drawInfo(g);
			break;
		case STATE_LEVEL_SELECT:
			// 选择当前关卡
			drawLevelGrid(g, 30, 30, 43, 50, this.maxLevel);

		}
	}

	public void handleKey(int key) {
		// Any key skips the splash. The key is consumed, so it can't also act on the main menu.
		if (this.state == STATE_SPLASH) {
			this.splashImage = null;
			this.state = STATE_MAIN_MENU;
			return;
		}
		switch (this.state) {
		case STATE_MAIN_MENU:
			switch (key) {
			case 1:
				// Adding 5 before the modulo wraps the cursor from 0 back to 4 instead of going
				// negative.
				this.selectedItem = ((this.selectedItem + 5 - 1) % 5);
				break;
			case 6:
				this.selectedItem = ((this.selectedItem + 1) % 5);
			}
			break;
		case STATE_SETTINGS:
			switch (key) {
			case 1:
				// With only two options both keys toggle, so either direction flips sound on and
				// off.
				this.soundOption = ((this.soundOption + 1) % 2);
				break;
			case 6:
				this.soundOption = ((this.soundOption + 1) % 2);
			}
			break;
		case STATE_HELP:
			if (!this.helpOpen) {
				switch (key) {
				case 1:
					this.helpPage = ((this.helpPage + 3 - 1) % 3);
					break;
				case 6:
					this.helpPage = ((this.helpPage + 1) % 3);
				}
			} else {
				switch (this.helpPage) {
				case 0:
				case 1:
				case 2:
					switch (key) {
					case 1:
						// Sub-page movement is clamped to 0..1 rather than wrapped.
						if (this.helpIndex > 0) {
							this.helpIndex -= 1;
						}
						break;
					case 6:
						if (this.helpIndex < 1)
							this.helpIndex += 1;
						break;
					default:
					}
				}
			}
			break;
		case STATE_GAME_MENU:
			switch (key) {
			case 1:
				this.selectedItem = ((this.selectedItem + 5 - 1) % 5);
				break;
			case 6:
				this.selectedItem = ((this.selectedItem + 1) % 5);
			}
			break;
		case STATE_LEVEL_SELECT:
			switch (key) {
			case 1:
				// In the 3×3 grid, key 1 moves up a row and key 6 moves down a row. Keys 2 and 5
				// step one cell. Every move is rejected if it would leave 1..maxLevel. For
				// example, with maxLevel=5 and level=4, key 6 would reach 7 and is ignored.
				if (this.level - 3 >= 1) {
					this.level -= 3;
				}
				break;
			case 6:
				if (this.level + 3 <= this.maxLevel) {
					this.level += 3;
				}
				break;
			case 2:
				if (this.level > 1)
					this.level -= 1;
				break;
			case 5:
				if (this.level < this.maxLevel) {
					this.level += 1;
				}
				break;
			case 3:
			case 4:
			}
			break;
		}
		// Keys 8 and 21 confirm. This runs after the movement switch above, and those keys match
		// no movement case, so a confirm never also moves the cursor.
		if ((8 == key) || (key == 21)) {
			switch (this.state) {
			case STATE_MAIN_MENU:
				switch (this.selectedItem) {
				case 0:
					// 选择关卡
					this.state = STATE_LEVEL_SELECT;
					// The grid always opens on the first level.
					this.level = 1;
					break;
				case 1:
					// Saving the caller here lets settings and help return to the main menu or the
					// in-game menu on exit.
					this.previousState = this.state;
					this.state = STATE_SETTINGS;
					break;
				case 2:
					this.previousState = this.state;
					this.state = STATE_HELP;
					break;
				case 3:
					this.infoPage = 0;
					this.state = STATE_INFO;
					break;
				case 4:
					handleCommand("退出游戏");
				}
				break;
			case STATE_SETTINGS:
				// Confirming commits the cursor into soundEnabled, which isSoundEnabled exposes.
				if (this.soundOption == 0)
					this.soundEnabled = true;
				else {
					this.soundEnabled = false;
				}
				this.state = this.previousState;
				break;
			case STATE_HELP:
				if (!this.helpOpen) {
					// Opening a page always starts at its first sub-page.
					this.helpIndex = 0;
					this.helpOpen = true;
				}
				break;
			case STATE_GAME_MENU:
				switch (this.selectedItem) {
				case 0:
					handleCommand("继续游戏");
					break;
				case 1:
					this.previousState = this.state;
					this.state = STATE_SETTINGS;
					break;
				case 2:
					this.previousState = this.state;
					this.state = STATE_HELP;
					break;
				case 3:
					handleCommand("主菜单");
					break;
				case 4:
					handleCommand("退出游戏");
				}
				break;
			case STATE_LEVEL_SELECT:
				// Starting a game leaves state unchanged here; the flow then reaches only empty
				// case labels.
				handleCommand("新游戏");
			case STATE_PROGRESS:
			case STATE_INFO:
			case 8:
			case 9:
			}
		}
		// Key 22 backs out.
		if (key == 22)
			switch (this.state) {
			case STATE_SETTINGS:
				// Backing out discards an uncommitted choice by resetting the cursor to the stored
				// setting.
				if (this.soundEnabled)
					this.soundOption = 0;
				else {
					this.soundOption = 1;
				}
				this.state = this.previousState;
				break;
			case STATE_HELP:
				// Back first closes an open page and returns to the page list. A second back
				// resets the list to its first item and leaves help.
				if (this.helpOpen) {
					this.helpOpen = false;
				} else {
					this.helpPage = 0;
					this.state = this.previousState;
				}
				break;
			case STATE_PROGRESS:
				this.state = STATE_MAIN_MENU;
				break;
			case STATE_INFO:
				this.state = STATE_MAIN_MENU;
				break;
			case STATE_LEVEL_SELECT:
				// 关卡选择界面的返回键
				this.state = STATE_MAIN_MENU;
			case 8:
			case 9:
			}
	}

	/**
	 * Game actions go to the callback, and menu changes are handled locally. Unrecognised commands
	 * are ignored.
	 */
	public void handleCommand(String command) {
		if (command.equals("新游戏")) {
			resetGame();
			this.callback.handleMenuCommand("新游戏");
		} else if (command.equals("继续游戏")) {
			resetGame();
			this.callback.handleMenuCommand("继续游戏");
		} else if (command.equals("主菜单")) {
			// Only this path and the game-menu command set state to one of the two menus and reset
			// the shared cursor.
			loadLevelCount();
			this.selectedItem = 0;
			this.state = STATE_MAIN_MENU;
		} else if (command.equals("游戏菜单")) {
			this.selectedItem = 0;
			this.state = STATE_GAME_MENU;
		} else if (command.equals("保存进度")) {
			this.callback.handleMenuCommand("保存进度");
		} else if (command.equals("载入进度")) {
			this.callback.handleMenuCommand("载入进度");
		} else if (command.equals("退出游戏")) {
			this.callback.handleMenuCommand("退出游戏");
		}
	}

	public final boolean isSoundEnabled() {
		return this.soundEnabled;
	}

	/**
	 * The markers sit 185 pixels down, at the bottom-left (x 0) and bottom-right corners. The
	 * right one starts at x 157, so its 19-pixel width ends at the screen edge. ARROW_BOTH is the
	 * OR of both bits and draws both.
	 */
	private final void drawArrows(Graphics g, byte direction) {
		switch (direction) {
		case ARROW_LEFT:
			GameUtils.drawImageClipped(g, this.buttonImage, 0, 124 + 61, 0, 0,
				19, 19);
			break;
		case ARROW_RIGHT:
			GameUtils.drawImageClipped(g, this.buttonImage, 157, 124 + 61, 19,
				0, 19, 19);
			break;
		case ARROW_BOTH:
			GameUtils.drawImageClipped(g, this.buttonImage, 0, 124 + 61, 0, 0,
				19, 19);
			GameUtils.drawImageClipped(g, this.buttonImage, 157, 124 + 61, 19,
				0, 19, 19);
		}
	}

	/**
	 * Both markers share the spot at x 79. They come from button-sheet cells at x 57 (earlier
	 * pages exist) and x 38 (later pages exist).
	 */
	private final void drawPageArrows(Graphics g, int page, int maxPages) {
		if (page > 1) {
			GameUtils.drawImageClipped(g, this.buttonImage, 79, 124 + 61, 57, 0,
				19, 19);
		}
		if (page < maxPages)
			GameUtils.drawImageClipped(g, this.buttonImage, 79, 124 + 61, 38, 0,
				19, 19);
	}

	/**
	 * 获取当前选择的关卡
	 * 
	 * @return
	 */
	public final int getLevel() {
		return this.level;
	}
}

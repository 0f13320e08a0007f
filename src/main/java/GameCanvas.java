/*
 * Draws and drives every menu screen of a 128x128 game: splash, main menu, in-game menu, settings,
 * help, info and level select. The integer field screen picks which screen paint() draws and how
 * keyPressed() reacts (1 splash, 2 main menu, 3 settings, 4 help, 5 in-game menu, 7 info, 10 level
 * select). keyPressed() first moves the cursor for up/down/left/right codes, then handles the
 * OK/left-soft codes and the back code. Actions that leave the menus go through command(), which
 * forwards them to the MainGameScreen listener.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* GameCanvas类：启动画面、主菜单、游戏中菜单、设置、帮助、信息及选关界面的绘制与按键处理
*/
public class GameCanvas {
	private final byte keyLeftCode = 1;
	private final byte keyRightCode = 2;
	private final byte keyBothCode = 3;
	private Image buttonImage; // 按钮图像
	private Image setImage; // 设置界面图像

	private Image mainImage;
	private Image gameImage; // 游戏界面图像
	private Image helpImage; // 帮助界面图像
	private Image stringImage; // 字符串图像

	private final byte pieceTwo = 2;
	private final byte pieceSix = 6;
	private final byte pieceFour = 4;

	/**
	 * Current screen id; starts at 1 so the first paint shows the splash.
	 */
	private int screen = 1;
	private final int screenWidth = 128; // 屏幕宽度
	private final int screenHeight = 128; // 屏幕高度
	private final Font font = GameUtils.smallFont;

	private final byte pieceOne = 1;
	private final byte pieceThree = 3;
	private final byte pieceFive = 5;
	private final byte pieceSeven = 7;
	private final byte pieceTen = 10;
	/**
	 * Set only when OK is pressed in settings (cursor 0 on, 1 off) and read through isSoundOn().
	 */
	private boolean soundOn = true;

	/** 帮助界面 */
	private boolean helpShown = false; // 是否正在显示帮助内容
	/**
	 * Also serves as the help menu cursor handed to drawBoard, and keyPressed wraps it within
	 * 0..2.
	 */
	private int helpPage = 0; // 帮助页的索引：0 - 故事情节，1 - 游戏说明，2 - 操作说明
	private final String[] menuHelpTexts = { // 帮助文字
			"T菜单操作", "上/下键：移动光标", "左软/确定键：确定", "右软键：返回", "T游戏操作",
			"4/左键：左移主角", "6/右键：右移主角", "2/上键：跳起或爬梯", "1/3键：主角斜跳",
			"8/下键：爬梯", "5键：抓起敌人，投掷", "敌人或者丢弃道具", "左软键：调出菜单" };
	private final String[] storyTexts = { "6500万年前的白垩纪", "晚期，史前大陆上生", "活着许多禽龙，他们", "被誉为史前宝贝。一",
			"天，一只为了禽龙宝", "宝不幸和家人走失，", "为了找回禽龙宝宝，", "禽龙妈妈追寻着禽龙",
			"宝宝的气息，在史前", "九块大陆上展开历险。" };
	private final String[] tutorialTexts = { "玩家踏在不同颜色的", "按钮上触发不同的机", "关，跳起踩在敌人的",
			"头上，按下5键或者", "确定键可以将敌人举", "起，再次按下5键或",
			"者确定键可以将敌人", "投掷出去。游戏共分", "9关，过关后自动保", "存，进入游戏时，玩",
			"家可以选择保存的任", "何关次。" };
	/**
	 * keyPressed keeps this at 0 or 1, and each value selects a block of 8 text lines.
	 */
	private int helpTextIndex = 0; // 显示第几页帮助文字
	private final int cellWidth = 12;
	private final int cellHeight = 12;

	/** 官方信息界面 */
	private int infoPage = 0;

	private Image splashImage; // 启动画面

	/**
	 * Counts splash paints; at 25 the splash gives way to the main menu.
	 */
	private int splashTimer = 0; // 启动画面显示计时器

	private int menuCursor; 

	private int settingsCursor; 

	private MainGameScreen listener; 

	/**
	 * Holds 2 or 5 when settings or help is opened, so their OK/back lands on the menu that opened
	 * them.
	 */
	private int returnScreen; // 返回屏幕编号

	private Image boardImage;
	private Image menuBackImage;
	private Image frameImage;
	private Image levWhiteImage; // 白色关卡图像
	private Image levBlackImage; // 黑色关卡图像
	
	/**
	 * Shared by every screen that draws the background; it grows by 2 per frame and wraps at 32.
	 */
	private int scrollOffset;

	private int level = 1; // 当前选择的关卡
	private int maxLevel = 1; // 最大可选关卡
	/**
	 * Cycles 0..10, so each full loop is 11 frames; odd and even values pick the two highlight
	 * sprites in drawLevelGrid.
	 */
	private int animFrame; // 动画帧
	public GameCanvas(MainGameScreen listener) {
		this.listener = listener;
		loadImages();
		buttonImage = ImageUtils.loadImage("/images/button.png");
		levWhiteImage = ImageUtils.loadImage("/images/levWhite.png");
		levBlackImage = ImageUtils.loadImage("/images/levBlack.png");
		stringImage = ImageUtils.loadImage("/images/string.png");
		frameImage = ImageUtils.loadImage("/images/frame.png");
		splashImage = ImageUtils.loadImage("/images/splash.png");
		loadMaxLevel();
	}

	/**
	 * Level select allows levels 1..maxLevel, so this count caps the right and down moves there.
	 */
	private void loadMaxLevel() {
		SaveData data = new SaveData();
		maxLevel = data.getLevelCount();
	}

	private void resetGame() {

	}

	/**
	 * Each loop retries one load until it returns non-null; once the fields are set, later calls
	 * from paint() skip all loops.
	 */
	private void loadImages() {
		// 所有图片加载完成之前，阻塞当前方法
        while(mainImage == null){
            mainImage = ImageUtils.loadImage("/images/main.png");// 主界面菜单图片
        }
        while(gameImage== null){
            gameImage = ImageUtils.loadImage("/images/game.png");// 游戏中界面菜单图片
        }
        while(setImage == null){
        	setImage = ImageUtils.loadImage("/images/set.png");// 设置界面图片
        }
        while(helpImage== null){
        	helpImage = ImageUtils.loadImage("/images/help.png");// 帮助界面图片
        }
        while(boardImage == null){
        	boardImage = ImageUtils.loadImage("/images/board.png");
        }
        while(menuBackImage == null){
        	menuBackImage = ImageUtils.loadImage("/images/menuBack.png");
        }
	}

	/**
	 * Draws a 21px-high slot from the top half of boardImage behind each menu row, then redraws
	 * the cursor row from the lower half (source y 21). The slot is drawn 5px above the row, at x
	 * = 46-17-17 = 12 for the value 46 passed by all callers.
	 */
	private void drawBoard(Graphics g, int x, int y, int menuSpacing, int menuCount, int cursor) {
        drawBackground(g);
        
        int shadowX = x - 17;
        int shadowY;
        for (int i = 0; i < menuCount; i++) {
            shadowY = y + i*menuSpacing - 5;
            GameUtils.drawImageClipped(g, boardImage, shadowX - 17, shadowY, 0, 0, 
                           boardImage.getWidth(), 21);
        }
        shadowY = y + cursor*menuSpacing - 5;
        GameUtils.drawImageClipped(g, boardImage, shadowX - 17, shadowY, 0, 21, 
                       boardImage.getWidth(), 21);
    }
    
    public final void drawBackground(Graphics g) {
        // 背景图块大小
        int cellSize = 32;
        
        // Resets the clip to the whole screen before tiling, so a clip left by an earlier clipped
        // draw does not cut the tiles.
        g.setClip(0, 0, 128, 128);
        // 平铺滚动的菜单背景
        final int rows = 8;
        final int cols = 7;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
            	// The 7x8 grid of 32px tiles covers 224x256, more than the screen, so shifting by
            	// up to 31px up-left still leaves no gap.
            	g.drawImage(menuBackImage, j * cellSize - scrollOffset % cellSize, i
                    * cellSize - scrollOffset % cellSize, 0);
            }
        }
        
        // 更新偏移量
        if (screen != 7 && !(screen == 4 && helpShown) && screen != 6) {
            // 限制偏移量在cellSize范围内循环
            scrollOffset = (scrollOffset + 2);
            // With steps of 2 the offset runs 0,2,...,30 and then resets, so the pattern loops
            // seamlessly. Screens 6 and 7 and open help pages keep it still.
            if(scrollOffset >= cellSize) {
            	scrollOffset = 0;
            }
        }
    }

    private void drawMainMenu(Graphics g, int x, int y) {
        final int menuCount = 5;
        final int menuSpacing = 20;
        final int menuHeight = 13;
        
        // Centers the five 20px rows vertically: (128-100)/2 = 14, giving rows at y 14, 34, 54, 74
        // and 94. Each row's image is the 13px band i*13 of mainImage.
        int menuBlockHeight = (screenHeight - menuSpacing * menuCount) / 2;
        
        drawBoard(g, 46, menuBlockHeight, menuSpacing, menuCount, menuCursor);
        
        // 绘制游戏菜单
        for (int i = 0; i < menuCount; i++) {
            GameUtils.drawImageClipped(g, mainImage, x, 
            		menuBlockHeight + i * menuSpacing, 0, i * menuHeight, 
            		mainImage.getWidth(), menuHeight);
        }
        
        drawButtons(g, pieceOne);
    }

	/** 游戏中的菜单 */
	private void drawGameMenu(Graphics g, int x, int y) {
		final int menuCount = 5;
		final int menuSpacing = 20;
		final int menuHeight = 13;

		// Same layout as the main menu, with rows at y 14..94 taken from gameImage bands.
		int menuY = (screenHeight - menuSpacing * menuCount) / 2;

		drawBoard(g, 46, menuY, menuSpacing, menuCount,
				menuCursor);

		for (int i = 0; i < menuCount; i++) {
			GameUtils.drawImageClipped(g, gameImage, x, menuY + i * menuSpacing, 0, i
					* menuHeight, gameImage.getWidth(), menuHeight);
		}

		drawButtons(g, pieceOne);
	}

	/** 设置菜单 */
	private void drawSettingsMenu(Graphics g, int x, int y) {
		final int menuCount = 2;
		final int menuSpacing = 25;
		final int menuHeight = 13;

		// Two rows 25px apart: (128-50)/2 = 39, so rows sit at y 39 and 64.
		int menuY = (screenHeight - menuSpacing * menuCount) / 2;

		drawBoard(g, 46, menuY, menuSpacing, menuCount,
				settingsCursor);

		// 绘制设置菜单项
		for (int i = 0; i < menuCount; i++) {
			GameUtils.drawImageClipped(g, setImage, x, menuY + i * menuSpacing, 0,
					i * menuHeight, setImage.getWidth(),
					menuHeight);
		}

		drawButtons(g, pieceThree);
	}

	/** 帮助界面 */
	private void drawHelp(Graphics g) {
		// While help is closed, the help menu with its three choices is shown; once OK opens it,
		// helpPage picks the page drawn.
		if (!helpShown) {
			drawHelpMenu(g, (screenWidth - helpImage.getWidth()) / 2, 65);
		} else {
			drawBackground(g);
			switch (helpPage) {
			case 0:
				drawStory(g);
				break;
			case 1:
				drawTutorial(g);
				break;
			case 2:
				drawControls(g);
				break;
			}

		}

	}

	/** 帮助菜单 */
	private void drawHelpMenu(Graphics g, int x, int y) {
		final int menuCount = 3;
		final int menuSpacing = 20;
		final int menuHeight = 13;

		// Centers on the span from the first to the last row top: (128-40)/2 = 44, giving rows at
		// 44, 64 and 84.
		int menuY = (screenHeight - menuSpacing * (menuCount - 1)) / 2;

		drawBoard(g, 46, menuY, menuSpacing, menuCount,
				helpPage);

		for (int i = 0; i < menuCount; i++) {
			GameUtils.drawImageClipped(g, helpImage, x, menuY + i * menuSpacing, 0,
					i * menuHeight, helpImage.getWidth(), menuHeight);
		}

		drawButtons(g, pieceThree);
	}

	/** 介绍 */
	private void drawStory(Graphics g) {
		drawBackground(g);

		switch (helpTextIndex) {
		case 0:
			GameUtils.drawTextLines(g, storyTexts, 0, 8, cellWidth, font, 0xFF0000);
			break;
		case 1:
			GameUtils.drawTextLines(g, storyTexts, 8, 16, cellWidth, font, 0xFF0000);
			break;
		case 2:
			GameUtils.drawTextLines(g, storyTexts, 16, 24, cellWidth, font, 0xFF0000);
			break;
		}

		drawButtons(g, pieceTwo);
		// The page number is 1-based against a total of 2, so page 1 shows only the next-page
		// arrow and page 2 only the previous one.
		drawArrows(g, helpTextIndex + 1, 2);
	}

	/** 教程 */
	private void drawTutorial(Graphics g) {
		drawBackground(g);

		switch (helpTextIndex) {
		case 0:
			GameUtils.drawTextLines(g, tutorialTexts, 0, 8, cellWidth, font, 0xFF0000);
			break;
		case 1:
			GameUtils.drawTextLines(g, tutorialTexts, 8, 16, cellWidth, font, 0xFF0000);
			break;
		}

		drawButtons(g, pieceTwo);
		drawArrows(g, helpTextIndex + 1, 2);
	}

	/** 按键说明 */
	private void drawControls(Graphics g) {
		drawBackground(g);

		switch (helpTextIndex) {
		case 0:
			GameUtils.drawTextLines(g, menuHelpTexts, 0, 8, cellWidth, font, 0xFF0000);
			break;
		case 1:
			GameUtils.drawTextLines(g, menuHelpTexts, 8, 16, cellWidth, font, 0xFF0000);
			break;
		}

		drawButtons(g, pieceTwo);
		drawArrows(g, helpTextIndex + 1, 2);
	}

	/** 选择关卡界面 */
	private final void drawLevelGrid(Graphics g, int startX, int startY,
			int spacingX, int spacingY, int maxLevel) {
		drawBackground(g);

		// Level n sits at row (n-1)/3, column (n-1)%3. With startX 14, startY 7 and spacing 38x43,
		// level 5 lands at (52, 50).
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				// 计算实际关卡号 (1-9)
				int levelNum = row * 3 + col + 1;

				// Levels up to maxLevel use the light sheet, the rest the dark one. Each cell
				// clips its own 23x29 tile at (col*23, row*29) from the sheet.
				if (levelNum <= maxLevel) {
					ImageUtils.drawImageClipped(g, levWhiteImage, startX + col
							* spacingX, startY + row * spacingY, col * 23, row
									* 29, 23, 29);
				} else {
					ImageUtils.drawImageClipped(g, levBlackImage, startX + col
							* spacingX, startY + row * spacingY, col * 23, row
									* 29, 23, 29);
				}
				ImageUtils.drawImageClipped(g, frameImage, startX + col * spacingX
						- 6, startY + row * spacingY - 5, 7, 7, 33, 39);

				// The selected cell gets a 47x52 frame that switches each paint between source x
				// 47 and 94; the even frame is also shifted 1px left.
				if (levelNum == level) {
					if (animFrame % 2 == 0) {
						ImageUtils.drawImageClipped(g, frameImage, startX + col * spacingX
								- 12 - 1, startY + row * spacingY - 12, 47, 0,
								47, 52);
					} else {
						ImageUtils.drawImageClipped(g, frameImage, startX + col * spacingX
								- 12, startY + row * spacingY - 12, 94, 0, 47,
								52);
					}
					// 绘制关卡名称 (level从1开始)
					drawLevelName(g, startX + col * spacingX - 6, startY + row
							* spacingY + 5);
				}
			}
		}

		// 更新动画帧并确保它在0-10范围内循环
		animFrame = animFrame >= 10 ? 0 : animFrame + 1;
		drawButtons(g, pieceThree);
	}

	/** 根据当前选择的level - drawLevelName方法*/
	private final void drawLevelName(Graphics g, int x, int gridY) {
		String name;
		switch (level) { // 直接使用level作为索引（因为level从1开始）
		case 1:
			name = "迷幻大陆";
			break;
		case 2:
			name = "暮色森林";
			break;
		case 3:
			name = "燃烧平原";
			break;
		case 4:
			name = "恶魔之谷";
			break;
		case 5:
			name = "恶魔之森";
			break;
		case 6:
			name = "幽冥密林";
			break;
		case 7:
			name = "死亡沼泽";
			break;
		case 8:
			name = "魑魅之渊";
			break;
		case 9:
			name = "龙的归宿";
			break;
		default:
			name = "迷幻大陆"; // 默认值
		}

		g.setFont(font);
		int height = font.getHeight();
		int centerY = x + (gridY - x - height) / 2;

		g.setColor(0xFFFFFF);
		int textWidth = font.stringWidth(name);
		// The name is centered across the whole screen width, not under the selected cell.
		g.drawString(name, (screenWidth - textWidth) / 2, centerY, 0);
	}

	/** 游戏信息界面 */
	private void drawInfo(Graphics g) {
		drawBackground(g);
		switch (infoPage) {
		case 0:
			GameUtils.drawTextLines(g, GameUtils.companyInfo, 0, 8, cellWidth,font, 0xFF0000);
			break;
		case 1:
			GameUtils.drawTextLines(g, GameUtils.companyInfo, 8, 16, cellWidth, font, 0xFF0000);
			break;
		}
		drawButtons(g, pieceTwo);
	}

	/** 启动画面文本方法 */
	private final void drawAnyKeyPrompt(Graphics g) {
		g.setFont(font);
		g.setColor(0x000000);
		String text = "按任意键进入";
		int textWidth = font.stringWidth(text);
		g.drawString(text, (screenWidth - textWidth) / 2, screenHeight
				- font.getHeight(), 0);
	}

	/** 绘制当前界面 */
	public void paint(Graphics g) {
		// Calling this on each paint ensures the menu images exist before any screen uses them.
		loadImages();
		switch (screen) {
		case 1:
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(splashImage, (screenWidth - splashImage.getWidth()) / 2,
					(screenHeight - splashImage.getHeight()) / 2,
					0);
			// Hides the prompt on every third paint (timer 0, 3, 6...), which makes it blink.
			if (splashTimer % 3 != 0) {
				drawAnyKeyPrompt(g);
			}
			splashTimer++;
			// After 25 paints the splash ends on its own and its image is dropped for good.
			if (splashTimer >= 25) {
				splashImage = null;
				screen = 2;
				splashTimer = 0;
			}
			break;
		case 2:
			drawMainMenu(g, ((screenWidth - mainImage.getWidth()) / 2), 45);
			break;
		case 3:
			drawSettingsMenu(g, (screenWidth - setImage.getWidth()) / 2, 70);
			break;
		case 4:
			drawHelp(g);
			break;
		case 5:
			drawGameMenu(g, ((screenWidth - gameImage.getWidth()) / 2), 45);
			break;
		case 7:
			drawInfo(g);
			break;
		case 10:
			drawLevelGrid(g, 14, 7, 38, 43, maxLevel);
			break;
		}
	}

	/** 按键方法 */
	public void keyPressed(int keyCode) {
		// Any key leaves the splash, and the early return keeps that press from also acting on the
		// main menu.
		if (screen == 1) {
			splashImage = null;
			screen = 2;
			return; // 处理完启动画面的按键后直接返回
		}

		// 根据当前屏幕处理上下左右键
		switch (screen) {
		case 2: // 主菜单
			// Only codes 1 and 6 move the cursor; other codes fall through to the OK/back handling
			// below.
			switch (keyCode) {
			case 1: // 上键
				menuCursor = (menuCursor + 4) % 5; // (+5 -1) % 5 = +4
				break;
			case 6: // 下键
				menuCursor = (menuCursor + 1) % 5;
				break;
			}
			break;

		case 3: // 设置菜单
			switch (keyCode) {
			case 1: // 上键
				// With two items, stepping up and stepping down both toggle between 0 and 1.
				settingsCursor = (settingsCursor + 1) % 2; // (+2 -1) % 2 = +1
				break;
			case 6: // 下键
				settingsCursor = (settingsCursor + 1) % 2;
				break;
			}
			break;

		case 4: // 帮助界面
			if (!helpShown) { // 帮助菜单
				switch (keyCode) { 
				case 1: // 上键
					// Adding 2 mod 3 steps back with wrap: 0 becomes 2.
					helpPage = (helpPage + 2) % 3;
					break;
				case 6: // 下键
					helpPage = (helpPage + 1) % 3;
					break;
				}
			} else { // 帮助内容
				switch (helpPage) {
				case 0:
				case 1:
				case 2: {
					switch (keyCode) {
					case 1: // 上键
						// Clamped to 0..1 without wrap, which matches the two-arrow paging.
						if (helpTextIndex > 0) helpTextIndex--;
						break;
					case 6: // 下键
						if (helpTextIndex < 1) helpTextIndex++;
						break;
					}
				}
				break;
				}
			}
			break;

		case 5: // 游戏菜单
			switch (keyCode) {
			case 1: // 上键
				menuCursor = (menuCursor + 4) % 5;
				break;
			case 6: // 下键
				menuCursor = (menuCursor + 1) % 5;
				break;
			}
			break;

		case 10: // 选择关卡界面
			switch (keyCode) {
			case 1: // 上键：当前关卡减3
				// The move applies only if the target is a valid unlocked level: from 5, up gives
				// 2, but from 2 up is ignored.
				if (level - 3 >= 1) {
					level -= 3;
				}
				break;
			case 2: // 左键：当前关卡减1
				if (level > 1) {
					level--;
				}
				break;
			case 5: // 右键：当前关卡加1
				// Left and right move through the grid in order; they cross rows at the edges (3
				// to 4) and stop at 1 or maxLevel.
				if (level < maxLevel) {
					level++;
				}
				break;
			case 6: // 下键：当前关卡加3
				if (level + 3 <= maxLevel) {
					level += 3;
				}
				break;
			}
			break;
		}

		// 处理 OK 和 Back 键
		// 处理确定键 (OK)
		if (8 == keyCode || keyCode == -6) { // OK键或左软键
			switch (screen) {
			case 2: // 主菜单
				switch (menuCursor) {
				case 0: // 开始游戏
					// The level cursor is reset to 1, while menuCursor keeps 0 for the next return
					// to the menu.
					screen = 10; // 进入选择关卡界面
					level = 1; // 重置为第一关
					break;
				case 1: // 设置
					returnScreen = screen;
					screen = 3;
					break;
				case 2: // 帮助
					returnScreen = screen;
					screen = 4;
					break;
				case 3: // 官方信息
					// returnScreen is not recorded here, since back from the info screen always
					// goes to the main menu.
					infoPage = 0;
					screen = 7;
					break;
				case 4: // 退出游戏
					command("退出游戏");
					break;
				}
				break;

			case 3: // 设置菜单
				// 只在确定时应用声音设置
				if (settingsCursor == 0) {
					soundOn = true;
				} else {
					soundOn = false;
				}
				screen = returnScreen; // 返回之前的屏幕
				break;

			case 4: // 帮助
				// OK opens the chosen help page at its first block; while a page is open, OK does
				// nothing.
				if (!helpShown) {
					helpTextIndex = 0;
					helpShown = true;
				}
				break;

			case 5: // 游戏中菜单
				switch (menuCursor) {
				case 0: // 继续游戏
					command("继续游戏");
					break;
				case 1: // 设置
					returnScreen = screen;
					screen = 3;
					break;
				case 2: // 帮助
					returnScreen = screen;
					screen = 4;
					break;
				case 3: // 返回主菜单
					command("主菜单");
					break;
				case 4: // 退出游戏
					command("退出游戏");
					break;
				}
				break;
				
			case 10: // 选择关卡界面
				// 开始新游戏
				command("新游戏");
				break;
			}
		}

		// 处理返回键 (Back)
		if (keyCode == -7) { // 返回键
			switch (screen) {
			case 3: // 设置界面
				// Moves the cursor back to the setting in effect, dropping any unconfirmed change.
				if (soundOn) {
					settingsCursor = 0; // 光标恢复到当前声音设置
				} else {
					settingsCursor = 1;
				}
				screen = returnScreen; // 返回之前的屏幕
				break;

			case 4: // 帮助界面
				// Back has two levels: it first closes the open page to the help menu, then leaves
				// help with the menu cursor reset to the first item.
				if (helpShown) {
					helpShown = false; // 关闭内容显示，回到帮助菜单
				} else {
					helpPage = 0; // 重置光标到第一个选项
					screen = returnScreen; // 返回之前的屏幕
				}
				break;

			case 6:
				screen = 2; // 返回主菜单
				break;

			case 7: // 信息界面
				screen = 2; // 返回主菜单
				break;

			case 10: // 选择关卡界面
				screen = 2; // 返回主菜单
				break;
			}
		}
	}

	/**
	 * Strings that match no branch are ignored. "主菜单" rereads maxLevel from SaveData, so level
	 * select reflects any change since construction.
	 */
	public void command(String s) {
		if (s.equals("新游戏")){
			resetGame();
			listener.handleMenuCommand("新游戏");
		}else if(s.equals("继续游戏")){
			resetGame();
			listener.handleMenuCommand("继续游戏");
		} else if (s.equals("主菜单")) {
			loadMaxLevel();
			menuCursor = 0; // 重置菜单光标到第一项
			screen = 2; // 返回主菜单屏幕
		}
		else if(s.equals("游戏菜单")){
			menuCursor = 0; // 重置菜单光标到第一项
			screen = 5; // 返回游戏菜单屏幕
		}
		else if(s.equals("保存进度")){
			listener.handleMenuCommand("保存进度");
		}
		else if(s.equals("载入进度")){
			listener.handleMenuCommand("载入进度");
		}
		else if(s.equals("退出游戏")) {
			listener.handleMenuCommand("退出游戏");
		}
	}

	public final boolean isSoundOn() {
		return soundOn;
	}

	/** 绘制底部按钮 */
	private final void drawButtons(Graphics g, byte type) {
		// buttonImage is a strip of 19x19 cells. Type 1 draws the cell at x 0 in the bottom-left
		// corner, type 2 draws the cell at x 19 in the bottom-right, and type 3 draws both.
		switch (type) {
		case 1:
			// 左侧软键
			GameUtils.drawImageClipped(g, buttonImage, 0, 109, 0, 0,
					19, 19);
			break;
		case 2:
			// 右侧软键
			GameUtils.drawImageClipped(g, buttonImage, 109,
					109, 19, 0, 19, 19);
			break;
		case 3:
			// 左侧软键
			GameUtils.drawImageClipped(g, buttonImage, 0, 109, 0, 0,
					19, 19);
			// 右侧软键
			GameUtils.drawImageClipped(g, buttonImage, 109,
					109, 19, 0, 19, 19);
			break;
		}
	}

	private final void drawArrows(Graphics g, int currentNum, int totalNum) {
		// 在底部中间显示翻页箭头
		if (currentNum > 1) {
			GameUtils.drawImageClipped(g, buttonImage, 55,
					109, 57, 0, 19, 19);
		}
		if (currentNum < totalNum) {
			GameUtils.drawImageClipped(g, buttonImage, 55,
					109, 38, 0, 19, 19);
		}
	}

	/**
	 * Selected level in 1..maxLevel, left at its last value after the level select screen closes.
	 */
	public final int getLevel() {
		return level;
	}
}

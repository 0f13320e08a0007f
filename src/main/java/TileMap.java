/*
 * Holds the tile grid of the current level, read from a resource of big-endian shorts, and serves
 * both drawing and player physics. Each render eases the scroll toward a target that leads the
 * player, draws the background and the visible tiles, advances animated tiles across the whole
 * grid, then picks up items near the player. The physics queries (collides, isInAir, canMoveTo,
 * hitCeiling and the climbing checks) each scan a small block of cells around a sprite, snap its
 * coordinates to tile edges and return whether it may move; several also rewrite tiles or start
 * game events. Tiles are 16 px squares, and id n above zero is drawn from sheet column (n − 1) %
 * 11, row (n − 1) / 11. startLevel must run before render or any query, because tiles stays null
 * until a level has been read.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {

    /**
     * HUD images. loadImages fetches each one only while its field is null, so they are kept
     * across levels.
     */
    private Image bloodImage;
    private Image numberImage;
    private Image lifeImage;
    private Image keyImage;
    /**
     * Supplies screen size, level number, player, lives, traps, explosions and the event calls
     * used below.
     */
    private MainGameScreen game;
    private final int initialScrollX = 0;
    private final int initialScrollY = 0;
    private final int hudBarY = 32;
    private final int hudKeyCount = 5;
    private final int hudBarX = 130;
    private final int hudSpacing = 3;
    private final int hudItemX = 62;
    private final int hudItemSpacing = 3;
    /**
     * Top-left corner of the view in map pixels. Each render moves it halfway toward targetScrollX
     * and targetScrollY.
     */
    public int scrollX;
    public int scrollY;
    /**
     * Map grid indexed [row][column]. 0 is empty, so it is neither drawn nor solid. Many methods
     * read tiles[0].length, so the grid must have at least one row.
     */
    private short[][] tiles;
    /**
     * Tile sheet with 11 tiles of 16 px per row, indexed by id − 1.
     */
    private Image tilesImage;
    private Image backgroundImage;
    /**
     * Pickups taken this level. startLevel resets it, collectItem raises it and isComplete
     * compares it with 3.
     */
    private int itemCount;
    /**
     * Set when tile 120 is taken. unlockExit requires it, and drawHud shows its icon.
     */
    private boolean keyCollected;
    /**
     * Where the camera is heading. render rebuilds it from the player every frame, and
     * computeCameraBounds and resetState set it directly.
     */
    private int targetScrollX = 0;
    private int targetScrollY = 0;

    /**
     * Fixed 13×11 grid that only drawLayout draws, using the same sheet indexing as tiles. The
     * collision code reads tiles and never this array.
     */
    private short[][] layout = {{55, 55, 55, 55, 55, 55, 55, 55, 55, 55, 55},
                                {55, 55, 55, 55, 55, 55, 55, 55, 55, 55, 55},
                                {55, 55, 1, 1, 1, 1, 1, 1, 1, 55, 55},
                                {55, 1, 1, 0, 0, 0, 0, 0, 1, 1, 55},
                                {55, 1, 0, 0, 0, 0, 0, 0, 0, 1, 55},
                                {55, 1, 0, 0, 0, 0, 0, 0, 0, 1, 55},
                                {55, 1, 0, 0, 0, 0, 0, 0, 0, 1, 55},
                                {55, 1, 0, 102, 0, 103, 0, 104, 0, 1, 55},
                                {55, 1, 0, 0, 0, 0, 0, 0, 0, 1, 55},
                                {55, 1, 0, 0, 0, 0, 0, 0, 0, 1, 55},
                                {55, 1, 1, 1, 1, 1, 1, 1, 1, 1, 55},
                                {55, 55, 55, 55, 55, 55, 55, 55, 55, 55, 55},
                                {55, 55, 55, 55, 55, 55, 55, 55, 55, 55, 55}};
    /**
     * Last climbable tile recorded by canStepOff. While it holds a ladder-top id, the next
     * ladder-top snap in canStepOff is refused.
     */
    private int heldTile = 0;
    private final byte tileTypeA = 34;
    private final byte tileTypeB = 36;
    private final byte tileTypeC = 37;

    /**
     * Keeps the screen for its sizes, level number and player. No map exists until startLevel
     * runs.
     */
    public TileMap(MainGameScreen game) {
        this.game = game;
        // A static link, so the last TileMap built is the one every Sprite uses.
        Sprite.levelData = this;
    }

    /**
     * Subtracts the scroll. For example, map x 200 with scrollX 150 lands at screen x 50.
     */
    public final int toScreenX(int x) {
        return x - scrollX;
    }

    public final int toScreenY(int y) {
        return y - scrollY;
    }

    public final boolean isVisible(Sprite box) {
        // Sprite y is the bottom edge and the box spans y − h to y. The comparisons are strict, so
        // a box that only touches the view edge counts as off screen.
        return box.x + box.width > scrollX && box.x < scrollX + game.SCREEN_WIDTH && box.y - box.height < scrollY + game.SCREEN_HEIGHT && box.y > scrollY;
    }

    /**
     * Reads /lev<level> as a row count, then a column count, then rows × columns shorts in
     * row-major order, and builds a fresh grid of that size.
     */
    public final void loadLevel(int level) {
        int row;
        int col;

        try {
            // The resource is looked up through the GameMIDlet class. Any exception ends the read
            // and is dropped by the catch below. If it happens after the new array is made, the
            // cells not yet read stay 0.
            DataInputStream mapData = new DataInputStream(Class.forName("GameMIDlet").getResourceAsStream("/lev" + level));
            short rowCount = mapData.readShort();
            short colCount = mapData.readShort();
            tiles = null;
            tiles = new short[rowCount][colCount];

            for (row = 0; row < rowCount; ++row) {
                for (col = 0; col < colCount; ++col) {
                    tiles[row][col] = mapData.readShort();
                    // Cells holding 114 in the file become empty here, so 114 never appears in the
                    // grid.
                    if (tiles[row][col] == 114) {
                        tiles[row][col] = 0;
                    }
                }
            }
            mapData.close();
            mapData = null;
        } catch (Exception err) {
        }
    }

    /**
     * Order matters. The map must be read before computeCameraBounds, because levels 2 and 4 take
     * the starting scroll from the column count. Key and pickup progress restart at zero for the
     * new level.
     */
    public final void startLevel() {
        loadImages();
        loadLevel(game.level);
        keyCollected = false;
        itemCount = 0;
        computeCameraBounds();
    }

    /**
     * Lazy loader. Each image is fetched only while its field is null, so after the first call the
     * per-frame call from render does no loading.
     */
    private void loadImages() {
        if (tilesImage == null) {
            tilesImage = ImageUtils.loadImage("/images/element.png");
        }
        if (bloodImage == null) {
            bloodImage = ImageUtils.loadImage("/images/blood.png");
        }
        if (numberImage == null) {
            numberImage = ImageUtils.loadImage("/images/number.png");
        }
        if (lifeImage == null) {
            lifeImage = ImageUtils.loadImage("/images/life.png");
        }
        if (keyImage == null) {
            keyImage = ImageUtils.loadImage("/images/key.png");
        }
        // Levels above 5 reuse background numbers; level 7 gives back2. The name is built every
        // call but only used while backgroundImage is still null.
        int backIndex = game.level;
        if (backIndex > 5) {
            backIndex -= 5;
        }
        if (backgroundImage == null) {
            backgroundImage = ImageUtils.loadImage(new StringBuffer().append("/images/back").append(backIndex).append(".png").toString());
        }
    }

    /**
     * Sets the starting view for the current level. A level outside 1–9 keeps whatever scroll it
     * had.
     */
    public final void computeCameraBounds() {
        switch (game.level) {
            case 1: {
                // The view bottom starts at y 352, the same floor that collides clamps to.
                // Levels 2 and 4 start at the right end, e.g. 60 columns gives 960 minus the
                // screen width.
                scrollY = 352 - game.SCREEN_HEIGHT;
                scrollX = initialScrollX;
                break;
            }
            case 2: {
                scrollY = 352 - game.SCREEN_HEIGHT;
                scrollX = tiles[0].length * 16 - game.SCREEN_WIDTH;
                break;
            }
            case 3: {
                scrollY = 352 - game.SCREEN_HEIGHT;
                scrollX = initialScrollX;
                break;
            }
            case 4: {
                scrollY = 352 - game.SCREEN_HEIGHT;
                scrollX = tiles[0].length * 16 - game.SCREEN_WIDTH;
                break;
            }
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                scrollY = 352 - game.SCREEN_HEIGHT;
                scrollX = initialScrollX;
                break;
            }
            default: {
                break;
            }
        }
        // The targets are copied from the chosen scroll, so the first render starts from a settled
        // camera rather than sliding in from an old target.
        targetScrollX = scrollX;
        targetScrollY = scrollY;
    }

    /**
     * Uses ==, so the level counts as complete only while itemCount is exactly 3.
     */
    public final boolean isComplete() {
        return itemCount == 3;
    }

    /**
     * Sends the camera and its target to the map origin. Unlike computeCameraBounds, it ignores
     * the level.
     */
    public void resetState() {
        scrollX = targetScrollX = initialScrollX;
        scrollY = targetScrollY = 0;
    }

    /**
     * Each call is one frame: image check, camera update, background, tiles (which also animates
     * them), then item pickup. Pickup runs after drawing, so a taken item vanishes on the next
     * frame.
     */
    public final void render(Graphics graphics) {
        loadImages();

        // The camera leads the player. With facing 1 the target puts the player 112 px from the
        // view's left edge, and with facing 2 it puts them 48 px from it. For example, x 400
        // facing 1 gives target 288. Any other facing keeps the previous horizontal target.
        switch (game.player.facing) {
            case 1: {
                targetScrollX = game.player.x - 112;
                break;
            } case 2: {
                targetScrollX = game.player.x - 48;
                break;
            }
        }
        // The feet are kept 120 px below the top of the view.
        targetScrollY = game.player.y - 120;
        // Clamps the target to 0 through map width minus screen width. For example, 60 columns
        // make 960 px, so on a 240 px wide screen the largest target is 720.
        if (targetScrollX < 0) {
            targetScrollX = 0;
        } else if (targetScrollX > (tiles[0].length << 4) - game.SCREEN_WIDTH) {
            targetScrollX = (tiles[0].length << 4) - game.SCREEN_WIDTH;
        }
        if (targetScrollY < 0) {
            targetScrollY = 0;
        } else if (targetScrollY > (tiles.length << 4) - game.SCREEN_HEIGHT) {
            targetScrollY = (tiles.length << 4) - game.SCREEN_HEIGHT;
        }
        // Moves halfway to the target each frame. For example, scrollX 100 with target 140 gives
        // 120, then 130, then 135. The shift rounds down, so a scroll one pixel below its target
        // stays there (139 and 140 give 139).
        scrollX = (targetScrollX + scrollX) >> 1;
        scrollY = (targetScrollY + scrollY) >> 1;
        // The background ignores the scroll and is drawn at the screen origin. Anchor 0 means
        // top-left.
        graphics.drawImage(backgroundImage, 0, 0, 0);
        drawTiles(graphics);

        collectItems(game.player);
    }

    /**
     * Draws the fixed layout grid under the current scroll and skips 0 cells. For example, id 55
     * comes from sheet column 54 % 11 = 10, row 54 / 11 = 4, which is source (160, 64).
     */
    public final void drawLayout(Graphics graphics) {
        for (int i = 0; i < layout.length; ++i) {
            for (int j = 0; j < layout[0].length; ++j) {
                short tile = layout[i][j];
                if (tile == 0) {
                    continue;
                }
                int x = j * 16 - scrollX;
                int y = i * 16 - scrollY;
                int imageX = (tile - 1) % 11 * 16;
                int imageY = (tile - 1) / 11 * 16;
                ImageUtils.drawImageClipped(graphics, tilesImage, x, y, imageX, imageY, 16, 16);
            }
        }
    }

    /**
     * Draws only the cells overlapping the view, plus one spare cell on each side, then advances
     * animated tiles over the whole map.
     */
    private final void drawTiles(Graphics graphics) {
        int x;
        int y;
        int tileId;
        // For example, scrollY 150 on a 208 px high screen gives rows 150 / 16 − 1 = 8 through 358
        // / 16 + 1 = 23, then both ends are clamped to the grid.
        int firstRow = scrollY / 16 - 1;
        int lastRow = (scrollY + game.SCREEN_HEIGHT) / 16 + 1;
        int firstCol = scrollX / 16 - 1;
        int lastCol = (scrollX + game.SCREEN_WIDTH) / 16 + 1;
        if (firstRow < 0) {
            firstRow = 0;
        }
        if (lastRow > tiles.length - 1) {
            lastRow = tiles.length - 1;
        }
        if (firstCol < 0) {
            firstCol = 0;
        }
        if (lastCol > tiles[0].length - 1) {
            lastCol = tiles[0].length - 1;
        }
        for (int i = firstRow; i <= lastRow; ++i) {
            for (int j = firstCol; j <= lastCol; ++j) {
                tileId = tiles[i][j];
                if (tileId == 0) {
                    continue;
                }
                x = j * 16 - scrollX;
                y = i * 16 - scrollY;
                // Source position in the sheet. For example, id 12 gives (11 % 11) × 16 = 0 and
                // (11 / 11) × 16 = 16, the first tile of the second sheet row.
                int imageCol = (tileId - 1) % 11 * 16;
                int imageRow = (tileId - 1) / 11 * 16;
                ImageUtils.drawImageClipped(graphics, tilesImage, x, y, imageCol, imageRow, 16, 16);
            }
        }
        // Called once per drawn frame, so animation and falling speed follow the frame rate.
        updateTiles();
    }

    // Advances animated tiles one frame and lets falling blocks drop onto solid ground.
    private final void updateTiles() {
        int rowCount = tiles.length;
        int colCount = tiles[0].length;
        for (int row = 0; row < rowCount; ++row) {
            for (int col = 0; col < colCount; ++col) {
                int tileId = tiles[row][col];

                // Cells are edited in place while scanning top to bottom. Only falling blocks move
                // to another cell. When the scan reaches a block that has just moved down, it
                // already rests on a solid tile and stays put.
                switch (tileId) {
                    // Three-frame cycles, one step per frame: 107 → 133 → 136 → 107, and likewise
                    // 108 → 134 → 137 and 109 → 135 → 138.
                    case 107:
                    case 108:
                    case 109: {
                        tiles[row][col] = (short) (tileId + 26);
                        break;
                    }
                    case 111:
                    case 112: {
                        // Counts down to the first solid cell below, and the block lands just
                        // above it. A block with solid ground directly under it (fall 1) does not
                        // move. For example, a block in row 5 with rows 6 and 7 empty and row 8
                        // solid ends in row 7. The loop has no row bound, so each column with a
                        // falling block needs a solid cell somewhere below it.
                        int fall = 1;
                        while (!isSolidTile(tiles[row + fall][col])) {
                            ++fall;
                        }
                        if (fall > 1) {
                            tiles[row + fall - 1][col] = tiles[row][col];
                            tiles[row][col] = 0;
                        }
                        break;
                    }
                    // Cycles of three frames: 117 → 139 → 140 → 117, and 118 → 141 → 142 → 118.
                    case 117: {
                        tiles[row][col] = 139;
                        break;
                    }
                    case 118: {
                        tiles[row][col] = 141;
                        break;
                    }
                    // 121 turns back into 119 one frame after isInAir sets it.
                    case 121: {
                        tiles[row][col] = 119;
                        break;
                    }
                    case 133:
                    case 134:
                    case 135: {
                        tiles[row][col] = (short) (tileId + 3);
                        break;
                    }
                    case 136:
                    case 137:
                    case 138: {
                        tiles[row][col] = (short) (tileId - 29);
                        break;
                    }
                    case 139: {
                        tiles[row][col] = 140;
                        break;
                    }
                    case 140: {
                        tiles[row][col] = 117;
                        break;
                    }
                    case 141: {
                        tiles[row][col] = 142;
                        break;
                    }
                    case 142: {
                        tiles[row][col] = 118;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Matches every frame of the 107–109 cycles, so a cell stays a hazard on whichever frame it is
     * showing.
     */
    private final boolean isHazardTile(int tile) {
        switch (tile) {
            case 107:
            case 108:
            case 109:
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
            case 138: {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws in screen coordinates on top of the map. Life icons start at x 130, one per hit point
     * every 13 px. Pickup icons start at x 62, every 15 px. The key icon sits at x 111 once the
     * key is taken.
     */
    public final void drawHud(Graphics graphics) {
        graphics.drawImage(bloodImage, 0, 0, 0);
        // Lives are drawn with a single digit at (32, 5), so 12 lives shows 2. Nothing is drawn at
        // zero lives.
        if (game.lives > 0) {
            drawNumber(graphics, game.lives, 1, 32, 5);
        }
        for (int i = 0; i < game.player.hitPoints; ++i) {
            graphics.drawImage(lifeImage, hudBarX + i * 13, 3, 0);
        }
        if (itemCount > 0) {
            for (int i = 0; i < itemCount; ++i) {
                // Pickup i uses the i-th 11 px frame of the key strip. For example, the second
                // pickup draws source x 11 at screen x 77.
                ImageUtils.drawImageClipped(graphics, keyImage, hudItemX + i * 15, 3, i * 11, 0, 11, 10);
            }
        }
        if (keyCollected) {
            // The collected key uses the 10 px frame at source x 34 of the same strip.
            ImageUtils.drawImageClipped(graphics, keyImage, 111, 3, 34, 0, 10, 10);
        }
    }

    /**
     * Checks a 3×3 block for pickups, the key, and traps standing on solid ground. The rows run
     * from two above the feet row down to the feet row, and the columns run from one left to one
     * right of x / 16.
     */
    private final void collectItems(Player2 player) {
        int top;
        int left;
        // For example, a player at (100, 200) covers rows 10–12 and columns 5–7.
        int firstRow = player.y / 16 - 2;
        int lastRow = firstRow + 2;
        int firstCol = player.x / 16 - 1;
        int lastCol = firstCol + 2;
        if (firstRow < 0) {
            firstRow = 0;
        }
        if (lastRow > tiles.length - 1) {
            lastRow = tiles.length - 1;
        }
        if (firstCol < 0) {
            firstCol = 0;
        }
        if (lastCol > tiles[0].length - 1) {
            lastCol = tiles[0].length - 1;
        }
        for (int row = firstRow; row <= lastRow; ++row) {
            top = row * 16;
            for (int column = firstCol; column <= lastCol; ++column) {
                left = column * 16;
                int tileType = tiles[row][column];
                if (isPickup(tileType) || isKeyTile(tileType)) {
                    // Overlap test for a 15 px wide player whose box runs from y − height to y.
                    // The next test additionally requires the feet to be at or below the cell top.
                    if (player.x + 15 < left || player.x > left + 16 || player.y - player.height > top + 16) {
                        continue;
                    }
                    if (player.y < top) {
                        continue;
                    }
                    // The cell is emptied before the counter moves, so the same cell cannot be
                    // counted again on the next frame.
                    if (isPickup(tileType)) {
                        tiles[row][column] = 0;
                        collectItem();
                        continue;
                    }
                    if (isKeyTile(tileType)) {
                        tiles[row][column] = 0;
                        markKeyTaken();
                    }
                    continue;
                }
                // A trap counts only when the cell below it is solid. It uses the same overlap
                // test as pickups, so unlockExit runs again on every frame the player stays in
                // contact.
                if (isTrap(tileType) && isSolidTile(tiles[row + 1][column]) && player.x + 15 >= left && player.x <= left + 16 && player.y - player.height <= top + 16 && player.y >= top) {
                    unlockExit();
                }
            }
        }
    }

    /**
     * Grounds a sprite. Below y 352 it is clamped to 352. Otherwise, the first solid cell in scan
     * order that overlaps the box, with 2 px of slack at each side, sets y to that cell's top + 3.
     * For example, y 210 over a solid cell in row 13 (top 208) becomes 211.
     */
    public final boolean collides(Sprite box) {
        // The test is strictly greater, so a sprite exactly at 352 goes on to the tile check.
        if (box.y > 352) {
            box.y = 352;
            return true;
        }
        int firstRow = box.y / 16 - 1;
        int lastRow = firstRow + 2;
        int firstCol = box.x / 16 - 1;
        int lastCol = firstCol + 2;
        if (firstRow < 0) {
            firstRow = 0;
        }
        if (lastRow > tiles.length - 1) {
            lastRow = tiles.length - 1;
        }
        if (firstCol < 0) {
            firstCol = 0;
        }
        if (lastCol > tiles[0].length - 1) {
            lastCol = tiles[0].length - 1;
        }
        for (int row = firstRow; row <= lastRow; ++row) {
            int top = row * 16;
            for (int column = firstCol; column <= lastCol; ++column) {
                int left = column * 16;
                if (!isSolidTile(tiles[row][column]) || box.x + box.width < left + 2 || box.x > left + 16 - 2 || box.y < top || box.y - box.height > top + 16) {
                    continue;
                }
                box.y = top + 3;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when no solid or hazard cell in the 3×3 block near the feet is within
     * landing range. On the first hit it snaps y to 2 px below the cell top, applies that tile's
     * effect and returns false. For example, feet at y 205 over row 13 (top 208) lie inside
     * 203–218, so y becomes 210.
     */
    public final boolean isInAir(Player2 player) {
        int top;
        int left;
        int firstRow = player.y / 16 - 1;
        int lastRow = firstRow + 2;
        int firstCol = player.x / 16 - 1;
        int lastCol = firstCol + 2;
        if (firstRow < 0) {
            firstRow = 0;
        }
        if (lastRow > tiles.length - 1) {
            lastRow = tiles.length - 1;
        }
        if (firstCol < 0) {
            firstCol = 0;
        }
        if (lastCol > tiles[0].length - 1) {
            lastCol = tiles[0].length - 1;
        }
        for (int row = firstRow; row <= lastRow; ++row) {
            top = row * 16;
            for (int column = firstCol; column <= lastCol; ++column) {
                left = column * 16;
                int tileId = tiles[row][column];
                if (!isSolidTile(tileId)) {
                    // A hazard is not solid but still catches a landing player. Here the
                    // right-edge test is exclusive (x ≥ left + 11 skips), while for solid cells it
                    // is inclusive.
                    if (!isHazardTile(tileId) || player.x + 14 < left || player.x >= left + 16 - 5 || player.y < top - 5 || player.y > top + 10) {
                        continue;
                    }
                    player.y = top + 2;
                    // Pushes the player 2 px up to the tile and asks canMoveTo with direction
                    // 2. Damage is applied only when that call reports no wall or map edge. The
                    // call uses game.player, not the parameter.
                    if (canMoveTo(game.player, 2)) {
                        game.player.takeDamage(4);
                    }
                    return false;
                }
                if (player.x + 14 < left || player.x > left + 16 - 5 || player.y < top - 5 || player.y > top + 10) {
                    continue;
                }
                player.y = top + 2;
                // Landing on a door id 34–37 rewrites the whole map through convertTiles, then
                // moves the cell one sheet row on. For example, 34 becomes 45.
                if (isDoorTile(tileId)) {
                    convertTiles(tileId);
                    tiles[row][column] = nextTileId(tileId);
                    return false;
                }
                // 119 becomes 121 and starts a high jump. updateTiles turns it back into 119 on
                // the next frame.
                if (tileId == 119) {
                    tiles[row][column] = 121;
                    player.startHighJump();
                } else if (tileId == 2 || isMovableBlock(tileId) || isSwitchTile(tileId)) {
                    player.takeDamage(player.hitPoints);
                }
                return false;
            }
        }
        return true;
    }

    private final boolean isMovableBlock(int tile) {
        return tile == 118 || tile == 141 || tile == 142;
    }

    private final boolean isSwitchTile(int tile) {
        return tile == 117 || tile == 139 || tile == 140;
    }

    /**
     * Includes every frame of the 117 and 118 cycles and all door ids 34–37, so those cells stay
     * solid while they animate. 121 is not listed, so 119 is not solid during its one-frame swap.
     * Ids 32, 57, 60, 64 and 79 are both solid and climbable.
     */
    private final boolean isSolidTile(int tile) {
        return tile == 1 || tile == 2 || tile == 32 || tile >= 12 && tile <= 16 || isDoorTile(tile) || tile >= 38 && tile <= 40 || tile >= 49 && tile <= 52 || tile >= 56 && tile <= 58 || tile == 67 || tile >= 59 && tile <= 65 || tile == 70 || tile >= 78 && tile <= 80 || tile == 111 || tile == 112 || tile == 89 || isMovableBlock(tile) || isSwitchTile(tile) || tile == 119 || tile == 131;
    }

    private final boolean isDoorTile(int tile) {
        if (tile >= 34 && tile <= 37) {
            return true;
        }
        return false;
    }

    /**
     * Adds one sheet row of 11 ids, so the new tile is drawn from the sheet cell directly below.
     */
    private final short nextTileId(int tile) {
        return (short) (tile + 11);
    }

    /**
     * Tests the row 6 px above the feet when facing 3 and 6 px below them when facing 4; any other
     * facing tests row 0. The columns are those under x and under x + 16. For example, y 100
     * facing 3 gives row 94 / 16 = 5.
     */
    public final boolean canClimbOn(Player2 player) {
        int row = 0;
        int leftCol = player.x / 16;
        int rightCol = (player.x + 16) / 16;

        switch (player.facing) {
            case 3: {
                row = (player.y - 6) / 16;
                break;
            }
            case 4: {
                row = (player.y + 6) / 16;
                break;
            }
        }

        // An out-of-range row returns false instead of being clamped as in canClimbVine.
        if (row < 0 || row > tiles.length - 1) {
            return false;
        }

        if (leftCol < 0) {
            leftCol = 0;
        }
        if (rightCol > tiles[0].length - 1) {
            rightCol = tiles[0].length - 1;
        }

        // True if either of the two columns under the player's 16 px span holds a climbable tile.
        if (!isClimbableTile(tiles[row][leftCol]) && !isClimbableTile(tiles[row][rightCol])) {
            return false;
        }

        return true;
    }

    /**
     * Facings 3 and 4 both test the row at the top of the box, y − height; any other facing tests
     * row 0. The player must be near a vine cell. For the left column, x may run from that cell's
     * left − 17 to left + 6. For the right column, x may run from its left − 2 to left + 6.
     */
    public final boolean canClimbVine(Player2 player) {
        int row = 0;
        int leftCol = player.x / 16;
        int rightCol = (player.x + 16) / 16;

        switch (player.facing) {
            case 3: {
                row = (player.y - player.height) / 16;
                break;
            }
            case 4: {
                row = (player.y - player.height) / 16;
                break;
            }
        }

        if (row < 0) {
            row = 0;
        }
        if (row > tiles.length - 1) {
            row = tiles.length - 1;
        }

        if (leftCol < 0) {
            leftCol = 0;
        }
        if (rightCol > tiles[0].length - 1) {
            rightCol = tiles[0].length - 1;
        }

        if (isVineTile(tiles[row][leftCol]) && player.x + 25 >= leftCol * 16 + 8 && player.x <= leftCol * 16 + 16 - 10) {
            return true;
        }
        if (isVineTile(tiles[row][rightCol]) && player.x + 10 >= rightCol * 16 + 8 && player.x <= rightCol * 16 + 16 - 10) {
            return true;
        }

        return false;
    }

    /**
     * Searches a 2×2 block near the feet for a climbable cell within reach, with x from the cell's
     * left − 27 to left + 6. On success the player is aligned to the cell's left edge.
     */
    public final boolean canClimb(Player2 player, int direction) {
        int row = player.y / 16 - 1;
        int r2 = row + 1;
        int col = (player.x + 5) / 16 - 1;
        int c2 = col + 1;

        if (row < 0) {
            row = 0;
        } else if (r2 > tiles.length - 1) {
            r2 = tiles.length - 1;
        }

        if (col < 0) {
            col = 0;
        } else if (c2 > tiles[0].length - 1) {
            c2 = tiles[0].length - 1;
        }

        for (int i = row; i <= r2; i++) {
            int tileTop = i * 16;
            for (int j = col; j <= c2; j++) {
                int tileLeft = j * 16;
                if (isClimbableTile(tiles[i][j]) && player.x + 15 + 20 >= tileLeft + 8 && player.x <= tileLeft + 16 - 10) {
                    // Direction 3 needs the feet within 6 px of the cell's bottom, with the two
                    // cells above it climbable. Direction 4 needs the feet within the cell's top 6
                    // px, with that cell and the one below it climbable.
                    switch (direction) {
                        case 3: {
                            if (player.y > tileTop + 16 - 6 && player.y < tileTop + 16 + 6) {
                                if (isClearColumn(i - 2, i, j)) {
                                    player.x = tileLeft;
                                    return true;
                                }
                            }
                            break;
                        }
                        case 4: {
                            if (player.y >= tileTop && player.y <= tileTop + 6) {
                                if (isClearColumn(i, i + 2, j)) {
                                    player.x = tileLeft;
                                    return true;
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Catches a vine whose bottom edge lies strictly inside the player's box (y − height < bottom
     * < y), with x from the cell's left − 35 to left + 6. The search covers a 2×2 block up from
     * the head, and the player is then aligned to the cell's left edge.
     */
    public final boolean catchesVine(Player2 player) {
        int row = (player.y - player.height) / 16 - 1;
        int r2 = row + 1;
        int col = (player.x + 5) / 16 - 1;
        int c2 = col + 1;

        if (row < 0) {
            row = 0;
        } else if (r2 > tiles.length - 1) {
            r2 = tiles.length - 1;
        }

        if (col < 0) {
            col = 0;
        } else if (c2 > tiles[0].length - 1) {
            c2 = tiles[0].length - 1;
        }

        for (int i = row; i <= r2; i++) {
            int tileTop = i * 16;
            for (int j = col; j <= c2; j++) {
                int tileLeft = j * 16;
                if (isVineTile(tiles[i][j]) && player.x + 15 + 20 >= tileLeft && player.x <= tileLeft + 16 - 10) {
                    if (player.y > tileTop + 16) {
                        if (player.y - player.height < tileTop + 16) {
                            player.x = tileLeft;
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks rows startRow up to, but not including, endRow in one column. For example, (3, 5, c)
     * checks rows 3 and 4. A range that leaves the grid returns false instead of being clipped.
     */
    private final boolean isClearColumn(int startRow, int endRow, int col) {
        if (startRow < 0 || endRow > tiles.length - 1) {
            return false;
        }

        for (int i = startRow; i < endRow; i++) {
            if (!isClimbableTile(tiles[i][col])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true when the row is above the map, when the player snaps onto a ladder-top cell, or
     * when neither column holds a climbable tile. It returns false, and records the tile in
     * heldTile, while a climbable cell lies under the player. Facing 4 looks 6 px below the feet,
     * and any other facing uses the feet row.
     */
    public final boolean canStepOff(Player2 player) {
        int row = player.y / 16;
        int leftCol = player.x / 16;
        int rightCol = (player.x + 16) / 16;

        switch (player.facing) {
            case 3: {
                row = player.y / 16;
                break;
            }
            case 4: {
                row = (player.y + 6) / 16;
                break;
            }
        }

        if (row < 0) {
            return true;
        }
        if (row > tiles.length - 1) {
            row = tiles.length - 1;
        }

        if (leftCol < 0) {
            leftCol = 0;
        }
        if (rightCol > tiles[0].length - 1) {
            rightCol = tiles[0].length - 1;
        }

        // Succeeds only while heldTile is no ladder top. The player y must lie between 8 px above
        // the cell top and 18 px below it; it is then snapped to 2 px below the top.
        if (isLadderTop(tiles[row][leftCol]) && !isLadderTop(heldTile) && player.y < row * 16 + 2 + 16 && player.y > row * 16 + 2 - 10) {
            player.y = row * 16 + 2;
            heldTile = tiles[row][leftCol];
            return true;
        }
        if (isLadderTop(tiles[row][rightCol]) && !isLadderTop(heldTile) && player.y < row * 16 + 2 + 16 && player.y > row * 16 + 2 - 10) {
            player.y = row * 16 + 2;
            heldTile = tiles[row][rightCol];
            return true;
        }
        // Ladder tops are also climbable, so this branch can store one of them in heldTile as
        // well.
        if (isClimbableTile(tiles[row][leftCol])) {
            heldTile = tiles[row][leftCol];
            return false;
        }
        if (isClimbableTile(tiles[row][rightCol])) {
            heldTile = tiles[row][rightCol];
            return false;
        }

        return true;
    }

    /**
     * Every ladder-top id and both vine ids are also in this list.
     */
    private final boolean isClimbableTile(int tile) {
        return tile == 68 || tile == 69 || tile == 60 || tile == 57 || tile == 75 || tile == 64 || tile == 90 || tile == 79 || tile == 20 || tile == 32;
    }

    private final boolean isVineTile(int tile) {
        return tile == 20 || tile == 32;
    }

    private final boolean isLadderTop(int tile) {
        return tile == 60 || tile == 57 || tile == 64;
    }

    /**
     * Looks for ids 1, 2 or 14 in a 3×3 block around the head. When a cell's bottom edge lies
     * within 23 px above the feet (y − 23 ≤ bottom ≤ y), y is pushed to bottom + 23. For example,
     * bottom 160 with y 170 gives y 183. The fixed 23 is used instead of player.height.
     */
    public final boolean hitCeiling(Player2 player) {
        int row = (player.y - player.height) / 16 - 1;
        int r2 = row + 2;
        int col = player.x / 16 - 1;
        int c2 = col + 2;

        if (row < 0) {
            row = 0;
        } else if (r2 > tiles.length - 1) {
            r2 = tiles.length - 1;
        }

        if (col < 0) {
            col = 0;
        } else if (c2 > tiles[0].length - 1) {
            c2 = tiles[0].length - 1;
        }

        for (int i = row; i <= r2; i++) {
            int tileTop = i * 16 + 16;
            for (int j = col; j <= c2; j++) {
                int tileLeft = j * 16;
                int tileType = tiles[i][j];
                if (!(tileType == 1 || tileType == 2 || tileType == 14)) {
                    continue;
                }
                if (player.x + 14 <= tileLeft || player.x >= tileLeft + 16 - 5 || player.y - 23 > tileTop || player.y < tileTop) {
                    continue;
                }
                player.y = tileTop + 23;
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false and pushes the player flush against a wall when a blocking cell (ids 1, 2,
     * 12–15, 34, 36 or 119) in the 3×3 block around the feet is in reach on the facing side. On
     * level 1, touching 34 or 119 this way also starts an event. It returns true when nothing
     * blocks.
     */
    public final boolean canMoveTo(Player2 player, int direction) {
        switch (direction) {
            case 1: {
                // The direction argument is used only for the map-edge clamp. Tile collision uses
                // player.facing.
                if (player.x <= 0) {
                    player.x = 0;
                    return false;
                }
                break;
            }
            case 2: {
                // Keeps a 16 px wide player inside the map. For example, 60 columns allow x up to
                // 944.
                if (player.x >= tiles[0].length * 16 - 16) {
                    player.x = tiles[0].length * 16 - 16;
                    return false;
                }
                break;
            }
        }

        int row = player.y / 16 - 1;
        int r2 = row + 2;
        int col = player.x / 16 - 1;
        int c2 = col + 2;

        if (row < 0) {
            row = 0;
        }
        if (r2 > tiles.length - 1) {
            r2 = tiles.length - 1;
        }
        if (col < 0) {
            col = 0;
        }
        if (c2 > tiles[0].length - 1) {
            c2 = tiles[0].length - 1;
        }

        for (int i = row; i <= r2; i++) {
            int tileTop = i * 16;
            for (int j = col; j <= c2; j++) {
                int tileType = tiles[i][j];

                if (!(tileType == 1 || tileType == 2 || tileType >= 12 && tileType <= 15 || tileType == 34 || tileType == 36 || tileType == 119)) {
                    continue;
                }

                int tileLeft = j * 16;
                switch (player.facing) {
                    case 1: { // Moving left
                        // Left wall: the player's left side, with 6 px of reach, overlaps the
                        // cell, and the feet are at least 6 px below its top. x moves to the
                        // cell's right edge. For example, a cell at 96 with x 110 gives 104 ≤ 112,
                        // so x becomes 112.
                        if (player.x - 6 <= tileLeft + 16 && player.x >= tileLeft) {
                            if (player.y >= tileTop + 6 && player.y - 10 <= tileTop + 16) {
                                player.x = tileLeft + 16;
                                if (game.level == 1) {
                                    if (tileType == 34) {
                                        game.startEvent((byte) 2);
                                    } else if (tileType == 119) {
                                        game.startEvent((byte) 6);
                                    }
                                }
                                return false;
                            }
                        }
                        break;
                    }
                    case 2: { // Moving right
                        // Right wall: x + 21 reaches the cell's left side while x is not past it,
                        // and x moves to left − 15. For example, a cell at 160 with x 140 gives
                        // 161 ≥ 160, so x becomes 145.
                        if (player.x + 15 + 6 >= tileLeft && player.x <= tileLeft) {
                            if (player.y >= tileTop + 4 && player.y - 20 < tileTop + 16) {
                                player.x = tileLeft - 15;
                                if (game.level == 1) {
                                    // Moving right, event 2 fires only for a 34 cell whose left
                                    // edge is below x 160. Moving left, it fires for any 34 cell.
                                    if (tileType == 34 && tileLeft < 160) {
                                        game.startEvent((byte) 2);
                                    } else if (tileType == 119) {
                                        game.startEvent((byte) 6);
                                    }
                                }
                                return false;
                            }
                        }
                        break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The same three ids sit in the middle row of layout.
     */
    private final boolean isPickup(int tile) {
        return tile == 102 || tile == 103 || tile == 104;
    }

    private final boolean isKeyTile(int tile) {
        return tile == 120;
    }

    private final boolean isTrap(int tile) {
        return tile >= 126 && tile <= 129;
    }

    /**
     * Runs on every frame a player touches a supported trap. Without the key it starts event 7.
     * With the key but traps not yet cleared, it starts event 9.
     */
    private final void unlockExit() {
        int exitX = 0;
        int exitY = 0;
        // Both the key and every rescued baby are required. All trap tiles 126–129 are cleared.
        // The door opens at the last 126 found in row-major order, or to (0, 0) if there is
        // none.
        if (keyCollected && game.traps.isCleared()) {
            for (int i = 0; i < tiles.length; ++i) {
                for (int j = 0; j < tiles[0].length; ++j) {
                    if (!isTrap(tiles[i][j])) {
                        continue;
                    }
                    if (tiles[i][j] == 126) {
                        exitX = j * 16;
                        exitY = i * 16;
                    }
                    tiles[i][j] = 0;
                }
            }
            // Explosion kind 2 is placed at the door spot found by the scan above.
            game.explosions.addExplosion(exitX, exitY, 2);
        } else if (!keyCollected) {
            game.startEvent((byte) 7);
        } else {
            game.startEvent((byte) 9);
        }
    }

    private final void markKeyTaken() {
        keyCollected = true;
    }

    /**
     * On level 1 the first pickup also starts event 3. The test reads itemCount before it is
     * incremented.
     */
    private final void collectItem() {
        if (itemCount == 0 && game.level == 1) {
            game.startEvent((byte) 3);
        }
        ++itemCount;
    }

    // Swaps tile ids across the whole map according to the door tile that was triggered.
    private final void convertTiles(int eventId) {
        int rowCount = tiles.length;
        int columnCount = tiles[0].length;
        for (int row = 0; row < rowCount; ++row) {
            for (int column = 0; column < columnCount; ++column) {
                // The switch is chosen by the door id. A door id of 35 matches no case and leaves
                // the map as it is. Each cell is rewritten at most once per call, so with door 36,
                // 60 becomes 73 and does not go on to 60 again.
                switch (eventId) {
                    // Door 34 and door 37 share many pairs (14→25, 47→36, 62–66 and 72–75), and
                    // door 36 maps most of them back, such as 25→14 and 77→62.
                    case 34: {
                        switch (tiles[row][column]) {
                            case 14: {
                                tiles[row][column] = 25;
                                break;
                            }
                            case 23: {
                                tiles[row][column] = 12;
                                break;
                            }
                            case 47: {
                                tiles[row][column] = 36;
                                break;
                            }
                            case 62: {
                                tiles[row][column] = 77;
                                break;
                            }
                            case 63: {
                                tiles[row][column] = 86;
                                break;
                            }
                            case 64: {
                                tiles[row][column] = 87;
                                break;
                            }
                            case 65: {
                                tiles[row][column] = 88;
                                break;
                            }
                            case 66: {
                                tiles[row][column] = 70;
                                break;
                            }
                            case 71: {
                                tiles[row][column] = 69;
                                break;
                            }
                            case 72: {
                                tiles[row][column] = 59;
                                break;
                            }
                            case 73: {
                                tiles[row][column] = 60;
                                break;
                            }
                            case 74: {
                                tiles[row][column] = 61;
                                break;
                            }
                            case 75: {
                                tiles[row][column] = 76;
                                break;
                            }
                        }
                        break;
                    }
                    case 36: {
                        switch (tiles[row][column]) {
                            case 12: {
                                tiles[row][column] = 23;
                                break;
                            }
                            case 15: {
                                tiles[row][column] = 26;
                                break;
                            }
                            case 25: {
                                tiles[row][column] = 14;
                                break;
                            }
                            case 45: {
                                tiles[row][column] = 34;
                                break;
                            }
                            case 48: {
                                tiles[row][column] = 37;
                                break;
                            }
                            case 59: {
                                tiles[row][column] = 72;
                                break;
                            }
                            case 60: {
                                tiles[row][column] = 73;
                                break;
                            }
                            case 61: {
                                tiles[row][column] = 74;
                                break;
                            }
                            case 69: {
                                tiles[row][column] = 71;
                                break;
                            }
                            case 70: {
                                tiles[row][column] = 66;
                                break;
                            }
                            case 76: {
                                tiles[row][column] = 75;
                                break;
                            }
                            case 77: {
                                tiles[row][column] = 62;
                                break;
                            }
                            case 79: {
                                tiles[row][column] = 92;
                                break;
                            }
                            case 80: {
                                tiles[row][column] = 93;
                                break;
                            }
                            case 86: {
                                tiles[row][column] = 63;
                                break;
                            }
                            case 87: {
                                tiles[row][column] = 64;
                                break;
                            }
                            case 88: {
                                tiles[row][column] = 65;
                                break;
                            }
                            case 89: {
                                tiles[row][column] = 110;
                                break;
                            }
                            case 90: {
                                tiles[row][column] = 81;
                                break;
                            }
                        }
                        break;
                    }
                    case 37: {
                        switch (tiles[row][column]) {
                            case 14: {
                                tiles[row][column] = 25;
                                break;
                            }
                            case 26: {
                                tiles[row][column] = 15;
                                break;
                            }
                            case 32: {
                                tiles[row][column] = 33;
                                break;
                            }
                            case 45: {
                                tiles[row][column] = 34;
                                break;
                            }
                            case 47: {
                                tiles[row][column] = 36;
                                break;
                            }
                            case 62: {
                                tiles[row][column] = 77;
                                break;
                            }
                            case 63: {
                                tiles[row][column] = 86;
                                break;
                            }
                            case 64: {
                                tiles[row][column] = 87;
                                break;
                            }
                            case 65: {
                                tiles[row][column] = 88;
                                break;
                            }
                            case 66: {
                                tiles[row][column] = 70;
                                break;
                            }
                            case 72: {
                                tiles[row][column] = 59;
                                break;
                            }
                            case 73: {
                                tiles[row][column] = 60;
                                break;
                            }
                            case 74: {
                                tiles[row][column] = 61;
                                break;
                            }
                            case 75: {
                                tiles[row][column] = 76;
                                break;
                            }
                            case 81: {
                                tiles[row][column] = 90;
                                break;
                            }
                            case 91: {
                                tiles[row][column] = 78;
                                break;
                            }
                            case 92: {
                                tiles[row][column] = 79;
                                break;
                            }
                            case 93: {
                                tiles[row][column] = 80;
                                break;
                            }
                            case 110: {
                                tiles[row][column] = 89;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Digit d is the 7 × 7 frame at source x 7·d of the number strip. For example, 5 is at x 35.
     */
    private final void drawDigit(Graphics graphics, int x, int y, int digit) {
        GameUtils.drawImageClipped(graphics, numberImage, x, y, digit * 7, 0, 7, 7);
    }

    /**
     * Draws number right-aligned in total slots of 7 px, padded with zeros. For example, 42 with
     * total 3 draws 0, 4 and 2 at baseX, baseX + 7 and baseX + 14. Digits beyond total are
     * dropped.
     */
    private void drawNumber(Graphics g, int number, int total, int baseX, int baseY) {
        int[] digits = new int[total];
        int num = number;
        int currentIndex = 0;

        // Initialize array
        for (int i = digits.length - 1; i >= 0; i--) {
            digits[i] = 0;
        }

        // Extract digits
        while (num != 0 && currentIndex < digits.length) {
            // The lowest digit goes into index 0. A number of 0 skips the loop and draws all
            // zeros.
            digits[currentIndex] = num % 10;
            num /= 10;
            currentIndex++;
        }

        // Draw digits
        for (int i = digits.length - 1; i >= 0; i--) {
            // The last index is drawn leftmost, so the highest digit comes first.
            drawDigit(g, baseX + 7 * ((digits.length - 1) - i), baseY, digits[i]);
        }
    }

}

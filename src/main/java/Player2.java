import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player2 extends Sprite {

    // constants
    private static final int JUMP_VELOCITY = -16;
    private static final int FALL_SPEED = 3;
    private static final int MAX_FALL_SPEED = 10;

    private static final int PERSON_WIDTH = 18;
    private static final int PERSON_HEIGHT = 23;

    private static final int STATE_WALK = 1;
    private static final int STATE_FALL = 3;
    private static final int STATE_LIFT = 6;
    private static final int STATE_GROUNDED = 4;
    private static final int STATE_JUMPING = 2;
    private static final int STATE_CLIMB = 5;
    private static final int STATE_SIDE_JUMP = 7;
    private static final int STATE_VINE = 8;

    // assets
    private Image runImage;
    private Image jumpImage;
    private Image climbImage;
    private Image getImage;
    private Image getRunImage;

    public int hitPoints;
    public int hitTimer;
    private int frameCounter;
    private int savedFacing;
    private int carriedType;
    public int velocityY;
    private boolean steering;
    private boolean climbing;
    public static boolean riding;
    public static boolean armed;
    private int[] savedPos = new int[4];
    private int lastColumn; // column where a jump off a ladder started

    //================================================
    // load sprite sheets
    //================================================
    public Player2() {
        if (runImage == null)  runImage  = ImageUtils.loadImage("/images/run.png");
        if (jumpImage == null) jumpImage = ImageUtils.loadImage("/images/jump.png");
        if (climbImage == null) climbImage = ImageUtils.loadImage("/images/climb.png");
        if (getImage == null) getImage = ImageUtils.loadImage("/images/get.png");
        if (getRunImage == null) getRunImage = ImageUtils.loadImage("/images/getRun.png");
    }
    //================================================
    // reset the player and place it at the level's start
    //================================================
    public final void updatePosition() {
        reset();// reset settings

        setIdleState();// set idle state
        switch (game.level) {// set position per level
            case 1: x = 10;  y = 336; moveRight();break;
            case 2: x = 464; y = 336; moveLeft(); break;
            case 3: x = 10;  y = 320; moveRight();break;
            case 4: x = 464; y = 336; moveLeft(); break;
            case 5: case 6: case 7: x = 10; y = 336;moveRight();break;
            case 8: x =   0; y = 304;moveRight();break;
            case 9: x = 10;  y = 336;moveRight();break;
        }
        // This stores the start facing as the one to restore after a later climb.
        savedFacing = facing;
    }
    //================================================
    // restore the last saved position
    //================================================
    public void restoreState() {
        // A saved x of 0 is taken as "nothing saved", so a position saved at x = 0 (level 8 starts
        // there) is never restored.
        if (savedPos[0] != 0) {
            x = savedPos[0];
            y = savedPos[1];
            levelData.scrollX = savedPos[2];
            levelData.scrollY = savedPos[3];
        }
    }

    //================================================
    // reset fields
    //================================================
    private final void reset() {
        // 25 frames of invincibility. takeDamage does not check hitTimer itself.
        hitTimer = 25;// invincibility time
        init();
        this.hitPoints = 3;
        steering = false;
        climbing = false;

        // riding and armed are static, so this also clears them for every other Player2.
        riding = false;
        armed = false;
    }
    //================================================
    // update rider, jumps, and rendering
    //================================================
    public final void render(Graphics g) {
        if (!active) {
            if (game.lives > 0) {

                frameCounter++;
                // Respawn happens on the 21st inactive frame, and only while game.lives is
                // positive.
                if (frameCounter > 20) {// wait between
                    frameCounter = 0;
                    updatePosition();// restart game
                    // updatePosition first places the player at the level start and sets hitPoints
                    // to 3. This call then moves the player to the last saved spot, if any.
                    restoreState();
                    game.explosions.addExplosion(x, y, 1);
                }
            }
        }else {// sprite active
            switch (state) {// per state

                case STATE_WALK:
                    if(armed && carriedType !=-1) {
                        width = PERSON_WIDTH;
                        height = PERSON_HEIGHT;
                        //--------------------------
                        //show rider
                        //--------------------------
                        if(hitTimer % 3 > 0 || hitTimer <= 0) {// blink while invincible
                            switch (facing) {
                                case 1: ImageUtils.drawImageTiled(g, getRunImage, levelData.toScreenX(x), levelData.toScreenY(y) - height, width*frame,  0, width, height);break;
                                case 2: ImageUtils.drawImageClipped(g, getRunImage, levelData.toScreenX(x), levelData.toScreenY(y) - height, width*frame,  0, width, height);break;
                            }
                        }
                        drawCarried(g, carriedType);
                    }else {
                        width = PERSON_WIDTH-1;
                        height = PERSON_HEIGHT;
                        //show rider
                        switch (facing) {
                            case 1: ImageUtils.drawImageTiled(g, runImage, levelData.toScreenX(x), levelData.toScreenY(y)-height, width*frame,  0, width, height);break;
                            case 2: ImageUtils.drawImageClipped(g, runImage,levelData.toScreenX(x), levelData.toScreenY(y) - height, width*frame,  0, width, height);break;
                        }
                        // Only unarmed walking keeps the player attached to the enemy being
                        // ridden.
                        game.enemies.updateRiding(this);
                    }
                    //animate, check for falling, then move
                    animate(2);saveState();
                    moveHorizontal();
                    break;

                case STATE_JUMPING:
                case STATE_SIDE_JUMP:
                    width = PERSON_WIDTH;
                    height = PERSON_HEIGHT;

                    // Gravity is added before the move. A jump from -16 moves -13, -10, -7, -4, -1
                    // (35 px up) and then falls 2, 5, 8, then 10 per frame at most.
                    velocityY += FALL_SPEED;
                    if (velocityY > MAX_FALL_SPEED) velocityY = MAX_FALL_SPEED;
                    moveY(velocityY);

                    if (levelData.hitCeiling(this)) {// hit ceiling
                        // After bumping the ceiling the player moves down at once, and the landing
                        // checks below start running because velocityY is no longer negative.
                        velocityY = 2;
                    }
                    //only when jumping off a ladder
                    if (STATE_SIDE_JUMP == state) {
                        steering = false;
                        moveHorizontal();
                        // grab a ladder again only after leaving the starting column
                        if (lastColumn != x / 16 && levelData.catchesVine(this)) {
                            savedFacing = facing;
                            // Like the landing case below, this clears climbing, so the player
                            // stays still on the ladder until up or down is pressed.
                            state = STATE_VINE;
                            velocityY = 0;
                            steering = false;
                            climbing = false;
                            onStateChange();// switch to animation
                        }
                    }
                    //landing
                    if (velocityY >= 0) {
                        if (!levelData.isInAir(this)) {
                            if (!steering) {//stand
                                setIdleState();
                            } else {//keep walking
                                state = STATE_WALK;
                                velocityY = 0;
                                onStateChange();
                            }
                        }else {
                            game.enemies.updateRiding(this);
                        }
                        if (levelData.catchesVine(this)) {// vine reached
                            savedFacing = facing;
                            state = STATE_VINE;
                            velocityY = 0;
                            steering = false;
                            climbing = false;
                            onStateChange();// switch to animation
                        }
                    }

                    if (steering) {// jumping
                        moveHorizontal();
                    }
                    //show jump
                    switch (facing) {
                        case 1:
                            // Column 0 of the jump sheet is the rising frame and the next column
                            // is the falling frame. STATE_FALL always uses the falling frame.
                            if (velocityY < 0) {
                                ImageUtils.drawImageTiled(g, jumpImage, levelData.toScreenX(x),
                                        levelData.toScreenY(y) - height, 0, 0, width, height);
                            } else {
                                ImageUtils.drawImageTiled(g, jumpImage, levelData.toScreenX(x),
                                        levelData.toScreenY(y) - height, width, 0, width, height);
                            }break;
                        case 2:
                            if (velocityY < 0) {
                                ImageUtils.drawImageClipped(g, jumpImage, levelData.toScreenX(x),
                                        levelData.toScreenY(y) - height, 0, 0, width, height);
                            } else {
                                ImageUtils.drawImageClipped(g, jumpImage, levelData.toScreenX(x),
                                        levelData.toScreenY(y) - height, width, 0, width, height);
                            }break;
                    }break;

                case STATE_FALL:
                    width = PERSON_WIDTH;
                    height = PERSON_HEIGHT;
                    //show falling
                    switch (facing) {
                        case 1: ImageUtils.drawImageTiled(g, jumpImage, levelData.toScreenX(x),
                                levelData.toScreenY(y) - height, width, 0, width, height);break;
                        case 2: ImageUtils.drawImageClipped(g, jumpImage, levelData.toScreenX(x),
                                levelData.toScreenY(y) - height, width, 0, width, height);break;
                    }
                    if(armed)drawCarried(g, carriedType);

                    // A false result from isInAir is the landing test here: the player goes
                    // idle when it is false and keeps falling while it is true.
                    if (!levelData.isInAir(this)) {
                        setIdleState();//grounded
                    }else {// gravity
                        velocityY += FALL_SPEED;
                        if (velocityY > MAX_FALL_SPEED) velocityY = MAX_FALL_SPEED;
                        moveY(velocityY);
                        game.enemies.updateRiding(this);
                    }break;

                case STATE_GROUNDED:
                    if(armed) {
                        width = PERSON_WIDTH;
                        height = PERSON_HEIGHT;
                        if(hitTimer % 3 > 0 || hitTimer <= 0) {// blink while invincible
                            switch (facing) {
                                case 1: ImageUtils.drawImageTiled(g, getRunImage, levelData.toScreenX(x), levelData.toScreenY(y) - height, width,  0, width, height);break;
                                case 2: ImageUtils.drawImageClipped(g, getRunImage, levelData.toScreenX(x), levelData.toScreenY(y) - height, width,  0, width, height);break;
                            }
                        }
                        drawCarried(g, carriedType);
                    }else {
                        width = PERSON_WIDTH-1;
                        height = PERSON_HEIGHT;
                        if(hitTimer % 3 > 0 || hitTimer <= 0) {// blink while invincible
                            switch (facing) {
                                case 1: ImageUtils.drawImageTiled(g, runImage, levelData.toScreenX(x), levelData.toScreenY(y) - height, width,  0, width, height);break;
                                case 2: ImageUtils.drawImageClipped(g, runImage, levelData.toScreenX(x), levelData.toScreenY(y) - height, width,  0, width, height);break;
                            }
                        }
                    }
                    saveState();
                    break;

                case STATE_CLIMB:
                    width = PERSON_WIDTH - 2;
                    height = PERSON_HEIGHT;
                    // climbing up or down a ladder
                    ImageUtils.drawImageClipped(g, climbImage, levelData.toScreenX(x),
                            levelData.toScreenY(y) - height, width*frame,  0, width, height);

                    if (climbing) {
                        animate(2);// animate climbing
                        if (levelData.canClimbOn(this)) {climbStep();}
                        if (levelData.canStepOff(this)) {
                            // The facing saved when the climb began is restored once the player
                            // can go down off the ladder.
                            facing = savedFacing;
                            setIdleState();
                        }
                    }break;

                case STATE_LIFT:
                    width = PERSON_WIDTH+2;
                    height = PERSON_HEIGHT- 3;
                    //--------------------------
                    //show pick up
                    //--------------------------
                    if(hitTimer % 3 > 0 || hitTimer <= 0) {// blink while invincible
                        switch (facing) {
                            case 1: ImageUtils.drawImageTiled(g, getImage, levelData.toScreenX(x), levelData.toScreenY(y) - height, width*frame,  0, width, height);break;
                            case 2: ImageUtils.drawImageClipped(g, getImage, levelData.toScreenX(x), levelData.toScreenY(y) - height, width*frame,  0, width, height);break;
                        }
                    }
                    // Once the pickup animation reaches frame 1, the ridden enemy is taken. A
                    // result of -1 means nothing was taken, and the player stays unarmed.
                    if (frame >= 1) {// take the ridden enemy as a throwable
                        carriedType = game.enemies.removeRiddenEnemy(this);
                        if(carriedType != -1) armed = true;
                        setIdleState();
                    } else deactivate();break;

                case STATE_VINE:
                    width = PERSON_WIDTH - 2;
                    height = PERSON_HEIGHT;

                    ImageUtils.drawImageClipped(g, climbImage, levelData.toScreenX(x),
                            levelData.toScreenY(y) - height, width*frame,  0, width, height);

                    if (climbing) {
                        animate(2);// animate climbing
                        if (levelData.canClimbVine(this)) {climbStep();}
                        else if (facing == 4) {// reached the lower end
                            facing = savedFacing;
                            setIdleState();
                        }
                    }break;
            }// end of switch

            // Invincibility counts down only while the player is active, one step per rendered
            // frame.
            if(hitTimer > 0)hitTimer--;
        }
    }
    //================================================
    // draw the carried item above the head
    //================================================
    private final void drawCarried(Graphics g, int item) {
        switch (item) {
            case 1:
                if (facing == 1) {
                    // The carried item is drawn 15 px above the head. The source offsets 48, 51
                    // and 16 pick a fixed column in each sheet. Items 2 and 3 mirror opposite to
                    // item 1 for the same facing.
                    ImageUtils.drawImageClipped(g, Enemy.enemy1Image, levelData.toScreenX(x),
                            levelData.toScreenY(y) - height - 15, 48, 0, 16, 17);
                } else {
                    ImageUtils.drawImageTiled(g, Enemy.enemy1Image, levelData.toScreenX(x),
                            levelData.toScreenY(y) - height - 15, 48, 0, 16, 17);
                }break;
            case 2:
                if (facing == 1) {
                    ImageUtils.drawImageTiled(g, Enemy.enemy2Image, levelData.toScreenX(x),
                            levelData.toScreenY(y) - height - 15, 51, 0, 17, 17);
                } else {
                    ImageUtils.drawImageClipped(g, Enemy.enemy2Image, levelData.toScreenX(x),
                            levelData.toScreenY(y) - height - 15, 51, 0, 17, 17);
                }break;
            case 3:
                if (facing == 1) {
                    ImageUtils.drawImageClipped(g, Enemy.boxImage, levelData.toScreenX(x),
                            levelData.toScreenY(y) - height - 15, 16, 0, 16, 16);
                } else {
                    ImageUtils.drawImageTiled(g, Enemy.boxImage, levelData.toScreenX(x),
                            levelData.toScreenY(y) - height - 15, 16, 0, 16, 16);
                }break;
        }
    }

    //================================================
    // start falling, or save the current position
    //================================================
    private final void saveState() {
        // A false isInAir, or riding, counts as supported, so the position is saved as the
        // respawn point. Otherwise the player starts falling.
        if(riding || !levelData.isInAir(this)) {
            // A tile that has just killed the player is no safe spot to respawn on.
            if(!active) return;
            savedPos[0] = x; savedPos[1] = y;
            savedPos[2] = levelData.scrollX; savedPos[3] = levelData.scrollY;
        }else {
            startFall();
        }
    }

    private final void startFall() {
        if(state != STATE_FALL) {
            state = STATE_FALL;
            // velocityY is set only on entry to STATE_FALL, so repeated calls while already
            // falling do not reset the fall speed.
            velocityY = 3;
        }
    }

    /**
     * x and y here are the parameters, not the fields. The item starts 15 px above them, level
     * with the carried sprite.
     */
    private final void fireProjectile(int x, int y) {//throw something
        Bonus bonus = new Bonus();
        bonus.type = carriedType;
        switch(carriedType) {//set position, size and speed per item
            case 1:
                bonus.x = x; bonus.y = y - 15; bonus.width = 16; bonus.height = PERSON_HEIGHT-6; bonus.animTimer = -10;bonus.speed = 5;
                break;
            case 2:
                bonus.x = x; bonus.y = y - 15; bonus.width = 16; bonus.height = PERSON_HEIGHT-6; bonus.animTimer = -10;bonus.speed = 6;
                break;
            case 3://box
                bonus.x = x; bonus.y = y - 15; bonus.width = 16; bonus.height = 16; bonus.animTimer = -12;bonus.speed = 7;
                break;
        }
        bonus.dir = facing;
        game.effects.addEffect(bonus);
    }
    //================================================
    // handle player movement and tile collision
    //================================================
    private final void moveHorizontal() {
        // move left or right states
        if (levelData.canMoveTo(this, facing)) {
            switch (facing) {
                // Facing 1 moves x by -6 and facing 2 by +6. The bounds keep x within 0..480, so a
                // player at x = 3 does not move left.
                case 1:if (x >= 6) {moveX(-6);}break;
                case 2:if (x + 6 <= 480) {moveX(6);}break;
            }
        }
    }

    private final void climbStep() {// climb ladder
        switch (facing) {
            // Facing 3 climbs up and facing 4 climbs down, 6 px per frame while climbing is set.
            case 3: moveY(-6);break;
            case 4: moveY(6);break;
        }
    }
    //================================================
    // take damage
    //================================================
    public final void takeDamage(int damage) {
        if(active) {
            game.flagRedFlash();
            // Hit points can go below 0 when damage exceeds those left. Any value of 0 or less
            // counts as death.
            hitPoints -= damage;
            if (hitPoints <= 0) {
                game.enterCaughtState();
                remove();// dead state
                game.explosions.addExplosion(x, y, 1);
            } else hitTimer = 25;
        }
    }

    public final void setIdleState() {// set facing idle
        state = STATE_GROUNDED;
        onStateChange();
        velocityY = 0;
    }
    //================================================
    // game actions and keypad digits:
    // up/2, left/4, right/6, down/8, fire/5, 1 and 3 jump sideways
    //================================================
    public final void onKeyPressed(int key) {
        if (!active)return;
        // Keys are MIDP game actions (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8) or keypad codes ('1'
        // to '8' are 49 to 56).
        switch (state) {
            case STATE_JUMPING:// steer in the air
                switch (key) {
                case 2:case 52:moveLeft();steering = true;break;
                case 5:case 54:moveRight();steering = true;break;		}break;

            case STATE_GROUNDED:
                switch (key) {
                case 1:case 50: //up
                    // An armed player cannot climb or jump.
                    if(armed) return;
                    if(levelData.canClimb(this, 3)) {
                        savedFacing = facing;
                        startClimb();
                        climbUp();
                    }else startJump();
                    break;

                case 2:case 52://Left
                    // The state changes to STATE_WALK without onStateChange, so frame and timing
                    // are not reset as they are for the other states.
                    moveLeft();state = STATE_WALK;break;
                case 5:case 54: //Right
                    moveRight();state = STATE_WALK;break;

                case 6:case 56: //down
                    // Climbing down is refused while riding or armed.
                    if(!riding && !armed) {
                        if(levelData.canClimb(this, 4)) {
                            savedFacing = facing;
                            startClimb();
                            climbDown();
                        }
                        break;
                    }
                    return;

                case 8:case 53: //fire
                    // Fire while riding starts the pickup animation. Fire while armed throws the
                    // item and clears armed.
                    if(riding) {
                        riding = false;
                        state = STATE_LIFT;
                        break;
                    }
                    if(armed) {
                        armed = false;
                        fireProjectile(x, y);// throw the carried item
                    }break;

                case 49:startSideJump();moveLeft();break;
                case 51:startSideJump();moveRight();break;
            }break;

            case STATE_CLIMB:// climb
            case STATE_VINE:
                switch (key) {
                case 1: case 50://Up
                    climbing = true;climbUp();break;
                case 6: case 56://Down
                    climbing = true;
                    climbDown();break;
                // The start column is recorded so that STATE_SIDE_JUMP catches no vine until the
                // player has left this column.
                case 49: lastColumn = x / 16; startSideJump();moveLeft();break;//jump off left
                case 51: lastColumn = x / 16; startSideJump();moveRight();break;//jump off right
                }break;
        }
    }

    private final void startJump() {
        steering = false;
        state = STATE_JUMPING;
        velocityY = JUMP_VELOCITY;
        onStateChange();
    }

    private final void startSideJump() {
        steering = false;
        state = STATE_SIDE_JUMP;
        velocityY = JUMP_VELOCITY;
        onStateChange();
    }

    private final void startClimb() {
        state = STATE_CLIMB;
        climbing = true;
        onStateChange();
    }
    //================================================
    // high jump
    //================================================
    public final void startHighJump() {
        startJump();
        // This overrides the -16 set by startJump. Moves go -17, -14, -11, -8, -5, -2, a rise of
        // 57 px.
        velocityY = -20;
    }
    //================================================
    // stop walking/steering/climbing when key released
    //================================================
    public final void onKeyReleased(int key) {
        if(active) {
            switch (state) {
                case STATE_WALK:
                    setIdleState();
                    break;
                case STATE_JUMPING:
                    // Once steering is cleared the player stops drifting sideways, and landing
                    // leads to idle instead of walking.
                    steering = false;
                    break;
                case STATE_VINE:
                case STATE_CLIMB:
                    // Climbing stops when the key is released, but the climb state is kept.
                    climbing = false; // stop climbing
                    break;
            }
        }
    }
}

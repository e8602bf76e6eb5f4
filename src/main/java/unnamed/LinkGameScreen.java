/*
 * Runs a tile-matching puzzle on a 176x208 canvas as a tick-driven state machine: update advances
 * the logic, render draws the same state, and onKeyPressed mostly sets flags or moves the cursor
 * for update to act on. The state field goes from 0 (new game) to 5 (lay out a level) to 3 (play).
 * From play it goes either to 6 (next level, back through 5) or to 1 (name entry, score save,
 * ranking) and then 4 (return to the owner's menu screen). A message box, a pause menu with a
 * sound setting, and a help sub-screen each take priority over play while active. Board holds
 * grid, cursor, selections and hints, LevelConfig holds score, time and item counts, and the timer
 * field paces both the match-path animation and the message box.
 */
package unnamed;

import Engine.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 连连看游戏主屏幕。继承自 {@link Screen}。
 */
public final class LinkGameScreen extends Screen {

    /** 牌面图片精灵。 */
    public Sprite[] cardImages = new Sprite[36];

    /** 数字图片精灵(0-9)。 */
    public Sprite[] digitImages = new Sprite[10];

    /** 背景图片。 */
    public Image backImage = null;

    /** 提示图片。 */
    public Image promptImage = null;

    /** 光标图片。 */
    public Image cursorImage = null;

    /** 菜单图片。 */
    public Image[] menuImages = new Image[2];

    /** 棋盘对象。 */
    public Board board = null;

    /** 关卡配置。 */
    public LevelConfig stats = null;

    /** 累计分数。 */
    public int totalScore = 0;

    /** 光标闪烁状态。 */
    public boolean cursorBlink = false;

    /** 选择闪烁状态。 */
    public boolean selectBlink = false;

    /** 提示框闪烁状态。 */
    public boolean hintBlink = false;

    /** 闪烁周期。 */
    public int blinkPeriod = 29;

    /** 当前闪烁计数。 */
    public int blinkCounter = 0;
    /** 消息与路径显示计时器。 */
    public int timer = 0;

    /**
     * True while the matched path is drawn in place of the selection frames; while set, game keys
     * are ignored and update counts timer up to 4 before hiding it.
     */
    public boolean pathVisible = false;

    /** 路径起始点 (x1,y1)。 */
    public IntPair pathStart = new IntPair();

    /** 路径转折点 A (x2,y2)。 */
    public IntPair pathCornerA = new IntPair();

    /** 路径转折点 B (x3,y3)。 */
    public IntPair pathCornerB = new IntPair();

    /** 路径终点 (x4,y4)。 */
    public IntPair pathEnd = new IntPair();

    /** 临时坐标对,路径计算中使用。 */
    public IntPair tmpPoint = new IntPair();

    /** 时钟最大刻度数(时间条总长)。 */
    public int maxTime = 10;
    /** 单个数字字符宽度。 */
    public int digitWidth;

    /** 是否请求洗牌。 */
    public boolean shuffleRequested = false;

    /** 是否处于选择模式(高亮可消对)。 */
    public boolean hintVisible = false;

    /** 是否请求提示。 */
    public boolean hintRequested = false;
    /** 消息文本。 */
    public String messageText;
    /** 消息是否激活。 */
    public boolean messageActive = false;
    /** 消息显示时长(帧数)。 */
    public int messageDuration;

    /** 消息文本宽度。 */
    public int messageWidth;

    /** 消息框宽度。 */
    public int boxWidth;

    /** 消息框高度。 */
    public int boxHeight = MainCanvas2.smallFont.getHeight() + 30;
    /** 消息框 X 坐标。 */
    public int boxX;

    /** 消息框 Y 坐标。 */
    public int boxY;
    /** 姓名输入框引用。 */
    public NameInputBox nameInput;

    /** 默认玩家姓名。 */
    public static String defaultName = "匿名";

    /** 高分存储引用。 */
    public HighScores scoreStore;

    /** 中文数字映射表。 */
    public static final String[] chineseNumerals = {
        "一", "二", "三", "四", "五", "六", "七"
    };

    /** 是否需要在下一帧开始播放背景音乐。 */
    public boolean musicPending = false;
    /** 当前状态机状态。 */
    public int state = 0;
    /** 子状态码。 */
    public int subState = 0;
    /**
     * True while the pause menu shows the sound on/off prompt; LEFT and RIGHT then toggle musicOn
     * and UP/DOWN no longer move menuIndex.
     */
    public boolean inSettings = false;
    /**
     * Current sound choice, first read from the player's mute flag in load; in state 3 update
     * starts or releases the looping music to match it.
     */
    public boolean musicOn = true;
    /**
     * Copy of musicOn taken when the sound setting opens; the back key restores it so an
     * uncommitted toggle is undone.
     */
    public boolean savedMusicOn = true;
    /**
     * Highlighted pause-menu item, 0 to 3, matching the cases of menuAction.
     */
    public int menuIndex = 0;
    /**
     * Height and width of one row of the menu image strip, set by initMenu.
     */
    public int menuItemHeight = 0;
    public int menuItemWidth = 0;
    /**
     * Top y of each of the four menu items, filled in by initMenu.
     */
    public int[] menuItemY = new int[4];
    /** 游戏内暂停菜单显示状态。 */
    private boolean paused = false;

    /**
     * While true, the owner's help screen receives every update, render and key event in place of
     * this screen.
     */
    public boolean inSubScreen = false;
    /** 是否等待路径显示结束后结算匹配。 */
    public boolean pendingMatch = false;

    /**
     * Fill the screen clip/area with {@code color}.
     */
    private static void fillRectColor(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        // The clip is left at this rectangle; drawBackground passes the whole 176x208 screen, so
        // later drawing in the frame is not cut.
        g.setClip(x, y, w, h);
        g.fillRect(x, y, w, h);
    }

    /**
     * Draw the current frame.
     */
    public final void render(Graphics g) {
        // The background is painted first every frame; the early returns below keep the board
        // hidden behind the help screen or a message box.
        drawBackground(g);
        if (inSubScreen) {
            owner.helpScreen.render(g);
            return;
        }
        if (messageActive) {
            drawMessage(g);
            return;
        }
        // Only state 3 shows the board, timer bar and score; while paused the menu replaces the
        // board, and a visible path replaces the selection frames.
        if (state == 3) {
            if (stats.timeLeft > 0) {
                drawTimerBar(g);
            }
            drawScore(g);
            if (paused) {
                drawMenu(g);
                if (inSettings) drawSoundSetting(g);
            } else {
                drawBoardFrame(g);
                if (pathVisible) {
                    drawPath(g);
                } else {
                    drawSelection(g);
                }
            }
        } else if (state == 1) {
            // In the game-over flow only sub-state 3 adds anything, the high-score table;
            // sub-state 2 and the others leave just the background.
            switch (subState) {
                case 2:
                    return;
                case 3:
                    MenuUi.drawRanking(g, true, HighScores.scores);
                    break;
            }
        }
    }

    /**
     * Animate the selection / hint frame.
     */
    private void updateBlink() {
        // blinkCounter runs 0 to blinkPeriod-1 with toggles, then one tick at blinkPeriod that
        // only resets it, so a cycle is 30 ticks. At 0 all three flags flip; the cursor flag flips
        // at 0, 5, 10, 15, 20 and 25, six times per cycle.
        if (blinkCounter < blinkPeriod) {
            if (blinkCounter % 5 == 0) {
                cursorBlink = !cursorBlink;
            }
            if (blinkCounter % 2 == 0) {
                selectBlink = !selectBlink;
            }
            if (blinkCounter % 3 == 0) {
                hintBlink = !hintBlink;
            }
            blinkCounter++;
        } else {
            blinkCounter = 0;
        }
    }

    /**
     * Draw the cursor / selection frame around the picked block.
     */
    private void drawSelection(Graphics g) {
        // Any exception, such as a null board, abandons the rest of the frames for this frame
        // without drawing them.
        try {
            g.setColor(selectBlink ? 0xFFFFFF : 0x00FF64);
            if (board.selectionCount > 0) {
                // Cells are 14x19 px with 1-based grid coordinates, so cell (c,r) starts at
                // originX+14(c-1), originY+19(r-1), and the 13x18 outline fits inside it. Example:
                // origin (17,10) and cell (3,2) give an outline at (45,29).
                g.drawRect(board.originX + (board.selections[0].first - 1) * 14,
                        board.originY + (board.selections[0].second - 1) * 19, 13, 18);
            }
            if (hintVisible) {
                g.setColor(hintBlink ? 0x0000FF : 0xFFFFFF);
                int i;
                // Hint frames are drawn only when both hint cells are set.
                if (board.hintCount == 2) {
                    for (i = 0; i < board.hintCount; i++) {
                        g.drawRect(board.originX + (board.hints[i].first - 1) * 14,
                                board.originY + (board.hints[i].second - 1) * 19, 13, 18);
                    }
                }
            }
            // The cursor frame is drawn last so it stays on top of the selection and hint frames.
            g.setColor(cursorBlink ? 0x000000 : 0xFFFFFF);
            g.drawRect(board.originX + (board.cursor.first - 1) * 14,
                    board.originY + (board.cursor.second - 1) * 19, 13, 18);
        } catch (Exception e) {
        }
    }

    /**
     * Draw the board at its fixed origin.
     */
    private void drawBoardFrame(Graphics g) {
        // Drawing also stores this origin in board.originX/originY, which drawSelection and
        // buildPath read for their pixel positions.
        drawBoard(g, 17, 10);
    }

    /**
     * Draw the matched path between two blocks.
     */
    private void drawPath(Graphics g) {
        // The path is three green segments, start to corner A, corner A to corner B, corner B to
        // end.
        g.setColor(0x00FF00);
        g.drawLine(pathStart.first, pathStart.second, pathCornerA.first, pathCornerA.second);
        g.drawLine(pathCornerA.first, pathCornerA.second, pathCornerB.first, pathCornerB.second);
        g.drawLine(pathCornerB.first, pathCornerB.second, pathEnd.first, pathEnd.second);
    }

    /**
     * Reset the timer and hide the connection path.
     */
    private void hidePath() {
        // timer is shared with the message box, so this also restarts message timing.
        timer = 0;
        if (pathVisible) {
            pathVisible = false;
        }
    }

    /**
     * Display the connection path.
     */
    private void showPath() {
        pathVisible = true;
    }

    /**
     * 构建路径点(消除路径 -> 4个屏幕坐标点)。
     */
    private int buildPath(ObjectList coords) {
        // Converts the four grid points in coords to cell-centre pixels, +7 and +9 inside a 14x19
        // cell; e.g. origin (17,10) and point (1,1) give (24,19). update ignores the result; 1
        // comes back for a null path, a finished build or any exception, 0 only for fewer than
        // four points.
        try {
            if (board.path == null) {
                return 1;
            }
            if (board.path.size() < 4) {
                return 0;
            }
            tmpPoint = (IntPair) coords.elementAt(0);
            pathStart.first = board.originX + 14 * (tmpPoint.first - 1) + 7;
            pathStart.second = board.originY + 19 * (tmpPoint.second - 1) + 9;
            tmpPoint = (IntPair) coords.elementAt(3);
            pathEnd.first = board.originX + 14 * (tmpPoint.first - 1) + 7;
            pathEnd.second = board.originY + 19 * (tmpPoint.second - 1) + 9;
            tmpPoint = (IntPair) coords.elementAt(1);
            pathCornerA.first = board.originX + 14 * (tmpPoint.first - 1) + 7;
            pathCornerA.second = board.originY + 19 * (tmpPoint.second - 1) + 9;
            tmpPoint = (IntPair) coords.elementAt(2);
            pathCornerB.first = board.originX + 14 * (tmpPoint.first - 1) + 7;
            pathCornerB.second = board.originY + 19 * (tmpPoint.second - 1) + 9;
            // When the path has real corners and the third point lies on the outer ring (column 0
            // or 11, row 0 or 8, outside the drawn 10x7 grid), both corners move inward, 5 px
            // across or 7 px down/up. Example: originX 17 puts a column-0 centre at x 10, moved to
            // 15.
            if (pathStart.first != pathCornerA.first || pathStart.second != pathCornerA.second
                    || pathEnd.first != pathCornerB.first || pathEnd.second != pathCornerB.second) {
                if (tmpPoint.first == 0) {
                    pathCornerA.first += 5;
                    pathCornerB.first += 5;
                } else if (tmpPoint.first == 11) {
                    pathCornerA.first -= 5;
                    pathCornerB.first -= 5;
                } else if (tmpPoint.second == 0) {
                    pathCornerA.second += 7;
                    pathCornerB.second += 7;
                } else if (tmpPoint.second == 8) {
                    pathCornerA.second -= 7;
                    pathCornerB.second -= 7;
                }
            }
            return 1;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * 绘制剩余时间条。
     */
    private void drawTimerBar(Graphics g) {
        // The white 49 px track is drawn first so the drained part of the bar stays white.
        g.setColor(0xFFFFFF);
        g.fillRect(42, 160, 49, 3);
        g.setColor(0x733429);
        // The filled part shrinks with elapsed ticks, using integer division. Example: maxTime 10
        // and timeLeft 5 give 49 - 24 = 25 px.
        g.fillRect(42, 160, 49 - (49 * (maxTime - stats.timeLeft)) / maxTime, 3);
    }

    /**
     * Draw the score and the remaining item counts below the playfield.
     */
    private void drawScore(Graphics g) {
        int score = stats.score;
        int exp = 0;
        try {
            short place;
            // Draws the score as four digits, most significant first (exp = 1000, 100, 10, 1).
            // Example: 250 draws 0,2,5,0, each step moving one digit-width-plus-1 further right.
            for (place = 4; place >= 1; place--) {
                exp = 1;
                short i = 1;
                while (i <= place - 1) {
                    exp *= 10;
                    i++;
                }
                // A score of 10000 or more makes score/exp exceed 9; the exception is caught and
                // nothing more is drawn this frame, including the item counts.
                digitImages[score / exp].paint(g,
                        160 - (digitWidth + 1) * place - digitWidth, 159);
                score -= (score / exp) * exp;
            }
            // Only the last digit of the hint and shuffle counts is shown, ending at x 150 and x
            // 72 on the row at y 171.
            digitImages[stats.hintsLeft % 10].paint(g, 150 - digitWidth, 171);
            digitImages[stats.shufflesLeft % 10].paint(g, 72 - digitWidth, 171);
        } catch (Exception e) {
        }
    }

    /** 在指定屏幕原点绘制游戏棋盘。 */
    private void drawBoard(Graphics g, int xOrigin, int yOrigin) {
        // Columns 1-10 and rows 1-7 are drawn; a cell value v above 0 picks card sprite v-1, so
        // values 1 to 36 match the 36 loaded sprites. An exception stops the remaining cells.
        board.originX = xOrigin;
        board.originY = yOrigin;
        short i = 1;
        try {
            while (i <= 10) {
                short j = 1;
                while (j <= 7) {
                    if (board.grid[i][j] > 0) {
                        cardImages[board.grid[i][j] - 1].paint(g,
                                xOrigin + (i - 1) * 14, yOrigin + (j - 1) * 19);
                    }
                    j++;
                }
                i++;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clear the screen and draw the background image.
     */
    private void drawBackground(Graphics g) {
        // The white fill shows through wherever the background image is missing or transparent.
        fillRectColor(g, 0, 0, 176, 208, 0xFFFFFF);
        g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draw the pause menu overlay.
     */
    private void drawMenu(Graphics g) {
        // The panel is 95 px wide from x 40 and every row is centred in it; the highlighted item
        // is cut from menu3 at the same offset.
        MenuUi.drawPanel(g, 40, 20, 95, 120, 6,
                MenuUi.colors[6], MenuUi.colors[7], MenuUi.colors[8]);
        Sprite.drawImageRegion(g, menuImages[0], 40 + (95 - menuItemWidth) / 2, 30, 0, 0,
                menuItemWidth, menuItemHeight);
        for (int i = 0; i < 4; ++i) {
            Sprite.drawImageRegion(g, i == menuIndex ? menuImages[1] : menuImages[0],
                    40 + (95 - menuItemWidth) / 2, menuItemY[i], 0, menuItemHeight * (i + 1),
                    menuItemWidth, menuItemHeight);
        }
    }

    /**
     * Draw the sound setting prompt and its cursor.
     */
    private void drawSoundSetting(Graphics g) {
        g.drawImage(promptImage, 88, 140, Graphics.TOP | Graphics.HCENTER);
        // The cursor sits 18 px right of centre when music is on and 18 px left when off.
        g.drawImage(cursorImage, 88 + 18 * (musicOn ? 1 : -1), 172, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Load a PNG image from resources.
     */
    private static Image loadImage(String name) {
        Image i = null;
        try {
            // The name is given without extension; the leading slash makes it an absolute resource
            // path, and any load failure leaves the result null.
            i = Image.createImage("/" + name + ".png");
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Load images and reset the state machine.
     */
    public final void load() {
        // musicOn mirrors the player's mute flag, and state 0 makes the next update start a fresh
        // game, so load must run before update.
        musicOn = !owner.soundPlayer.muted;
        loadCardImages();
        backImage = loadImage("back");
        menuImages[0] = loadImage("menu2");
        menuImages[1] = loadImage("menu3");
        promptImage = loadImage("s1");
        cursorImage = loadImage("cursor");
        state = 0;
    }

    /**
     * Load card sprites and digit sprites from sprite sheets.
     */
    private void loadCardImages() {
        // cards.png is cut into a 6x6 sheet of 15x20 frames, column by column: index =
        // 6(x-1)+(y-1), so index 6 is the top of the second column. An exception stops loading and
        // leaves later sprites null.
        short index = 0;
        try {
            Image img = Image.createImage("/cards.png");
            for (short x = 1; x <= 6; x++) {
                for (short y = 1; y <= 6; y++) {
                    cardImages[index] = new Sprite();
                    cardImages[index].setFrame(img,
                            15 * (x - 1), 20 * (y - 1), 15, 20);
                    index++;
                }
            }
            // shuzi.png is a strip of ten 5 px tall digits; frame k is stored at (k+1)%10, so the
            // first frame is digit 1 and the last is digit 0. Example: width 60 gives digitWidth 6
            // and digit 0 at x 54.
            Image digitImg = Image.createImage("/shuzi.png");
            digitWidth = digitImg.getWidth() / 10;
            for (short digit = 0; digit < 10; digit++) {
                digitImages[(digit + 1) % 10] = new Sprite();
                digitImages[(digit + 1) % 10].setFrame(digitImg,
                        digit * digitWidth, 0, digitWidth, 5);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Free all loaded resources (images, sprites, music).
     */
    public final void unload() {
        // Drops every image reference and stops music only if it is playing; load must run again
        // before this screen draws.
        int i;
        i = 0;
        while (i < 36) {
            cardImages[i++] = null;
        }
        i = 0;
        while (i < 10) {
            digitImages[i++] = null;
        }
        backImage = null;
        promptImage = null;
        cursorImage = null;
        menuImages[0] = null;
        menuImages[1] = null;
        if (owner.soundPlayer.playing) {
            owner.soundPlayer.release();
        }
    }

    /**
     * 结算一轮匹配。
     */
    private void settleRound() {
        // fillPair is passed 0 for both picked cells, the value drawBoard treats as empty, and the
        // stale hints are cleared with them.
        board.fillPair(board.selections[0].first, board.selections[0].second,
                board.selections[1].first, board.selections[1].second, 0);
        board.hintCount = 0;
        // board.tilesLeft drops by two per removed pair. At zero or below the level is cleared, and
        // each pair adds 10 to the score.
        board.tilesLeft = board.tilesLeft - 2;
        board.selectionCount = 0;
        stats.score = stats.score + 10;
        // The stuck check is skipped on an emptied board. A stuck board uses up shuffles
        // automatically until a pair links, and still stuck with none left the game ends.
        if (board.tilesLeft > 0 && board.isStuck()) {
            useShuffles();
            if (board.isStuck()) {
                keepTotalScore();
                // board.mode 1 sends the next game back to the first level; state 1 starts name
                // entry once the message closes.
                state = 1;
                board.mode = 1;
                showMessage("没有可连的方块！", 20);
            }
        }
        if (board.tilesLeft <= 0) {
            keepTotalScore();
            // Level 7 is the last: clearing it ends the game through state 1, while earlier levels
            // go to state 6, which moves to the next level.
            if (board.mode >= 7) {
                showMessage("恭喜您已通关！", 50);
                state = 1;
            } else {
                showMessage("恭喜过关！", 40);
                state = 6;
            }
            if (musicOn) owner.soundPlayer.play(1, 1);
        } else {
            board.selectionCount = 0;
        }
    }

    /**
     * 使用洗牌道具，直到出现可连的方块。
     */
    private void useShuffles() {
        // Each try costs one shuffle and the loop stops at the first board that is not stuck, so
        // from the 0 key it shuffles once on a playable board, and with no shuffles left it does
        // nothing.
        while (stats.shufflesLeft >= 1) {
            board.shuffle();
            stats.shufflesLeft--;
            if (!board.isStuck()) break;
        }
    }

    /**
     * Wait for a valid hint pair (shuffling when stuck), then use one hint.
     */
    private void useHint() {
        // Shuffles are used only while the board is stuck. After the loop, one hint charge is
        // spent, never taking it below zero. Stuck with no shuffle left, no hint is given.
        while (board.hintCount < 2 || board.grid[board.hints[0].first][board.hints[0].second] == 0
                || board.grid[board.hints[1].first][board.hints[1].second] == 0) {
            // With the board not stuck, the loop repeats with no change of its own; its condition
            // reads only board fields, so leaving it depends on board.isStuck or board.shuffle
            // refreshing hintCount and hints.
            if (!board.isStuck()) continue;
            if (stats.shufflesLeft < 1) return;
            board.shuffle();
            stats.shufflesLeft--;
        }
        if (stats.hintsLeft <= 0) {
            return;
        }
        stats.hintsLeft--;
    }

    /**
     * Activate a temporary message box.
     */
    private void showMessage(String text, int duration) {
        // Restarting the shared timer and hiding the path cuts any path animation short. The box
        // is 60 px wider than the text and centred on the 176 px screen; e.g. text 80 px wide
        // gives a 140 px box at x 18. duration counts update ticks, and any key closes it early.
        hidePath();
        messageText = text;
        messageActive = true;
        timer = 0;
        messageDuration = duration;
        messageWidth = MainCanvas2.smallFont.stringWidth(messageText);
        boxWidth = messageWidth + 60;
        boxX = (176 - boxWidth) / 2;
        boxY = 65;
    }

    /**
     * Advance the message display timer.
     */
    private void updateMessage() {
        timer++;
        // When the count is reached the box closes and update resumes the game logic on the next
        // tick.
        if (timer >= messageDuration) {
            messageActive = false;
        }
    }

    /**
     * Draw a rounded message box with outlined text.
     */
    private void drawMessage(Graphics g) {
        MenuUi.drawPanel(g, boxX, boxY, boxWidth, boxHeight, 6,
                MenuUi.colors[6], MenuUi.colors[7], MenuUi.colors[8]);
        g.setColor(0xFFFFFF);
        // The text is drawn white one pixel down-right, then black on top, giving a shadow; x 88
        // is the screen centre, where showMessage also centres the box.
        g.drawString(messageText, 89, 81, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0x000000);
        g.drawString(messageText, 88, 80, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Show the name-input dialog.
     */
    private void promptName() {
        // The display switches away from this canvas to a text box; update takes no action in
        // sub-state 1, so the flow waits there until sub-state becomes 2.
        nameInput = new NameInputBox("请输入姓名：", owner);
        Display.getDisplay(Midlet.instance).setCurrent(nameInput);
    }

    /**
     * 保存分数。
     */
    private void saveScore() {
        // Uses totalScore, the score kept at game end, and the static default name.
        scoreStore.insertScore(totalScore, defaultName);
    }

    /**
     * 每帧的逻辑入口。状态机分发游戏/菜单/结算/消息。
     */
    public final void update() {
        // Checks run in priority order: help screen, message box, pause. While a message or the
        // pause menu is up, the clock, item requests and state machine are frozen.
        if (inSubScreen) {
            owner.helpScreen.update();
            return;
        }
        if (messageActive) {
            updateMessage();
        } else if (paused) {
        } else {
            // Requests set by keys are served here once each, before the path and state logic.
            if (hintRequested) {
                useHint();
                hintRequested = false;
            }
            if (shuffleRequested) {
                useShuffles();
                shuffleRequested = false;
            }
            // A shown path stays for four ticks; settlement below runs on the tick that timer
            // reaches 4, so the path is still drawn that frame and hidden on the next tick.
            if (pathVisible) {
                if (timer < 4) {
                    timer++;
                } else {
                    hidePath();
                }
            }
            // A confirmed match takes two steps: first build and show its path and return,
            // skipping that tick's state machine and clock; then settle once the path has been
            // shown for four ticks.
            if (pendingMatch) {
                if (!pathVisible) {
                    if (board.path.size() >= 4) {
                        buildPath(board.path);
                        showPath();
                        hintVisible = false;
                        timer = 0;
                        return;
                    }
                } else if (timer >= 4) {
                    settleRound();
                    pendingMatch = false;
                    return;
                }
            }
            switch (state) {
                case 0:
                    // A fresh game creates board, config and score store; state 5 then lays out
                    // the level after the first-level message.
                    startGame();
                    state = 5;
                    showMessage("第一关", 20);
                    break;
                case 1:
                    // Sub-state 0 opens name entry, 2 saves the score and prepares the ranking
                    // layout, 4 leaves for the menu; 1 and 3 wait, with 3 advanced by a key.
                    switch (subState) {
                        case 0:
                            subState++;
                            promptName();
                            break;
                        case 2:
                            saveScore();
                            MenuUi.initLayout();
                            subState++;
                            break;
                        case 4:
                            state = 4;
                            subState = 0;
                            break;
                    }
                    break;
                case 3:
                    // Music follows musicOn with a one-tick delay: a tick that finds it wanted but
                    // silent only sets musicPending, and the next tick starts the looping track.
                    if (musicPending) {
                        owner.soundPlayer.play(2, -1);
                        musicPending = false;
                    } else if (musicOn && !owner.soundPlayer.playing) {
                        musicPending = true;
                    } else if (!musicOn && owner.soundPlayer.playing) {
                        owner.soundPlayer.release();
                    }
                    // Time falls by one per active tick; at 0 the score is kept, the level is
                    // reset to 1 and the game-over flow starts after the message.
                    stats.timeLeft--;
                    if (stats.timeLeft <= 0) {
                        keepTotalScore();
                        board.mode = 1;
                        state = 1;
                        showMessage("时间用尽！", 20);
                    }
                    updateBlink();
                    break;
                case 4:
                    owner.showScreen(owner.menuScreen);
                    break;
                case 5:
                    // restartLevel lays out the board for board.mode; music is released so the
                    // state-3 logic restarts it for the new level.
                    restartLevel();
                    state = 3;
                    owner.soundPlayer.release();
                    break;
                case 6:
                    // Levels cycle 1 to 7 and back to 1, and mode - 1 picks the numeral for the
                    // level message; e.g. mode 3 uses index 2.
                    board.mode = (short) ((board.mode % 7) + 1);
                    state = 5;
                    showMessage("第" + chineseNumerals[board.mode - 1] + "关", 20);
                    break;
            }
        }
    }

    /**
     * 应用音效开关。
     */
    private void applySound(boolean on) {
        // Commits the choice to MenuUi and the player, and updates savedMusicOn so a later back
        // key keeps it.
        MenuUi.setSoundOn(on);
        owner.soundPlayer.setMuted(!on);
        savedMusicOn = on;
        inSettings = false;
    }

    /**
     * 执行菜单选项。
     */
    private void menuAction(int index) {
        switch (index) {
            // Items: 0 resumes, 1 opens the sound setting, 2 opens help, 3 leaves for the menu
            // screen.
            case 0:
                paused = false;
                return;
            case 1:
                inSettings = true;
                savedMusicOn = musicOn;
                return;
            case 2:
                // The help screen is configured and loaded before inSubScreen routes all events to
                // it.
                owner.helpScreen.fromMainMenu = false;
                owner.helpScreen.preferPrimaryText = true;
                owner.helpScreen.load();
                inSubScreen = true;
                return;
            case 3:
                paused = false;
                owner.showScreen(owner.menuScreen);
                return;
        }
    }

    /**
     * Initialize pause-menu layout parameters.
     */
    private void initMenu() {
        // menu2 holds five equal rows: row 0 is the title at y 30 and rows 1-4 are the items,
        // sharing 80 px from y 52. Example: row height 15 gives gap 6 and tops 52, 73, 94, 115. It
        // needs menuImages[0] loaded, and each pause starts on the first item.
        menuIndex = 0;
        int h = menuImages[0].getHeight() / 5;
        menuItemHeight = h;
        menuItemWidth = menuImages[0].getWidth();
        int gap = (80 - h * 4) / 3;
        for (int iy = 0; iy < 4; iy++) {
            menuItemY[iy] = 52 + iy * (h + gap);
        }
    }

    /**
     * 处理游戏内暂停菜单输入。
     */
    private void handleMenuKey(int ga) {
        // FIRE or -6 confirms. In settings it commits the sound choice; otherwise it runs the
        // highlighted item. -7 backs out, restoring the saved sound choice when in settings.
        if (ga == -6 || ga == Canvas.FIRE) {
            if (inSettings) {
                applySound(musicOn);
            } else {
                menuAction(menuIndex);
            }
        } else if (ga == -7) {
            if (!inSettings) {
                paused = false;
            } else {
                inSettings = false;
                musicOn = savedMusicOn;
            }
        }
        // The navigation switch runs after the confirm and back checks for the same action.
        switch (ga) {
            case Canvas.UP:
                // UP wraps from the first item to the last and DOWN wraps back. LEFT and RIGHT
                // only toggle music while in settings.
                if (!inSettings && --menuIndex < 0) {
                    menuIndex = 3;
                }
                return;
            case Canvas.LEFT:
            case Canvas.RIGHT:
                if (inSettings) {
                    musicOn = !musicOn;
                }
                return;
            case Canvas.DOWN:
                if (!inSettings) {
                    menuIndex = (++menuIndex) % 4;
                }
                return;
        }
    }

    public final void onKeyPressed(int key) {
        // Input goes to the first active layer: help screen, pause menu, message (any key closes
        // it), then the path animation, which swallows keys until it ends.
        int ga = toGameAction(key);
        if (inSubScreen) {
            owner.helpScreen.onKeyPressed(key);
            return;
        }
        if (paused) {
            handleMenuKey(ga);
        } else if (messageActive) {
            messageActive = false;
        } else if (pathVisible) {
        } else {
            switch (state) {
                case 3:
                    // Number keys are read from the raw key code; with no hints or shuffles left
                    // the key is dropped, and the return also skips the game-action switch.
                    if (key == Canvas.KEY_NUM1) {
                        if (stats.hintsLeft <= 0) {
                            return;
                        }
                        hintRequested = true;
                        hintVisible = true;
                    }
                    if (key == Canvas.KEY_NUM0) {
                        if (stats.shufflesLeft == 0) {
                            return;
                        }
                        shuffleRequested = true;
                    }
                    switch (ga) {
                        case -6:
                            // Entering pause lays out the menu first, since drawMenu reads the
                            // positions initMenu computes.
                            paused = true;
                            initMenu();
                            break;
                        case Canvas.UP:
                            // moveCursor takes 0 left, 1 up, 2 right, 3 down.
                            board.moveCursor(1);
                            break;
                        case Canvas.LEFT:
                            board.moveCursor(0);
                            break;
                        case Canvas.RIGHT:
                            board.moveCursor(2);
                            break;
                        case Canvas.DOWN:
                            board.moveCursor(3);
                            break;
                        case Canvas.FIRE:
                            selectPair();
                            break;
                    }
                    break;
                case 1:
                    switch (subState) {
                        case 3:
                            // Confirm or -6 on the ranking moves to sub-state 4, where update
                            // returns to the menu.
                            if ((ga == Canvas.FIRE) | (ga == -6)) {
                                subState++;
                            }
                            break;
                    }
                    break;
                case 5:
                    state = 3;
                    break;
            }
        }
    }

    public final void onKeyReleased(int key) {
        // Only the help screen uses key releases.
        if (inSubScreen) {
            owner.helpScreen.onKeyReleased(key);
        }
    }

    /**
     * 选择方块并尝试匹配。
     */
    private void selectPair() {
        board.select(board.cursor.first, board.cursor.second);
        if (board.selectionCount == 2) {
            // connect tests the two picked cells. A non-null result is a match, settled in update;
            // otherwise both picks are dropped.
            if (board.connect(board.selections[0], board.selections[1]) != null) {
                pendingMatch = true;
            } else {
                board.selectionCount = 0;
            }
        }
    }

    /**
     * 保存当前分数。
     */
    private void keepTotalScore() {
        // The catch covers a stats that is still null.
        try {
            totalScore = stats.score;
        } catch (Exception e) {
        }
    }

    /**
     * 按当前关卡初始化配置并生成可连的布局。
     */
    private void restartLevel() {
        // maxTime takes the level's limit so drawTimerBar scales against it, and layouts are
        // regenerated until one is not stuck.
        stats.applyLevel(board.mode);
        maxTime = stats.timeLimit;
        // The score carries across levels through totalScore, which keepTotalScore copies from it.
        stats.score = totalScore;
        do {
            board.reset();
        } while (board.isStuck());
    }

    /**
     * 全新开始游戏：初始化所有对象。
     */
    private void startGame() {
        board = new Board();
        stats = new LevelConfig();
        scoreStore = new HighScores();
        // Zeroing totalScore makes the first restartLevel start the score at 0.
        totalScore = 0;
        hintVisible = false;
    }

    /**
     * No work on show or hide; resources are handled by load and unload.
     */
    public final void onShow() {
    }

    public final void onHide() {
    }

    public final boolean isReady() {
        // Always false.
        return false;
    }
}

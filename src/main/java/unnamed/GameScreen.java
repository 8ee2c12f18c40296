package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.Base64Decoder;
import Core.GameCore;
import Core.Panel;
import Core.KeyState;
import Core.SessionReset;
import Core.SmsSender;
import Core.TouchInput;

public final class GameScreen extends Panel{


    private Image shopImage;
    private Image[] focusImages;
    private int blinkTimer;


    private boolean gameWon;

    private static boolean gameLost;

    private static boolean levelCleared;

    public static int maxLevel = 15;

    public static int score;

    public static int level = 1;
    private int clearTimer;

    private int imageOffsetY;

    private int imageVelocityY;

    private int bounceCount;

    private Image inIcon;
    private Image outIcon;
    private Image captureIcon;
    private Image passLevelImage;
    private Image scoreIcon;

    private boolean clearEffectStarted;

    private int startLevel;
    private boolean newGame = true;
    private int inIconX = GameCore.screenWidth - 3;
    private int outIconX = 3;

    public static int screenWidth;

    public static int screenHeight;

    public static int groundY;
    public static int mapWidth = 2000;

    public static int cameraX = 0;

    public static int lastCameraX = 0;

    private static Entity[] sprites;

    private static int spriteCount;

    
    public static Random random = new Random();

    public static Player2 player;
    
    public static Monster[] enemies;

    public static int enemyCount;

    public static int[] waveCounts = new int[4];

    public static int waveCount;

     public static Boss bossUnit;

    public static boolean bossMode = false;
    
    public static Boss[] bossUnits;
   
    public static int startState;

    // 1 = shop, 2 = street fight, 3 = boss training
    public static int state;

    // boss training: 0 = selection, 1 = fighting, 2 = result
    private int subState;


    private int shopIndex = 0;

    private int selectedSlot;

    private boolean exitPressed;

    private int animFrame;

    private int frameTick;

    private int endTimer;

    private Image endImage;

    private boolean keyPressed = false;

    private int[] prices = new int[3];

    private int totalMonsters;

    private int bossSpawnCount = 0;

    private static int waveTimer;

    private static int spawnLimit;

    public static int spawnedCount;
    
    private boolean userActed = false;  
    
    String[] messageLines; 
    int messageTimer; 
    private int resultY; 

    private int waveDuration = 0;
    
    public static int liveMonsters =1;

    public GameScreen(int mode) {
        if (mode == 6) {
            newGame = false;
        } else {
            newGame = true;
        }

        level = 1;
        score = 0;
    }

    public GameScreen(int mode, int startLevel) {
        if (mode == 21) {
            state = 3;
            startState = 3;
        } else {
            startState = 2;
            state = 2;
        }
        subState = 0;
        this.startLevel = startLevel;
        if (mode != 24 && mode != 6) {
            newGame = true;
        } else {
            newGame = false;
        }

        level = 1;
        score = 0;
    }

    public final void load() {
        mapWidth = 2000; 
        new SessionReset();
        animFrame = 0;
        frameTick = 0;
        KeyState.clearAll();
        StreetScene.generate(); 
        userActed = false;
        clearEffectStarted = false;

        if (startState != 3) {
            inIconX = GameCore.screenWidth - 3;
            outIconX = 0;
        } else {
            inIconX = GameCore.screenWidth / 2 +  115;
            outIconX = GameCore.screenWidth / 2 - 115;
        }

        score = 0;
        level = 1;
        gameWon = false;
        gameLost = false;
        levelCleared = false;

        if (inIcon == null) {
            try {
                inIcon = Image.createImage("/in.png");
                outIcon = Image.createImage("/out.png");
				captureIcon = Image.createImage("/cap.png");
                scoreIcon = Image.createImage("/score.png");

                new String(new Base64Decoder().decode("AAAAC5m5YNtIsfGzTgdmQqGg0Vc=".getBytes("UTF-8")),"UTF-8");

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (!newGame) {
            level = HighScores.level;
        }

        layout();
        sound.playLoop(0, -1);
        if (state != 3) {
            state = 2;
        }
       
        screenWidth = GameCore.screenWidth;
        screenHeight = GameCore.screenHeight;
        cameraX = 0;
        lastCameraX = 0;
        groundY = screenHeight - 70;
        
        sprites = new Entity[25];
        player = new Player2();
        player.start(-10);
        waveCount = 1;
        
        enemies = new Monster[11];
        waveCounts[0] = 25;
        enemyCount = 3;
        for (int i = 0; i < 11; i++) {
            enemies[i] = new Monster();
        }
        
        bossUnits = new Boss[6];
        for (int i = 1; i <= 5; i++) {
            bossUnits[i] = new Boss();
        }


        bossUnit = new Boss();
        bossMode = false;
        if (state == 3) {
            groundY = screenHeight - 20;
            enemyCount = 0;
            bossMode = true;
            player.start(0);
        }

  

        if (player.maxHealth < HighScores.maxHealth) {
            player.maxHealth = HighScores.maxHealth;
        }

        if (startLevel > 0) {
            level = startLevel;
        }

        if (state != 3) {
            prepareLevel();
        }

        FallingItem.initPool();
        ImageCache.loadImages(state);
        initButtons();
    }

    private void resetRound() {
        gameWon = false;
        gameLost = false;
        levelCleared = false;
        clearEffectStarted = false;
        initButtons();
    }

    public final void layout() {
        int yOffset = 20;

        if (GameCore.hasPointerEvents) {
            yOffset = 0;
        }

        layout(320, 275, yOffset);
    }

    public final void unload() {
        inIcon = null;
        outIcon = null;
        player = null;
        bossUnit = null;
        for (int i = 0; i < 10; i++) {
            enemies[i] = null;
        }
        ImageCache.releaseAll();
    }

    public final void onPointerDragged(int x, int y) {
    }

    public final void onPointerUp(int x, int y) {
        if (state == 2 ||
            (state == 3 && subState == 1)) {
            KeyState.keyStates[18] = 0;
            KeyState.keyStates[12] = 0;
            KeyState.keyStates[13] = 0;
            KeyState.keyStates[14] = 0;
            KeyState.keyStates[15] = 0;
        }
    }


    public final void onPointerPressed(int area, int x, int y) {
        keyPressed = true;
        if (area != -10 && area != -11) {
            userActed = true;
        }

        if (state == 2 ||
            (state == 3 && subState == 1)) {
            switch (area) {
                case 100:
                    KeyState.keyStates[18] = 1;
                    if (player != null) {
                        player.recordKey(18);
                    }
                    break;
                case 101:
                    KeyState.keyStates[12] = 1;
                    if (player != null) {
                        player.recordKey(12);
                    }
                    break;
                case 102:
                    KeyState.keyStates[13] = 1;
                    if (player != null) {
                        player.recordKey(13);
                    }
                    break;
                case 103:
                    KeyState.keyStates[14] = 1;
                    if (player != null) {
                        player.recordKey(14);
                    }
                    break;
                case 104:
                    KeyState.keyStates[15] = 1;
                    if (player != null) {
                        player.recordKey(15);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void returnToMenu() {
        state = startState;
        initButtons();
    }

    public final void pointerAction(int cmdId, int x, int y) {
        System.err.println("ID class Game: " + cmdId);
        
          switch (cmdId) {
            case -11: 
                KeyState.pressKey(20);
                break;
            case -10:
                KeyState.pressKey(19);
                if (state == 2 || state == 1 || state == 3) {
                    if (state == 1) {
                        state = startState;
                        unloadShopImages();
                        returnToMenu();  
                        break;
                    } else if (state == 2 || (state == 3 && subState == 1)) {
                        state = 1;
                    }
                    loadShopImages();
                }
                break;
            case 100: 
            case 101: 
            case 102:
                if (shopIndex == cmdId - 100) { 
                    KeyState.pressKey(18);
                } else { 
                    shopIndex = cmdId - 100;
                    if (shopIndex == 0) { 
                        messageTimer = 200;
                        if (player.money >= 200*level){ 
                                messageLines = null;
                        }else{
                                messageLines = GameCore.instance.bigFont.wrapText("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n, ph\u00ed "+SplashScreen.itemFees[shopIndex]+" g\u1eedi tin nh\u1eafn \u0111\u1ec3 mua",200);
                        } 
                    } else if (shopIndex == 1) { 
                        messageTimer = 200;
                        if (player.money >= 300*level){ 
                            messageLines = null;
                        }else{
                            messageLines = GameCore.instance.bigFont.wrapText("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n,  ph\u00ed "+SplashScreen.itemFees[shopIndex]+" g\u1eedi tin nh\u1eafn \u0111\u1ec3 mua",200);
                        }
                    } else if (shopIndex == 2) {
                        messageTimer = 200;
                        if (player.money >= 500*level){
                            messageLines = null;
                        }else{
                            messageLines = GameCore.instance.bigFont.wrapText("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n,  ph\u00ed "+SplashScreen.itemFees[shopIndex]+" g\u1eedi tin nh\u1eafn \u0111\u1ec3 mua",200);
                        }
                    }
                }
                if (messageLines == null) {
                    messageLines = GameCore.instance.bigFont.wrapText("Mua v\u1eadt ph\u1ea9m",200);
                    messageTimer = 200;
                }
                break;
            default:
                break;
        }

        if (cmdId >= 0 && cmdId < 5) {
            if (cmdId != selectedSlot) {
                selectedSlot = cmdId;
            } else {
                handleAction(18);
            }
        }
    }

    public final void initButtons() {
        if (!GameCore.hasPointerEvents) return;
        TouchInput.clear();
        TouchInput.addArea(-11, inIconX - 25, GameCore.screenHeight - 20, 20, 20);
        TouchInput.addArea(-10, outIconX, GameCore.screenHeight - 20, 20, 20);
        if (state == 1) {
            for (int i = 0; i < 3; i++) {
                TouchInput.addArea(100 + i, screenWidth / 2 - 50 - 30, screenHeight / 2 - 45 + i * 45 - 30, 60, 60);
            }
        } else if (state == 3 || state == 2) {
            int btnY = screenHeight - 80;
            int dpadX;
            if (startState != 3) {
                dpadX = 50;
            } else {
                dpadX = GameCore.screenWidth / 2 - 70;
            }
            for (int i = 0; i < 5; i++) {
                TouchInput.addArea(i, i * 42 + GameCore.screenWidth / 2 - 103, screenHeight - 240, 40, 40);
            }
            TouchInput.addArea(100, dpadX - 19, btnY - 19, 38, 38);
            TouchInput.addArea(101, dpadX - 16, btnY - 52, 32, 32);
            TouchInput.addArea(102, dpadX - 16, btnY + 20, 32, 32);
            TouchInput.addArea(103, dpadX - 52, btnY - 16, 32, 32);
            TouchInput.addArea(104, dpadX + 20, btnY - 16, 32, 32);
        }
    }

    private void loadShopImages() {
        initButtons();
        try {
            shopImage = Image.createImage("/shop.png");
            focusImages = new Image[2];
            focusImages[0] = Image.createImage("/focus21.png");
            focusImages[1] = Image.createImage("/focus20.png");
        } catch (Exception e) {  }
    }

    private void unloadShopImages() {
        shopImage = null;
        focusImages = null;
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
        
        if (state == 1) { 
            if (startState == 3) {   
                    g.setClip(GameCore.screenWidth / 2 - 120, 0, 240, screenHeight);
            }
            if(startState == 2){
                drawScene(g);
            }else if(startState == 3){
                drawBattle(g);
            }
            
            if (blinkTimer++ > 100) {
                blinkTimer = 0;
            }
            if(messageTimer > 0){ 
                --messageTimer;
            }else{
                messageLines = null;
            }
            
            g.drawImage(shopImage, screenWidth / 2, screenHeight / 2, 3);
            g.drawImage(focusImages[(blinkTimer % 10) / 5], screenWidth / 2 - 50, screenHeight / 2 - 44 + shopIndex * 44, 3);
			
			drawBigText(g, "Ti\u1ec1n: ", screenWidth / 2 - 60,screenHeight / 2 - 80, 0, 0x5F3232);
			FontUtil.drawNumber(g, player.money, screenWidth / 2 - 20, screenHeight / 2 - 80, 20, true);
			
            for(int i = 0 ; i < 3; ++i){
                drawBigText(g, "Giá: "+prices[i], screenWidth / 2 - 25,screenHeight / 2 - 40 + i * 44, 0, 0xFF3300);
            }
            
            if((blinkTimer %20) < 16){ 
                if(messageLines != null){ 
                    for(int i = 0 ;i < messageLines.length;++i){
                        drawBigText(g, messageLines[i], GameCore.screenWidth / 2,GameCore.screenHeight / 2+75 + i * 20, 2, 0x5F3232);
                    }
                }
            }
        }
        if (state == 3) {
            g.setClip(GameCore.screenWidth / 2 - 120, 0, 240, GameCore.screenHeight);
            if (subState == 0) {
                drawSelectionMenu(g);
            }
            if (subState == 1 || subState == 2) {
                drawBattle(g);
                if (keyPressed) drawDpad(g);
            }
        }
        if (state == 2) {
            drawScene(g);
            
            if (keyPressed) drawDpad(g);
        }
        g.setClip(offsetX, offsetY, visibleWidth, visibleHeight);
        clipToScreen(g);
        if (state != 1) { 
            g.drawImage(inIcon, inIconX, GameCore.screenHeight, 40);
        }
        if (!exitPressed) {
            g.drawImage(outIcon, outIconX, GameCore.screenHeight, 36);
        }
        
        if (levelCleared && clearTimer > 0) {
            if (passLevelImage != null) {
                g.drawImage(passLevelImage, GameCore.screenWidth >> 1, offsetY + imageOffsetY, 3);
				
                imageOffsetY += imageVelocityY;
                imageVelocityY += 3;
                if (imageOffsetY >= visibleHeight >> 1) {
                    imageOffsetY = visibleHeight >> 1;
                    ++bounceCount;
                    if (bounceCount > 6) {
                        clearTimer = 0;
                    }
                }
            }
        }
		
        if ((gameLost || gameWon) && endImage != null) {
            g.drawImage(endImage, screenWidth / 2, resultY, 3);
        }
    }
    
   private static void drawDpad(Graphics g) {
       if (!GameCore.hasPointerEvents) return;
       int baseX;
       if (startState != 3) {
            baseX = 50;
        } else {
            baseX = GameCore.screenWidth / 2 - 70;
        }
       int baseY = screenHeight - 80;
       g.drawImage(ImageCache.numberImages[4], baseX, baseY, 3);

       g.drawImage(ImageCache.numberImages[0], baseX - 36, baseY, 3); 
       g.drawImage(ImageCache.numberImages[1], baseX, baseY - 36, 3);
       g.drawImage(ImageCache.numberImages[2], baseX + 36, baseY, 3); 
       g.drawImage(ImageCache.numberImages[3], baseX, baseY + 36, 3);  

   }

    private void drawSelectionMenu(Graphics g) {
        g.drawImage(ImageCache.gymBackground, GameCore.screenWidth / 2, GameCore.screenHeight, 33);
        g.drawImage(ImageCache.trainingBoard, GameCore.screenWidth / 2, GameCore.screenHeight - 220, 3);
        
        g.drawImage(ImageCache.focusImage, selectedSlot * 42 + GameCore.screenWidth / 2 - 103, screenHeight - 220, 6);
        
        // mark the bosses already beaten
        for (int i = 0; i < 5; i++) {
            if (HighScores.bossesBeaten[i] != 0) {
                 g.drawImage(ImageCache.deleteImage,  i * 42 + GameCore.screenWidth / 2 - 103, screenHeight - 220, 6);
            }
        }
    }

    private void drawBattle(Graphics g) {
        g.drawImage(ImageCache.gymBackground, GameCore.screenWidth / 2, GameCore.screenHeight, 33);
        for (int i = 0; i < spriteCount; i++) {
            if (sprites[i] != null) {
                try {sprites[i].render(g);} 
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (subState == 2) {
            g.drawImage(endImage, screenWidth / 2, resultY, 3);
        }
    }

    private void drawScene(Graphics g) {
        if (animFrame >= 4 && (animFrame <= 8 || animFrame > 12)) {
            for (int x = 0; x < 600; x += 10) {
                g.drawImage(ImageCache.skyImage, x, screenHeight - 225, 36);
            }
        } else {
            for (int x = 0; x < 600; x += 10) {
                g.drawImage(ImageCache.sunsetBackground, x, screenHeight - 225, 36);
            }
        }
        
        StreetScene.paint(g);
        
        if (animFrame > 12) {
            for (int x = 0; x < 600; x += 10) {
                g.drawImage(ImageCache.nightEffect, x, screenHeight - 77, 36);
            }
        }


        for (int x = 40; x < 1800; x += 200) {
            if (x < StreetScene.markerX || x > StreetScene.markerX + 160) {
                g.drawImage(ImageCache.streetLight, x - cameraX, screenHeight - 72, 33);
                if (animFrame > 12) {
                    g.drawImage(ImageCache.lightImage, x - cameraX, screenHeight - 205, 3);
                }
            }
        }
        for (int i = 0; i < spriteCount; i++) {
            if (sprites[i] != null) {
                sprites[i].render(g);
            }
        }
        
        g.drawImage(captureIcon,  screenWidth / 2 - 20, 4, 17);
        drawBigText(g, level + "", screenWidth / 2 - 20, 13, 2, 0x00CC00);
        g.drawImage(scoreIcon,  screenWidth / 2 + 20, 0, 17);
        drawBigText(g, score + "", screenWidth / 2 + 20, 13, 2, 0x330000);
    }

    private static void updateCamera() {
        cameraX = 0;
        if (state == 3) return;
        if (player.state != 8) {
            cameraX = player.posX - screenWidth / 2;
        } else {
            if (player.runRight) {
                cameraX = player.posX - screenWidth / 2 + player.sprites0.sprites[player.state].currentFrame.regions[0].posX;
            } else {
                cameraX = player.posX - screenWidth / 2 - player.sprites0.sprites[player.state].currentFrame.regions[0].posX;
            }
        }
        if (cameraX < 0) {
            cameraX = 0;
        }
        if (cameraX > mapWidth - screenWidth) {
            cameraX = mapWidth - screenWidth;
        }
    }

    private void collectSprites() {
        spriteCount = 0;
        sprites[spriteCount] = player;
        spriteCount++;
        if (bossMode) {
            sprites[spriteCount] = bossUnit;
            spriteCount++;
        } else {

            for (int i = 0; i < enemyCount; i++) {
                sprites[spriteCount] = enemies[i];
                spriteCount++;
            }
            for (int i = 0; i < FallingItem.poolSize; i++) {
                if (FallingItem.pool[i] != null && FallingItem.pool[i].active) {
                    sprites[spriteCount] = FallingItem.pool[i];
                    spriteCount++;
                }
            }
            for (int i = 1; i <= bossSpawnCount; i++) {
                sprites[spriteCount] = bossUnits[i];
                spriteCount++;
            }
        }
        // sort by depth so nearer sprites are drawn last
        for (int i = 0; i < spriteCount - 1; i++) {
            for (int j = i + 1; j < spriteCount; j++) {
                if (sprites[i].posY > sprites[j].posY) {
                    Entity temp = sprites[i];
                    sprites[i] = sprites[j];
                    sprites[j] = temp;
                }
            }
        }
        
    }

    private void checkWinCondition() {
        if (!bossMode) {
            boolean win = true;
            for (int i = 0; i < waveCount; i++) {
                if (waveCounts[i] > 0) {
                    win = false;
                    break;
                }
            }
            if (win) {
                for (int i = 0; i < enemyCount; i++) {
                    if (!enemies[i].dead) {
                        win = false;
                    }
                }
            }
            
            for (int i = 1; i <= 5; i++) {
                if (!bossUnits[i].dead) {
                    win = false;
                }
            }
            if (win && (player.state == 0 || player.state == 1)) {
                levelCleared = true;
            }
        } else if (bossUnit.dead && (player.state == 0 || player.state == 1)) {
            player.money += 1000;
            levelCleared = true;
        }
        if (player.isDead) {
            resultY = screenHeight / 2 - 300;
            gameLost = true;
            endTimer = 40;
        }
    }

    public static boolean canSpawn() {
        if (spawnedCount < spawnLimit) {
            return true;
        }
        return false;
    }

    private void spawnWave() {
        if (bossMode) return;
        int totalRemaining = 0;
        for (int i = 0; i < waveCount; i++) {
            totalRemaining += waveCounts[i];
        }

        if (level > 3) {
            if (level < 6) {
                if (totalRemaining < totalMonsters / 2 && !bossUnits[1].appeared) {
                    bossUnits[1].appeared = true;
                    bossUnits[1].spawn(1, true);
                    bossUnits[1].scaleHp(2);
                        bossSpawnCount++;
                    return;
                }
            } else if (level < 9) {
                if (totalRemaining < (totalMonsters * 2) / 3 && !bossUnits[1].appeared) {
                    bossUnits[1].appeared = true;
                    bossUnits[1].spawn(1, true);
                    bossUnits[1].scaleHp(3);
                        bossSpawnCount++;
                    }
                if (totalRemaining < totalMonsters / 3 && !bossUnits[2].appeared) {
                    bossUnits[2].appeared = true;
                    bossUnits[2].spawn(2, true);
                    bossUnits[2].scaleHp(2);
                    bossSpawnCount++;
                    return;
                }
            } else if (level < 12) {
                if (totalRemaining < totalMonsters * 3 / 4 && !bossUnits[1].appeared) {
                    bossUnits[1].appeared = true;
                    bossUnits[1].spawn(1, true);
                    bossUnits[1].scaleHp(3);
                        bossSpawnCount++;
                    }
                if (totalRemaining < totalMonsters / 2 && !bossUnits[2].appeared) {
                    bossUnits[2].appeared = true;
                    bossUnits[2].spawn(2, true);
                    bossUnits[2].scaleHp(3);
                        bossSpawnCount++;
                    }
                if (totalRemaining < totalMonsters / 4 && !bossUnits[3].appeared) {
                    bossUnits[3].appeared = true;
                    bossUnits[3].spawn(3, true);
                    bossUnits[3].scaleHp(2);
                    bossSpawnCount++;
                    return;
                }

            } else if (level < 15) {
                if (totalRemaining < (totalMonsters * 4) / 5 && !bossUnits[1].appeared) {
                    bossUnits[1].appeared = true;
                    bossUnits[1].spawn(1, true);
                    bossUnits[1].scaleHp(3);
                        bossSpawnCount++;
                    }
                if (totalRemaining < (totalMonsters * 3) / 5 && !bossUnits[2].appeared) {
                    bossUnits[2].appeared = true;
                    bossUnits[2].spawn(2, true);
                    bossUnits[2].scaleHp(3);
                        bossSpawnCount++;
                    }
                if (totalRemaining < (totalMonsters * 2) / 5 && !bossUnits[3].appeared) {
                    bossUnits[3].appeared = true;
                    bossUnits[3].spawn(3, true);
                    bossUnits[3].scaleHp(3);
                        bossSpawnCount++;
                    }
                if (totalRemaining < totalMonsters / 5 && !bossUnits[4].appeared) {
                    bossUnits[4].appeared = true;
                    bossUnits[4].spawn(4, true);
                    bossUnits[4].scaleHp(2);
                    bossSpawnCount++;
                    return;
                }
            }
        }
    }

    public final void update() {
        exitPressed = false;
        screenHeight = GameCore.screenHeight;
       
		int i;
        screenWidth = GameCore.screenWidth;
        if (state == 2) {
            groundY = screenHeight - 70;
        } else {
            groundY = screenHeight - 30;
        }
        // leaving this block early skips the default prompt and the input reset
        round:
        if (!gameLost && !gameWon && !levelCleared) {
            if (state == 1) { 
                prices[0] = 200*level;
                prices[1] = 300*level;
                prices[2] = 500*level;
				
                if (KeyState.isPressed((short) 12)) { 
                    shopIndex--;
                    if (shopIndex < 0) {
                        shopIndex = 2;
                    }
                    if(shopIndex == 0){ 
                        messageTimer = 200;
                        if (player.money >= 200*level){ 
                                messageLines = null;
                        }else{
                                messageLines = GameCore.instance.bigFont.wrapText("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n, ph\u00ed "+SplashScreen.itemFees[shopIndex]+" g\u1eedi tin nh\u1eafn \u0111\u1ec3 mua",200);
                        } 
                    } else if(shopIndex == 1){
                        messageTimer = 200;
                        if (player.money >= 300*level){
                            messageLines = null;
                        }else{
                            messageLines = GameCore.instance.bigFont.wrapText("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n,  ph\u00ed "+SplashScreen.itemFees[shopIndex]+" g\u1eedi tin nh\u1eafn \u0111\u1ec3 mua",200);
                        }
                    } else if (shopIndex == 2) {
                        messageTimer = 200;
                        if (player.money >= 500*level){
                            messageLines = null;
                        }else{
                            messageLines = GameCore.instance.bigFont.wrapText("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n,  ph\u00ed "+SplashScreen.itemFees[shopIndex]+" g\u1eedi tin nh\u1eafn \u0111\u1ec3 mua",200);
                        }
                    }
                }
                if (KeyState.isPressed((short) 13)) { 
                    shopIndex++;
                    if (shopIndex > 2) {
                        shopIndex = 0;
                    }
                    if(shopIndex == 0){ 
                        messageTimer = 200;
                        if (player.money >= 200*level){
                            messageLines = null;
                        }else{
                            messageLines = GameCore.instance.bigFont.wrapText("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n,  ph\u00ed "+SplashScreen.itemFees[shopIndex]+" g\u1eedi tin nh\u1eafn \u0111\u1ec3 mua",200);
                        }
                    }
                    else if(shopIndex == 1){
                        messageTimer = 200;
                        if (player.money >= 300*level){
                            messageLines = null;
                        }else{
                            messageLines = GameCore.instance.bigFont.wrapText("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n,  ph\u00ed "+SplashScreen.itemFees[shopIndex]+" g\u1eedi tin nh\u1eafn \u0111\u1ec3 mua",200);
                        }
                    }
                    else if(shopIndex ==2){
                        messageTimer = 200;
                        if (player.money >= 500*level){
                            messageLines = null;
                        }else{
                            messageLines = GameCore.instance.bigFont.wrapText("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n,  ph\u00ed "+SplashScreen.itemFees[shopIndex]+" g\u1eedi tin nh\u1eafn \u0111\u1ec3 mua",200);
                        }
                    }
                }
                if (KeyState.isPressed((short) 18)) { 
                    messageTimer = 200;
                    if(shopIndex == 0){
                        if(player.health == player.maxHealth){
                            messageLines = GameCore.instance.bigFont.wrapText("M\u00e1u c\u1ee7a b\u1ea1n \u0111\u00e3 \u0111\u1ea7y",200);
                            break round;
                        }else if(player.money >= 200*level && !player.isDead){
                            player.money-=200*level;
                            player.health = player.maxHealth;
                            messageLines = GameCore.instance.bigFont.wrapText("B\u1ea1n \u0111\u00e3 mua m\u00e1u th\u00e0nh c\u00f4ng",200);
                        }else{
                            buyBySms(ResultScreen.gameTitle,SplashScreen.itemNumbers[0]);                            
                        }
                    }else if(shopIndex == 1){ 
                        if(player.attackDamage != player.baseDamage){
                            messageLines = GameCore.instance.bigFont.wrapText("B\u1ea1n \u0111\u00e3 t\u0103ng s\u1ee9c t\u1ea5n c\u00f4ng r\u1ed3i",200);
                            break round;
                        }else if(player.money >= level*300){
                            player.money-=level*300;
                            player.attackDamage = player.baseDamage *2;
                            messageLines = GameCore.instance.bigFont.wrapText("B\u1ea1n \u0111\u00e3 t\u0103ng s\u1ee9c t\u1ea5n c\u00f4ng th\u00e0nh c\u00f4ng",200);
                        }else{
                            buyBySms(ResultScreen.gameTitle,SplashScreen.itemNumbers[1]);
                        }
                    }else if(shopIndex == 2){
                        if(player.skillDamage != player.baseSkillDamage){
                            messageLines = GameCore.instance.bigFont.wrapText("B\u1ea1n \u0111\u00e3 t\u0103ng s\u1ee9c m\u1ea1nh tuy\u1ec7t chi\u00eau r\u1ed3i",200);
                            break round;
                        }else if(player.money >= level*500){
                            player.money-=level*500;
                            player.skillDamage = player.baseSkillDamage*2;
                            messageLines = GameCore.instance.bigFont.wrapText("B\u1ea1n \u0111\u00e3 t\u0103ng s\u1ee9c t\u1ea5n c\u00f4ng th\u00e0nh c\u00f4ng",200);
                        }else{
                            buyBySms(ResultScreen.gameTitle,SplashScreen.itemNumbers[2]);
                            
                        }
                    }
                }
                 if(messageLines == null){
                    messageLines = GameCore.instance.bigFont.wrapText("Mua v\u1eadt ph\u1ea9m",200);
                    messageTimer = 200;
                }
                KeyState.clearAll();
            } else if (state == 3) {
                if (subState == 1) {
                    collectSprites();
                    for (i = 0; i < spriteCount; i++) {
                        if (sprites[i] != null) {
                            try {
                                sprites[i].update();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (player.isDead) {
                        subState = 2;
                        try {
                            if (endImage == null) {
                                endImage = Image.createImage("/lose.png");
                            }
                        } catch (Exception e) {}
                        resultY = screenHeight / 2 - 300;
                        endTimer = 60;
                        bossUnit.setState(0);
                    }
                    if (bossUnit.dead) {
                        try {
                            if (endImage == null) {
                                endImage = Image.createImage("/win.png");
                            }
                        } catch (Exception e) {}
                        player.respawn();
                        subState = 2;
                        resultY = screenHeight / 2 - 300;
                        endTimer = 60;
                        HighScores.maxHealth = player.maxHealth + bossUnit.bossType * 5;
                        HighScores.bossesBeaten[bossUnit.bossType - 1] = 1;
                        HighScores.save();
                        return;
                    }
                    updateCamera();
                } else if (subState == 2) {
                    if (resultY < screenHeight / 2) {
                        resultY += 15;
                    }
                    if (endTimer-- < 0) {
                        subState = 0;
                        return;
                    }
                }
            } else if (state == 2) {
                spawnWave();
                if (waveTimer-- < 0 || liveMonsters == 0) {
                    waveTimer = waveDuration;
                    spawnedCount = 0;
                }
                liveMonsters = 0;
                collectSprites();
                if (frameTick++ > 600) {
                    animFrame++;
                    if (animFrame > 16) {
                        animFrame = 0;
                    }
                    frameTick = 0;
                    if (animFrame == 0 || animFrame == 9) {
                        System.gc();
                    }
                }
                try {
                    for (i = 0; i < spriteCount; i++) {
                        if (sprites[i] != null) {
                            sprites[i].update();
                        }
                    }
                } catch (Exception e)
                {}
                updateCamera();
                checkWinCondition();
            }
        }
        
         if (KeyState.isPressed((short) 20) && !gameLost) {
             openPauseMenu();
             exitPressed = true;
             KeyState.clearAll();
        }
        else if(KeyState.isPressed((short) 19)){
                KeyState.clearAll();
        }else if(KeyState.isPressed((short) 9)){
            KeyState.clearAll();
        }
        
        if (gameLost || gameWon) {
            if (endImage == null) {
                try {
                    if (gameLost) {
                        endImage = Image.createImage("/lose.png");
                    } else {
                        endImage = Image.createImage("/win.png");
                    }
                } catch (Exception e) {}
            }
            if (resultY < screenHeight / 2) {
                resultY += 15;
            }
            if (endTimer-- < 0) {
                pushScreen((short) 12);
                if (level > HighScores.level) HighScores.level = level;
                if (gameLost) {
                    ((ResultScreen) GameCore.instance.currentState).showResult(0, score);
                } else if (gameWon) {
                    ((ResultScreen) GameCore.instance.currentState).showResult(1, score);
                }
            }
            KeyState.clearAll();
            return;
           
        }
        if (levelCleared) {
            if (KeyState.isPressed((short) 18)) {
                if (clearTimer > 0) {
                    clearTimer = 0;
                }
            }
            if (level == maxLevel) {
                gameWon = true;
                endTimer = 40;
                resultY = screenHeight / 2 - 300;
            } else {
                if (!clearEffectStarted) {
                    clearEffectStarted = true;
                    clearTimer = 3;
                    imageOffsetY = 0;
                    imageVelocityY = 3;
                    bounceCount = 0;
                    if (passLevelImage == null) {
                        try {
                            passLevelImage = Image.createImage("/passLevel.png");
                        } catch (IOException e) {}
                    }
                } else if (clearTimer <= 0) {
                    level++;
                    if (level > maxLevel) {
                        gameWon = true;
                        endTimer = 40;
                        resultY = screenHeight / 2 - 300;
                    } else {
                        if (level > HighScores.level) {
                            HighScores.level = level;
                        }
                        HighScores.save();
                        resetRound();
                        StreetScene.generate();
                        player.posX = 100;
                        player.setState(0);
                        GameFlags.pickedUpMoney = 0;
                        
                        prepareLevel();
                    }
                    
                    levelCleared = false;
                    passLevelImage = null;
                    clearEffectStarted = false;
                }
            }
            KeyState.clearAll();
        }
    }
    private void buyBySms(String title, String number) {
        SmsSender.send(title + " KH " + ResultScreen.gameCode,number, new PurchaseCallback(this), new PurchaseCallback(this)); 
    }
    
    private void prepareLevel() {
        bossSpawnCount = 0;
        for (int i = 1; i <= 5; i++) {
            bossUnits[i].dead = true;
            bossUnits[i].appeared = false;
        }
        bossMode = false;
        player.resetState();
        waveDuration = 1600;
        switch (level) {
            default:
                break;
            case 1: 
                waveCounts[0] = 25;
                waveCount = 1;
                break;
            case 2: 
                waveCounts[0] = 25;
                waveCounts[1] = 5;
                waveCount = 2;
                break;
            case 3: 
                enemyCount = 0;
                bossMode = true;
                bossUnit = bossUnits[1];
                bossUnit.spawn(1, false);
                waveCount = 0;
                break;
            case 4: 
                waveCounts[0] = 30;
                waveCounts[1] = 10;
                waveCount = 2;
                break;
            case 5: 
                waveCounts[0] = 35;
                waveCounts[1] = 15;
                waveCount = 2;
                break;
            case 6: 
                enemyCount = 0;
                bossMode = true;
                bossUnit = bossUnits[2];
                bossUnit.spawn(2, false);
                waveCount = 0;
                break;
            case 7: 
                waveCounts[0] = 40;
                waveCounts[1] = 20;
                waveCounts[2] = 6;
                waveCount = 3;
                break;
            case 8: 
                waveCounts[0] = 40;
                waveCounts[1] = 25;
                waveCounts[2] = 15;
                waveCount = 3;
                break;
            case 9: 
                enemyCount = 0;
                bossMode = true;
                bossUnit = bossUnits[3];
                bossUnit.spawn(3, false);
                waveCount = 0;
                break;
            case 10: 
                waveCounts[0] = 40;
                waveCounts[1] = 25;
                waveCounts[2] = 15;
                waveCounts[3] = 5;
                waveCount = 4;
                break;
            case 11: 
                waveCounts[0] = 40;
                waveCounts[1] = 35;
                waveCounts[2] = 15;
                waveCounts[3] = 10;
                waveCount = 4;
                break;
            case 12: 
                enemyCount = 0;
                bossMode = true;
                bossUnit = bossUnits[4];
                bossUnit.spawn(4, false);
                waveCount = 0;
                break;
            case 13: 
                waveCounts[0] = 35;
                waveCounts[1] = 35;
                waveCounts[2] = 25;
                waveCounts[3] = 20;
                waveCount = 4;
                break;
            case 14: 
                waveCounts[0] = 35;
                waveCounts[1] = 40;
                waveCounts[2] = 25;
                waveCounts[3] = 30;
                waveCount = 4;
                break;
            case 15: 
                enemyCount = 0;
                bossMode = true;
                bossUnit = bossUnits[5];
                bossUnit.spawn(5, false);
                waveCount = 0;
                break;
        }
        if (!bossMode) {
            if (level < 3) {
                spawnLimit = 4;
            } else if (level < 6) {
                spawnLimit = 5;
            } else if (level < 9) {
                spawnLimit = 6;
            } else if (level < 12) {
                spawnLimit = 7;
            } else {
                spawnLimit = 8;
            }  
            
            enemyCount = 10;
            spawnedCount = 0;
        } else {
            enemyCount = 0;
            spawnLimit = 0;
        }
        
        
        
        waveTimer = waveDuration;
        liveMonsters = 4;
        spawnedCount = 0;
        for (int i = 0; i < enemyCount; i++) {
            Monster enemy = enemies[i];
            enemy.posX = -200;
            enemy.dead = true;
            enemy.state = 4;
        }
        totalMonsters = 0;
        for (int i = 0; i < waveCount; i++) {
            totalMonsters += waveCounts[i];
        }
    }

    public final void handleAction(int keyCode) {
        if (player != null) {
            player.recordKey(keyCode);
        }
        if (state == 3 && subState == 0) {
            if (keyCode == 14) {
                selectedSlot--;
                if (selectedSlot < 0) {
                    selectedSlot = 4;
                }
            } else if (keyCode == 15) {
                selectedSlot++;
                if (selectedSlot > 4) {
                    selectedSlot = 0;
                }
            } else if (keyCode == 18 && HighScores.bossesBeaten[selectedSlot] == 0) {
                player.respawn();
                for (int i = 1; i <= 5; i++) {
                    bossUnits[i].dead = true;
                }
                bossUnit = bossUnits[selectedSlot + 1];
                try {
                    bossUnit.spawn(selectedSlot + 1, true);
                } catch (Exception e) {}
                subState = 1;
                KeyState.clearAll();
                endImage = null;
                return;
            }
        }
        if (keyCode == 19 && (state == 2 || state == 1 || state == 3)) {
            if (state == 1) { 
                if (startState == 2){  
                    returnToMenu();
                }else if(startState == 3){ 
                    state = 3;
                }
                unloadShopImages();
                messageLines = null;
            } else if (state == 2 || (state == 3 && subState == 1)) {
                state = 1;
                loadShopImages();
            }
        }
    }

    // Accessor for the purchase listeners.
    static int getShopIndex(GameScreen screen) {
        return screen.shopIndex;
    }
}

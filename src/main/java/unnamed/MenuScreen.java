package unnamed;

import Core.GMain;
import Core.MainCanvas;
import Core.Screen;
import Core.SoftKeys;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Screen
{

    /*
     * MenuScreen states:
     *
     * 0 - sound on-off query
     * 1 - intro animation
     * 2 - main menu
     * 3 - settings
     * 4 - game mode selection
     * 5 - scrolling story text
     */

    private Image   checkImage        = null,
                    cancelImage       = null,
                    menuImage,
                    backImage,
                    ongImage,
                    skipImage;

        private Image	kungfuImageZero,
			                kungfuImageOne,
                    	panelImage;

      	private Image[]	soundToggleImages,
                      	scrollImages;

 	    private Image[][]	charImages,
                        setImages;

     private Image[][]   optionImages;

        private static SpriteLoader	aniSprite;

        private int	animFrame,
                	animState,
			slideTimer,
			slideSpeed = 5;

	    private int[]   xOffsets	= {   0,  92,  92,   0, -92, -92 },
                	    yOffsets	= { -95, -37,  47,  95,  47, -37 },
                	    slideX,
                	    slideY;

		private String[]	modeNames = { "play",
                          			   "con",
                        			   "hig",
                        			   "exit",
                                       "oth",
                        			   "ins",
                      		};

    public static int     screenState;

    private static int     selectedIndex = 0;

    private boolean selectedFlag;

    private int     itemCount = 6,
                    scrollY;

    private String	introText   = "Tại khu phố nơi các huyền thoại kungfu một thời về ở ẩn, sống một cuộc sống an lành, bình dị. Bỗng một ngày nọ bọn côn đồ từ đâu kéo đến cướp bóc, quấy rầy sự yên bình của khu phố. Và một lần nữa bật thầy kungfu lại phải ra tay trừng trị bọn xấu để bảo vệ chốn an lành cho họ",
                    introLines[];

    private int	tick	= 0;

    public MenuScreen()
    {
        // unused
        byte[] keyCodes = { 0, 15, 14, 13, 0 };
    }

    public final void onShow()
    {
        if(!extraUnlocked) {
            xOffsets[3]	= xOffsets[4];
            yOffsets[3]	= yOffsets[4];
        }

        introLines = MainCanvas.instance.mediumFont.wrap(introText, 200);
        scrollY	= MainCanvas.screenHeight;

        HighScores.load();
        resetAnimation();
        try {
            if(aniSprite == null) {
                aniSprite = new SpriteLoader();
                aniSprite.load("/ani.sprite");
            }

            ongImage	= Image.createImage("/Ong_noi.png");

            selectedIndex	= 0;

            cancelImage	= Image.createImage("/bt_cancel.png");
            checkImage	= Image.createImage("/bt_check.png");

            menuImage	= Image.createImage("/Menu.png");

            charImages	= new Image[2][6];

            for( int off = 0; off < 2; off++)
                for( int i = 0; i < 6; i++)
                    charImages[off][i]	= Image.createImage("/" + modeNames[i] + off + ".png");

            soundToggleImages	= new Image[2];
            soundToggleImages[0]	= Image.createImage("/off.png");
            soundToggleImages[1]	= Image.createImage("/on.png");

            optionImages	= new Image[2][2];
            optionImages[0][0]	= Image.createImage("/stroff.png");
            optionImages[1][0]	= Image.createImage("/stron.png");
            optionImages[0][1]	= Image.createImage("/praoff.png");
            optionImages[1][1]	= Image.createImage("/praon.png");

            scrollImages	= new Image[2];
            scrollImages[0]	= Image.createImage("/scron.png");
            scrollImages[1]	= Image.createImage("/scroff.png");

            panelImage  = Image.createImage("/lgd.png");

            kungfuImageOne 	= Image.createImage("/kf1.png");
            kungfuImageZero = Image.createImage("/kf0.png");

            setImages	= new Image[2][2];
            setImages[0][0]		= Image.createImage("/set_0.png");
            setImages[0][1]		= Image.createImage("/set_1.png");
            setImages[1][0]		= Image.createImage("/hig0.png");
            setImages[1][1]		= Image.createImage("/hig1.png");

            backImage	= Image.createImage("/back.png");
            skipImage	= Image.createImage("/skip.png");

        } catch (IOException e) {
            e.printStackTrace();
        }

        showMainMenu();

    }

    public final void onExit()
    {
    }

    public final void onHide()
    {
        checkImage 	= null;
        cancelImage = null;

        menuImage	= null;

        backImage	= null;
        cancelImage	= null;
        cancelImage	= null;

        checkImage	= null;

        scrollImages	= null;
        panelImage	= null;

        kungfuImageOne	= null;
        kungfuImageZero	= null;

        charImages	= null;
        optionImages = null;
        setImages = null;

        soundToggleImages	= null;
        aniSprite	= null;

        ongImage	= null;
    }

    public final void updateTouchAreas()
    {
        SoftKeys.clear();
        SoftKeys.add(-10, 0, MainCanvas.screenHeight - 40, 70,  40);
        SoftKeys.add(-11, MainCanvas.screenWidth - 70, MainCanvas.screenHeight - 40, 70, 40);

        if(screenState == 2) {
            for(int i = 0; i < itemCount; i++) {
                if(i != 4 || (i == 4 && extraUnlocked)) {
                    SoftKeys.add(i, MainCanvas.screenWidth / 2 + xOffsets[i] - 25, MainCanvas.screenHeight / 2 + yOffsets[i] - 25, 50, 50);
                }
            }
        } else if(screenState == 3) {
            SoftKeys.add(0, MainCanvas.screenWidth / 2 + xOffsets[5] - 25, MainCanvas.screenHeight / 2 + yOffsets[5] - 25, 50, 50);
            SoftKeys.add(1, MainCanvas.screenWidth / 2 + xOffsets[1] - 25, MainCanvas.screenHeight / 2 + yOffsets[1] - 25, 50, 50);
        } else if(screenState == 4) {
            SoftKeys.add(0, MainCanvas.screenWidth / 2 - 40, MainCanvas.screenHeight / 2 - 35, 80, 20);
            SoftKeys.add(1, MainCanvas.screenWidth / 2 - 40, MainCanvas.screenHeight / 2 - 35 + 30, 80, 20);
        }
    }

    public final void onPointerPressed(int x, int y, int index) {

    }

    public final void onKeyAction(int action, int keyCode, int keyChar)
    {
        selectedFlag	= false;

        if(screenState == 0)
        {
            if(action == -10)
                onKey(19);
            else if(action == -11)
                onKey(20);
        }
        else if(screenState == 2)
        {
            if (action >= 0)
            {
                if( action == selectedIndex )
                {
                    selectedFlag	= true;
                    activateSelection();
                }
                else {
                    if(action == 1 && isSecondPlayerAvailable() || action != 1) {
                        selectedIndex	= action;
                    }
                }
            }
        }
        else if(screenState == 3)
        {
            if( action == -11 )
                onKey(20);

            if (action >= 0)
            {
                if( action != selectedIndex )
                    selectedIndex	= action;
                else
                    handleSoundOption();
            }
        }
        else if(screenState == 4)
        {
            if( action == -11 )
                onKey(20);

            if (action >= 0)
            {
                if( action != selectedIndex )
                    selectedIndex	= action;
                else
                {
                    if(selectedIndex == 1) {
                        pushScreen((short) 14);
                        ((CreditsScreen) MainCanvas.instance.currentState).scheduleAction((short) 21);
                    } else if(selectedIndex == 0)
                        pushScreen((short) 22);

                }
            }
        }
        else if(screenState    == 5)
        {
            if( action == -11 )
                onKey(20);
        }
    }

    public final void onKey(int keys)
    {
        selectedFlag	= false;

        if(screenState == 0)
        {
            switch(keys)
            {
                case 20:
                    resetAnimation();
                    platform.setSoundEnabled(true);
                    clearImages();
                    screenState++;
                    break;

                case 19:
                    resetAnimation();
                    platform.setSoundEnabled(false);
                    clearImages();
                    screenState++;
                    break;
            }
            return;
        }

        if(screenState == 2)
        {
            switch(keys)
            {
                case 12:
                    if(selectedIndex == 2 && !isSecondPlayerAvailable())
                        selectedIndex -= 2;
                    else if(selectedIndex == 5 && extraUnlocked != true) {
                        selectedIndex -= 2;
                    } else {
                        selectedIndex--;
                    }

                    if (selectedIndex < 0) {
                        selectedIndex = itemCount - 1;
                    }

                    break;

                case 13:
                    if(selectedIndex == 0 && !isSecondPlayerAvailable())
                        selectedIndex += 2;
                    else if(selectedIndex == 3 && extraUnlocked != true) {
                        selectedIndex += 2;
                    } else {
                        selectedIndex++;
                    }

                    if (selectedIndex > itemCount-1) {
                        selectedIndex = 0;
                    }

                    break;

                case 18:
                    if( selectedIndex >= 0 )
                        activateSelection();
                    break;
            }

            return;
        }

        if(screenState == 3)
        {
            switch(keys)
            {
                case 20:
                    screenState	= 2;
                    showMainMenu();
                    break;

                case 14:
                    selectedIndex--;

                    if (selectedIndex < 0)
                        selectedIndex = itemCount - 1;
                    break;

                case 15:
                    selectedIndex++;

                    if (selectedIndex > itemCount-1)
                        selectedIndex = 0;
                    break;

                case 18:
                    if( selectedIndex  >= 0 )
                        handleSoundOption();
                    break;
            }

            return;
        }

        if(screenState == 4)
        {
            switch(keys)
            {
                case 20:
                    screenState	= 2;
                    showMainMenu();
                    break;

                case 12:
                    selectedIndex--;

                    if (selectedIndex < 0)
                        selectedIndex = itemCount - 1;
                    break;

                case 13:
                    selectedIndex++;

                    if (selectedIndex>itemCount-1)
                        selectedIndex = 0;
                    break;

                case 18:
                    if(selectedIndex == 1) {
                        pushScreen((short) 14);
                        ((CreditsScreen) MainCanvas.instance.currentState).scheduleAction((short) 21);
                    } else if(selectedIndex == 0)
                        pushScreen((short) 22);

                    break;
            }

            return;
        }

        if( screenState    == 5)
        {
            switch(keys)
            {
                case 20:
                    openSettings();
                    break;
            }
        }
    }

    public final void openSettings()
    {
        itemCount	= 2;
        screenState	= 4;
        updateTouchAreas();
    }

    public final void update()
    {
        if( screenState    == 1)
        {
            MenuScreen _menu = this;

            if(_menu.animState == 0)
            {
                if(aniSprite.sprites[0].isFinished())
                {
                    _menu.animState	= 1;
                    aniSprite.sprites[1].update();
                }

                if(aniSprite.sprites[0].frame == 6 )
                    _menu.animFrame = 45;
                else if(aniSprite.sprites[0].frame == 7 )
                    _menu.animFrame = 90;
                else if(aniSprite.sprites[0].frame == 8 )
                    _menu.animFrame = 132;
            }
            else if(_menu.animState == 1)
            {
                if(aniSprite.sprites[1].isFinished()) {
                    _menu.animState = 2;
                    _menu.animFrame = 0;
                }
            }
            else if(_menu.animState == 2)
            {
                if(_menu.animFrame < 80) {
                    _menu.animFrame += 5;
                }
                else
                {
                    _menu.animFrame = 85;
                    _menu.animState	= 3;

                    // the slide arrays share storage with the final offsets
                    _menu.slideX    = xOffsets;
                    _menu.slideY    = yOffsets;
                    _menu.slideTimer= 100;

                    _menu.slideX[1]	+= 100;
                    _menu.slideX[2]	+= 100;
                    _menu.slideX[4] -= 100;
                    _menu.slideX[5] -= 100;

                    _menu.slideY[0]	-= 100;
                    _menu.slideY[1]	-= 100;
                    _menu.slideY[2]	+= 100;
                    _menu.slideY[3]	+= 100;

                    _menu.slideY[4]	+= 100;
                    _menu.slideY[5]	-= 100;

                    if(!extraUnlocked) {
                        _menu.slideX[3]	-= 100;
                    }
                }
            }
            else if(_menu.animState == 3)
            {
                if(slideTimer > 0) {
                    slideTimer -= slideSpeed;
                } else {
                    screenState = 2;
                    updateTouchAreas();
                }

                _menu.slideX[1]	-= slideSpeed;
                _menu.slideX[2]	-= slideSpeed;
                _menu.slideX[4] += slideSpeed;
                _menu.slideX[5] += slideSpeed;

                _menu.slideY[0]	+= slideSpeed;
                _menu.slideY[1]	+= slideSpeed;
                _menu.slideY[2]	-= slideSpeed;
                _menu.slideY[3]	-= slideSpeed;

                _menu.slideY[4]	-= slideSpeed;
                _menu.slideY[5]	+= slideSpeed;

                if(!extraUnlocked) {
                    _menu.slideX[3]	+= slideSpeed;
                }
            }
        }
        else if(screenState	== 5) {
            scrollY--;

            if(scrollY < -200) {
                openSettings();
            }
        }

        if(tick++ > 100) {
            tick = 0;
        }
    }

    private void resetAnimation()
    {
        animFrame		= 0;
        animState		= 0;
    }

    public final void paint(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        g.drawImage(menuImage, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2, 3);

        if(screenState == 0)
        {
            clipToScreen(g);

            drawSmallText(g, "Bạn muốn bật âm thanh?", MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, 2, 0x150AF4);

            g.drawImage( cancelImage, 10, MainCanvas.screenHeight - 10, 36 );
            g.drawImage( checkImage, MainCanvas.screenWidth - 10, MainCanvas.screenHeight - 10, 40 );
        }
        else if(screenState == 1)
        {
            MenuScreen _menu = this;
            if(_menu.animState ==  0)
            {
                g.drawRegion(_menu.panelImage, 0, 0, _menu.animFrame, _menu.panelImage.getHeight(), 0, MainCanvas.screenWidth / 2 - 65, MainCanvas.screenHeight / 2, 36);
                aniSprite.sprites[0].render(MainCanvas.screenWidth / 2 - 65, MainCanvas.screenHeight / 2 - 35, g);
            }
            else if(_menu.animState == 1)
            {
                g.drawImage(_menu.panelImage, MainCanvas.screenWidth / 2 - 65, MainCanvas.screenHeight / 2, 36);
                aniSprite.sprites[1].render(MainCanvas.screenWidth / 2 - 80, MainCanvas.screenHeight / 2 - 50, g);
            }
            else if(_menu.animState == 2)
            {
                g.drawImage(_menu.panelImage, MainCanvas.screenWidth / 2 - 65, MainCanvas.screenHeight / 2, 36);
                aniSprite.sprites[2].render(MainCanvas.screenWidth / 2 - 80, MainCanvas.screenHeight / 2 - 50, g);
                g.drawRegion(_menu.kungfuImageOne, 0, 0, _menu.animFrame, _menu.kungfuImageOne.getHeight(), 0, MainCanvas.screenWidth / 2 - 37, MainCanvas.screenHeight / 2 + 35, 20);
            }
            else if(_menu.animState == 3)
            {
                g.drawImage(_menu.panelImage, MainCanvas.screenWidth / 2 - 65, MainCanvas.screenHeight / 2, 36);
                aniSprite.sprites[2].render(MainCanvas.screenWidth / 2 - 80, MainCanvas.screenHeight / 2 - 50, g);
                g.drawImage(_menu.kungfuImageOne, MainCanvas.screenWidth / 2 - 37, MainCanvas.screenHeight / 2 + 35, 20);
                g.drawImage(_menu.kungfuImageZero, MainCanvas.screenWidth / 2 - 37, MainCanvas.screenHeight / 2 + 35, 20);

                for(int i = 0; i < 6; i++) {
                    if(i != 4 || (i == 4 && extraUnlocked)) {
                        g.drawImage(_menu.charImages[0][i], _menu.slideX[i] + (MainCanvas.screenWidth / 2), _menu.slideY[i] + (MainCanvas.screenHeight / 2), 3);
                    }
                }
            }
        }
        else if(screenState == 2) {
            MenuScreen _menu = this;
            g.drawImage(_menu.panelImage, MainCanvas.screenWidth / 2 - 65, MainCanvas.screenHeight / 2, 36);
            aniSprite.sprites[2].render(MainCanvas.screenWidth / 2 - 80, MainCanvas.screenHeight / 2 - 50, g);
            g.drawImage(_menu.kungfuImageOne, MainCanvas.screenWidth / 2 - 37, MainCanvas.screenHeight / 2 + 35, 20);
            g.drawImage(_menu.kungfuImageZero, MainCanvas.screenWidth / 2 - 37, MainCanvas.screenHeight / 2 + 35, 20);

            for(int i = 0; i < 6; i++)
            {
                if(i != 4 || (i == 4 && extraUnlocked))
                {
                    g.drawImage(_menu.charImages[0][i], _menu.xOffsets[i] + (MainCanvas.screenWidth / 2), _menu.yOffsets[i] + (MainCanvas.screenHeight / 2), 3);
                }
            }

            g.drawImage(_menu.charImages[1][selectedIndex], _menu.xOffsets[selectedIndex] + (MainCanvas.screenWidth / 2), _menu.yOffsets[selectedIndex] + (MainCanvas.screenHeight / 2), 3);
        }
        else if(screenState == 3)
        {
            MenuScreen _menu = this;
            g.drawImage(_menu.panelImage, MainCanvas.screenWidth / 2 - 65, MainCanvas.screenHeight / 2, 36);
            aniSprite.sprites[2].render(MainCanvas.screenWidth / 2 - 80, MainCanvas.screenHeight / 2 - 50, g);
            g.drawImage(_menu.kungfuImageOne, MainCanvas.screenWidth / 2 - 37, MainCanvas.screenHeight / 2 + 35, 20);
            g.drawImage(_menu.kungfuImageZero, MainCanvas.screenWidth / 2 - 37, MainCanvas.screenHeight / 2 + 35, 20);

            if(selectedIndex == 1)
            {
                g.drawImage(_menu.setImages[0][0], _menu.xOffsets[5] + (MainCanvas.screenWidth / 2), _menu.yOffsets[5] + (MainCanvas.screenHeight / 2), 3);
            }
            else {
                if(!_menu.selectedFlag) {
                    g.drawImage(_menu.setImages[0][1], _menu.xOffsets[5] + (MainCanvas.screenWidth / 2), _menu.yOffsets[5] + (MainCanvas.screenHeight / 2), 3);
                } else if(_menu.platform.isSoundEnabled()) {
                    g.drawImage(_menu.soundToggleImages[1], _menu.xOffsets[5] + (MainCanvas.screenWidth / 2), _menu.yOffsets[5] + (MainCanvas.screenHeight / 2), 3);
                } else {
                    g.drawImage(_menu.soundToggleImages[0], _menu.xOffsets[5] + (MainCanvas.screenWidth / 2), _menu.yOffsets[5] + (MainCanvas.screenHeight / 2), 3);
                }
            }

            if(selectedIndex == 1)
            {
                g.drawImage(_menu.setImages[1][1], _menu.xOffsets[1] + (MainCanvas.screenWidth / 2), _menu.yOffsets[1] + (MainCanvas.screenHeight / 2), 3);
            }
            else {
                g.drawImage(_menu.setImages[1][0], _menu.xOffsets[1] + (MainCanvas.screenWidth / 2), _menu.yOffsets[1] + (MainCanvas.screenHeight / 2), 3);
            }

            g.drawImage(_menu.backImage, MainCanvas.screenWidth - 55, MainCanvas.screenHeight - 55, 20);
        }
        else if(screenState == 4)
        {
            MenuScreen _menu = this;
            for(int i = 0; i < _menu.itemCount; i++)
            {
                if( (selectedIndex != i) )
                {
                    g.drawImage(_menu.optionImages[0][i], (MainCanvas.screenWidth / 2),  (MainCanvas.screenHeight / 2) - 25 + (i * 30), 3);
                }

                g.drawImage(_menu.scrollImages[1], ( MainCanvas.screenWidth / 2) + 1, (MainCanvas.screenHeight / 2) - 25 + (i * 30), 3);
            }

            g.drawImage(_menu.optionImages[1][selectedIndex], (MainCanvas.screenWidth / 2), (MainCanvas.screenHeight / 2) - 25 + (selectedIndex * 30), 3);
            g.drawImage(_menu.scrollImages[0], (MainCanvas.screenWidth / 2) + 1, (MainCanvas.screenHeight / 2) - 25 + (selectedIndex * 30), 3);
            g.drawImage(_menu.backImage, MainCanvas.screenWidth - 33, MainCanvas.screenHeight - 33, 20);
        }
        else if(screenState	== 5)
        {
            MenuScreen _menu = this;
            g.drawRegion(_menu.ongImage, 43, 444, 33, 56, 0, 15, MainCanvas.screenHeight - 65, 20);
            g.drawImage(_menu.skipImage, MainCanvas.screenWidth - 55, MainCanvas.screenHeight - 25, 20);
            g.setClip(MainCanvas.screenWidth / 2 - 110, 40, 220, MainCanvas.screenHeight - 80);
            int offY =	_menu.scrollY;

            for( int i = 0; i < _menu.introLines.length; i++ ) {
                MainCanvas.instance.mediumFont.drawText(g, _menu.introLines[i], (MainCanvas.screenWidth / 2), offY, 2, 0xFFFFFF);
                offY	+= MainCanvas.instance.mediumFont.lineHeight + 10;
            }

        }
    }
    private void clearImages()
    {
        MenuScreen _menu = this;
        checkImage  = null;
        _menu.cancelImage 	= null;
    }

    private void handleSoundOption()
    {
        if(selectedIndex == 0)
        {
            platform.setSoundEnabled(!platform.isSoundEnabled());
            if(platform.isSoundEnabled())
                platform.setVolume(1);
            selectedFlag = true;
        }
        else if(selectedIndex == 1)
            pushScreen((short) 8);
    }

    public final void showMainMenu()
    {

        itemCount	= 6;

        updateTouchAreas();
    }

    private static boolean isSecondPlayerAvailable()
    {
        if(HighScores.level > 1)
        {
            return true;
        }

        return false;
    }

    private void activateSelection() {
        if(selectedIndex == 0) {
            if(HighScores.vibrateOn	== 0)
            {
                screenState = 5;

                MenuScreen _menu    = this;
                _menu.screenState	= 5;
                _menu.scrollY		= MainCanvas.screenHeight;

                HighScores.vibrateOn	= 1;
                HighScores.save();

            }
            else
            {
                screenState = 4;
                openSettings();
            }
        } else if(selectedIndex == 1) {
            ResultScreen.startTime = System.currentTimeMillis();
            pushScreen((short) 14);
            ((CreditsScreen) MainCanvas.instance.currentState).scheduleAction((short) 6);
        } else if(selectedIndex == 1) {
            pushScreen((short) 14);
            ((CreditsScreen) MainCanvas.instance.currentState).scheduleAction((short) 21);
        } else if(selectedIndex == 2) {
            pushScreen((short) 8);
        } else if(selectedIndex == 3) {
            GMain.gMidlet.destroyApp(true);
        } else if(selectedIndex == 4) {
            pushScreen((short) 9);
        } else if(selectedIndex	== 5) {
            pushScreen((short) 10);
        }
    }

    public static boolean	extraUnlocked	= false;
}

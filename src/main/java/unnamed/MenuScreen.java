/*
 * Runs the menu as a state machine kept in the static screenState: a sound prompt, the intro
 * animation, a six-item ring menu, a two-icon settings view, a two-option mode list and the
 * scrolling story. load must run before update or paint, since both use the images and static
 * sprite it creates; unload drops them again. Key codes reach handleAction and touch-area ids
 * reach onPointerPressed, and both move screenState and selectedIndex. Ring positions come from
 * xOffsets and yOffsets, which the intro fly-in edits in place.
 */
package unnamed;

import Core.GMain;
import Core.GameCore;
import Core.Panel;
import Core.TouchInput;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Panel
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

        /**
         * The intro reveals panelImage and kungfuImageOne by drawing regions of growing width;
         * later states draw both title images at the same spot.
         */
        private Image	kungfuImageZero,
			                kungfuImageOne,
                    	panelImage;

      	/**
      	 * soundToggleImages[0] is the off icon and [1] the on icon; scrollImages[1] is drawn
      	 * beside every mode row and [0] beside the selected one.
      	 */
      	private Image[]	soundToggleImages,
                      	scrollImages;

 	    /**
 	     * charImages[0][i] is item i's normal icon and [1][i] its highlighted one, named from
 	     * modeNames[i] plus the row, e.g. "/play1.png"; setImages row 0 holds the sound icon's
 	     * idle and focused forms, row 1 the second settings icon's.
 	     */
 	    private Image[][]	charImages,
                        setImages;

     /**
      * optionImages[1][i] draws mode option i as selected, [0][i] as unselected.
      */
     private Image[][]   optionImages;

        /**
         * Static and loaded only while null, so it survives reloads until unload clears it.
         */
        private static SpriteLoader	aniSprite;

        /**
         * animFrame doubles as a pixel width during the reveal phases; slideTimer counts the
         * fly-in distance down by slideSpeed per update.
         */
        private int	animFrame,
                	animState,
			slideTimer,
			slideSpeed = 5;

	    /**
	     * Offsets of the six ring items from screen centre, forming a hexagon: 0 above, 3 below, 1
	     * and 2 right, 4 and 5 left. During the fly-in slideX and slideY alias these arrays, so
	     * the animation must bring them back exactly.
	     */
	    private int[]   xOffsets	= {   0,  92,  92,   0, -92, -92 },
                	    yOffsets	= { -95, -37,  47,  95,  47, -37 },
                	    slideX,
                	    slideY;

		/**
		 * File-name prefixes of the six item icons, in item-index order.
		 */
		private String[]	modeNames = { "play",
                          			   "con",
                        			   "hig",
                        			   "exit",
                                       "oth",
                        			   "ins",
                      		};

    /**
     * Static, so the state carries over between instances; load never resets it.
     */
    public static int     screenState;

    /**
     * Focused item in whichever list the state shows; load resets it to 0, but switching states
     * does not.
     */
    private static int     selectedIndex = 0;

    /**
     * Set when the focused item is activated and cleared at the start of every input; state 3
     * shows the on or off sound icon only while it is set.
     */
    private boolean selectedFlag;

    /**
     * itemCount is the length of the list now shown, 6 for the ring and 2 for the mode list;
     * scrollY is the y of the story's first line.
     */
    private int     itemCount = 6,
                    scrollY;

    /**
     * Story for state 5, wrapped by load into introLines at width 200.
     */
    private String	introText   = "Tại khu phố nơi các huyền thoại kungfu một thời về ở ẩn, sống một cuộc sống an lành, bình dị. Bỗng một ngày nọ bọn côn đồ từ đâu kéo đến cướp bóc, quấy rầy sự yên bình của khu phố. Và một lần nữa bật thầy kungfu lại phải ra tay trừng trị bọn xấu để bảo vệ chốn an lành cho họ",
                    introLines[];

    /**
     * Counter that update wraps back to 0 once it passes 100.
     */
    private int	tick	= 0;

    public MenuScreen()
    {
    }

    public final void load()
    {
        // Without the store, item 4 is hidden and exit (item 3) takes its slot at (-92, 47).
        if(!storeAvailable) {
            xOffsets[3]	= xOffsets[4];
            yOffsets[3]	= yOffsets[4];
        }

        // The story starts one screen height down, just below the visible area, and scrolls up
        // from there.
        introLines = GameCore.instance.mediumFont.wrapText(introText, 200);
        scrollY	= GameCore.screenHeight;

        // canContinue and activateSelection read level and storySeen from the loaded scores.
        HighScores.load();
        resetAnimation();
        try {
            // The sprite is static, so it is parsed only on the first load or after an unload.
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
            // An IOException stops the remaining loads, leaving later images null, and the menu is
            // still set up below.
            e.printStackTrace();
        }

        // Sets six items and builds hit areas for whatever state is current.
        showMainMenu();

    }

    public final void onExit()
    {
    }

    public final void unload()
    {
        // Drops every image reference and the static sprite, so the next load recreates them.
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

    public final void initButtons()
    {
        // Rebuilds all hit areas for the current state: the bottom-left (-10) and bottom-right
        // (-11) corner areas exist in every state, and item areas use the item index as id.
        TouchInput.clear();
        TouchInput.addArea(-10, 0, GameCore.screenHeight - 40, 70,  40);
        TouchInput.addArea(-11, GameCore.screenWidth - 70, GameCore.screenHeight - 40, 70, 40);

        if(screenState == 2) {
            for(int i = 0; i < itemCount; i++) {
                if(i != 4 || (i == 4 && storeAvailable)) {
                    // A 50x50 box centred on the item's slot; e.g. on a 240x320 screen item 1
                    // spans x 187 to 237 and y 98 to 148.
                    TouchInput.addArea(i, GameCore.screenWidth / 2 + xOffsets[i] - 25, GameCore.screenHeight / 2 + yOffsets[i] - 25, 50, 50);
                }
            }
        } else if(screenState == 3) {
            // Settings areas reuse slot 5 for item 0 and slot 1 for item 1, where paint draws the
            // two settings icons.
            TouchInput.addArea(0, GameCore.screenWidth / 2 + xOffsets[5] - 25, GameCore.screenHeight / 2 + yOffsets[5] - 25, 50, 50);
            TouchInput.addArea(1, GameCore.screenWidth / 2 + xOffsets[1] - 25, GameCore.screenHeight / 2 + yOffsets[1] - 25, 50, 50);
        } else if(screenState == 4) {
            // Two 80x20 boxes 30 px apart, centred on the rows paint draws at centre -25 and
            // centre +5.
            TouchInput.addArea(0, GameCore.screenWidth / 2 - 40, GameCore.screenHeight / 2 - 35, 80, 20);
            TouchInput.addArea(1, GameCore.screenWidth / 2 - 40, GameCore.screenHeight / 2 - 35 + 30, 80, 20);
        }
    }

    /**
     * Touch counterpart of handleAction; action is the id of the area touched, as set up by
     * initButtons.
     */
    public final void onPointerPressed(int action, int x, int y)
    {
        selectedFlag	= false;

        if(screenState == 0)
        {
            // Left corner declines sound (code 19), right corner accepts it (code 20).
            if(action == -10)
                handleAction(19);
            else if(action == -11)
                handleAction(20);
        }
        else if(screenState == 2)
        {
            if (action >= 0)
            {
                // A tap on the item already focused activates it; a tap on any other item only
                // focuses it.
                if( action == selectedIndex )
                {
                    selectedFlag	= true;
                    activateSelection();
                }
                else {
                    // Item 1 can take focus only once canContinue holds; otherwise the tap is
                    // ignored.
                    if(action == 1 && canContinue() || action != 1) {
                        selectedIndex	= action;
                    }
                }
            }
        }
        else if(screenState == 3)
        {
            // The right corner works as back, the same as code 20.
            if( action == -11 )
                handleAction(20);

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
                handleAction(20);

            if (action >= 0)
            {
                if( action != selectedIndex )
                    selectedIndex	= action;
                else
                {
                    // pushScreen runs first because the cast expects the new current state to be
                    // the CreditsScreen for screen 14.
                    if(selectedIndex == 1) {
                        pushScreen((short) 14);
                        ((CreditsScreen) GameCore.instance.currentState).scheduleAction((short) 21);
                    } else if(selectedIndex == 0)
                        pushScreen((short) 22);

                }
            }
        }
        else if(screenState    == 5)
        {
            if( action == -11 )
                handleAction(20);
        }
    }

    /**
     * Dispatches an action code by state; codes with no case in the current state are ignored.
     */
    public final void handleAction(int keys)
    {
        selectedFlag	= false;

        if(screenState == 0)
        {
            switch(keys)
            {
                // Either answer sets the sound, drops the prompt buttons and moves on to the intro
                // animation, state 1.
                case 20:
                    resetAnimation();
                    sound.setEnabled(true);
                    clearImages();
                    screenState++;
                    break;

                case 19:
                    resetAnimation();
                    sound.setEnabled(false);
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
                    // Stepping back skips item 1 when nothing can be continued and item 4 when
                    // there is no store; e.g. from 2 at level 1 it lands on 0, and from 5 without
                    // a store on 3.
                    if(selectedIndex == 2 && !canContinue())
                        selectedIndex -= 2;
                    else if(selectedIndex == 5 && storeAvailable != true) {
                        selectedIndex -= 2;
                    } else {
                        selectedIndex--;
                    }

                    // Moving back from 0 wraps to the last item, 5.
                    if (selectedIndex < 0) {
                        selectedIndex = itemCount - 1;
                    }

                    break;

                case 13:
                    // Forward mirror: from 0 without continue it jumps to 2, from 3 without the
                    // store to 5, and past 5 it wraps to 0.
                    if(selectedIndex == 0 && !canContinue())
                        selectedIndex += 2;
                    else if(selectedIndex == 3 && storeAvailable != true) {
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

                // Settings step with codes 14 and 15, wrapping at itemCount.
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
                    // Same order rule as the touch path: push screen 14 before casting the current
                    // state.
                    if(selectedIndex == 1) {
                        pushScreen((short) 14);
                        ((CreditsScreen) GameCore.instance.currentState).scheduleAction((short) 21);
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
                // Back during the story skips straight to the mode list.
                case 20:
                    openSettings();
                    break;
            }
        }
    }

    /**
     * Enters state 4, the two-option mode list, and rebuilds hit areas for it.
     */
    public final void openSettings()
    {
        itemCount	= 2;
        screenState	= 4;
        initButtons();
    }

    public final void update()
    {
        if( screenState    == 1)
        {
            if(animState == 0)
            {
                // Phase 0 plays sprite 0; when advance returns true, phase 1 begins and sprite 1
                // takes its first step right away.
                if(aniSprite.sprites[0].advance())
                {
                    animState	= 1;
                    aniSprite.sprites[1].advance();
                }

                // Frames 6, 7 and 8 widen the drawn part of the panel to 45, 90 and 132 px,
                // because paint uses animFrame as the region width.
                if(aniSprite.sprites[0].frameIndex == 6 )
                    animFrame = 45;
                else if(aniSprite.sprites[0].frameIndex == 7 )
                    animFrame = 90;
                else if(aniSprite.sprites[0].frameIndex == 8 )
                    animFrame = 132;
            }
            else if(animState == 1)
            {
                if(aniSprite.sprites[1].advance()) {
                    animState = 2;
                    animFrame = 0;
                }
            }
            else if(animState == 2)
            {
                // Widens the kungfuImageOne reveal by 5 px per update; 16 updates take it from 0
                // to 80, and the next one starts the fly-in.
                if(animFrame < 80) {
                    animFrame += 5;
                }
                else
                {
                    animFrame = 85;
                    animState	= 3;

                    // the slide arrays share storage with the final offsets
                    slideX    = xOffsets;
                    slideY    = yOffsets;
                    slideTimer= 100;

                    // Each item is pushed 100 px outward along its slot's direction (up, up-right,
                    // down-right, down, down-left, up-left), so it flies back in from off-centre.
                    slideX[1]	+= 100;
                    slideX[2]	+= 100;
                    slideX[4] -= 100;
                    slideX[5] -= 100;

                    slideY[0]	-= 100;
                    slideY[1]	-= 100;
                    slideY[2]	+= 100;
                    slideY[3]	+= 100;

                    slideY[4]	+= 100;
                    slideY[5]	-= 100;

                    // Without the store, exit sits at slot 4's left-hand spot, so it needs a
                    // horizontal push as well.
                    if(!storeAvailable) {
                        slideX[3]	-= 100;
                    }
                }
            }
            else if(animState == 3)
            {
                // With a push of 100 and slideSpeed 5, the timer allows 20 steps of 5, which
                // restore the offsets exactly before state 2; a slideSpeed that does not divide
                // 100 ends past the original positions.
                if(slideTimer > 0) {
                    slideTimer -= slideSpeed;
                } else {
                    // Ring hit areas are built only once the items have settled.
                    screenState = 2;
                    initButtons();
                    return;
                }

                slideX[1]	-= slideSpeed;
                slideX[2]	-= slideSpeed;
                slideX[4] += slideSpeed;
                slideX[5] += slideSpeed;

                slideY[0]	+= slideSpeed;
                slideY[1]	+= slideSpeed;
                slideY[2]	-= slideSpeed;
                slideY[3]	-= slideSpeed;

                slideY[4]	-= slideSpeed;
                slideY[5]	+= slideSpeed;

                if(!storeAvailable) {
                    slideX[3]	+= slideSpeed;
                }
            }
        }
        else if(screenState	== 5) {
            // The story rises 1 px per update and hands over to the mode list once its first line
            // is more than 200 px above the top.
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
        // Clears to black and resets the clip every frame, which undoes the narrower clip that
        // state 5 sets.
        g.setColor(0x000000);
        g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

        g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
        // Anchor 3 is HCENTER|VCENTER, so the background is centred.
        g.drawImage(menuImage, GameCore.screenWidth / 2, GameCore.screenHeight / 2, 3);

        if(screenState == 0)
        {
            clipToScreen(g);

            drawBigText(g, "Bạn muốn bật âm thanh?", GameCore.screenWidth >> 1, GameCore.screenHeight >> 1, 2, 0x150AF4);

            // Anchors 36 (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT) place the buttons 10 px inside the
            // bottom corners, over the -10 and -11 areas.
            g.drawImage( cancelImage, 10, GameCore.screenHeight - 10, 36 );
            g.drawImage( checkImage, GameCore.screenWidth - 10, GameCore.screenHeight - 10, 40 );
        }
        else if(screenState == 1)
        {
            if(animState ==  0)
            {
                // Only the left animFrame pixels of the panel are drawn, so it grows as sprite 0
                // reaches frames 6 to 8.
                g.drawRegion(panelImage, 0, 0, animFrame, panelImage.getHeight(), 0, GameCore.screenWidth / 2 - 65, GameCore.screenHeight / 2, 36);
                aniSprite.sprites[0].paint(GameCore.screenWidth / 2 - 65, GameCore.screenHeight / 2 - 35, g);
            }
            else if(animState == 1)
            {
                g.drawImage(panelImage, GameCore.screenWidth / 2 - 65, GameCore.screenHeight / 2, 36);
                aniSprite.sprites[1].paint(GameCore.screenWidth / 2 - 80, GameCore.screenHeight / 2 - 50, g);
            }
            else if(animState == 2)
            {
                g.drawImage(panelImage, GameCore.screenWidth / 2 - 65, GameCore.screenHeight / 2, 36);
                aniSprite.sprites[2].paint(GameCore.screenWidth / 2 - 80, GameCore.screenHeight / 2 - 50, g);
                // Anchor 20 is TOP|LEFT; the title image is cut to the current reveal width.
                g.drawRegion(kungfuImageOne, 0, 0, animFrame, kungfuImageOne.getHeight(), 0, GameCore.screenWidth / 2 - 37, GameCore.screenHeight / 2 + 35, 20);
            }
            else if(animState == 3)
            {
                g.drawImage(panelImage, GameCore.screenWidth / 2 - 65, GameCore.screenHeight / 2, 36);
                aniSprite.sprites[2].paint(GameCore.screenWidth / 2 - 80, GameCore.screenHeight / 2 - 50, g);
                g.drawImage(kungfuImageOne, GameCore.screenWidth / 2 - 37, GameCore.screenHeight / 2 + 35, 20);
                g.drawImage(kungfuImageZero, GameCore.screenWidth / 2 - 37, GameCore.screenHeight / 2 + 35, 20);

                // Icons are drawn at the sliding positions, with item 4 skipped when there is no
                // store.
                for(int i = 0; i < 6; i++) {
                    if(i != 4 || (i == 4 && storeAvailable)) {
                        g.drawImage(charImages[0][i], slideX[i] + (GameCore.screenWidth / 2), slideY[i] + (GameCore.screenHeight / 2), 3);
                    }
                }
            }
        }
        else if(screenState == 2) {
            g.drawImage(panelImage, GameCore.screenWidth / 2 - 65, GameCore.screenHeight / 2, 36);
            aniSprite.sprites[2].paint(GameCore.screenWidth / 2 - 80, GameCore.screenHeight / 2 - 50, g);
            g.drawImage(kungfuImageOne, GameCore.screenWidth / 2 - 37, GameCore.screenHeight / 2 + 35, 20);
            g.drawImage(kungfuImageZero, GameCore.screenWidth / 2 - 37, GameCore.screenHeight / 2 + 35, 20);

            for(int i = 0; i < 6; i++)
            {
                if(i != 4 || (i == 4 && storeAvailable))
                {
                    g.drawImage(charImages[0][i], xOffsets[i] + (GameCore.screenWidth / 2), yOffsets[i] + (GameCore.screenHeight / 2), 3);
                }
            }

            // The focused item's highlighted icon is drawn over its normal one.
            g.drawImage(charImages[1][selectedIndex], xOffsets[selectedIndex] + (GameCore.screenWidth / 2), yOffsets[selectedIndex] + (GameCore.screenHeight / 2), 3);
        }
        else if(screenState == 3)
        {
            g.drawImage(panelImage, GameCore.screenWidth / 2 - 65, GameCore.screenHeight / 2, 36);
            aniSprite.sprites[2].paint(GameCore.screenWidth / 2 - 80, GameCore.screenHeight / 2 - 50, g);
            g.drawImage(kungfuImageOne, GameCore.screenWidth / 2 - 37, GameCore.screenHeight / 2 + 35, 20);
            g.drawImage(kungfuImageZero, GameCore.screenWidth / 2 - 37, GameCore.screenHeight / 2 + 35, 20);

            // Slot 5 shows the sound icon idle when item 1 is focused, focused while not yet
            // activated, and as the on or off icon right after a toggle.
            if(selectedIndex == 1)
            {
                g.drawImage(setImages[0][0], xOffsets[5] + (GameCore.screenWidth / 2), yOffsets[5] + (GameCore.screenHeight / 2), 3);
            }
            else {
                if(!selectedFlag) {
                    g.drawImage(setImages[0][1], xOffsets[5] + (GameCore.screenWidth / 2), yOffsets[5] + (GameCore.screenHeight / 2), 3);
                } else if(sound.isEnabled()) {
                    g.drawImage(soundToggleImages[1], xOffsets[5] + (GameCore.screenWidth / 2), yOffsets[5] + (GameCore.screenHeight / 2), 3);
                } else {
                    g.drawImage(soundToggleImages[0], xOffsets[5] + (GameCore.screenWidth / 2), yOffsets[5] + (GameCore.screenHeight / 2), 3);
                }
            }

            if(selectedIndex == 1)
            {
                g.drawImage(setImages[1][1], xOffsets[1] + (GameCore.screenWidth / 2), yOffsets[1] + (GameCore.screenHeight / 2), 3);
            }
            else {
                g.drawImage(setImages[1][0], xOffsets[1] + (GameCore.screenWidth / 2), yOffsets[1] + (GameCore.screenHeight / 2), 3);
            }

            g.drawImage(backImage, GameCore.screenWidth - 55, GameCore.screenHeight - 55, 20);
        }
        else if(screenState == 4)
        {
            for(int i = 0; i < itemCount; i++)
            {
                if( (selectedIndex != i) )
                {
                    // Rows sit 30 px apart, row 0 centred 25 px above screen centre.
                    g.drawImage(optionImages[0][i], (GameCore.screenWidth / 2),  (GameCore.screenHeight / 2) - 25 + (i * 30), 3);
                }

                g.drawImage(scrollImages[1], ( GameCore.screenWidth / 2) + 1, (GameCore.screenHeight / 2) - 25 + (i * 30), 3);
            }

            // The selected row is drawn last, in its highlighted form.
            g.drawImage(optionImages[1][selectedIndex], (GameCore.screenWidth / 2), (GameCore.screenHeight / 2) - 25 + (selectedIndex * 30), 3);
            g.drawImage(scrollImages[0], (GameCore.screenWidth / 2) + 1, (GameCore.screenHeight / 2) - 25 + (selectedIndex * 30), 3);
            g.drawImage(backImage, GameCore.screenWidth - 33, GameCore.screenHeight - 33, 20);
        }
        else if(screenState	== 5)
        {
            // Copies the 33x56 region at (43, 444) of ongImage to the lower left.
            g.drawRegion(ongImage, 43, 444, 33, 56, 0, 15, GameCore.screenHeight - 65, 20);
            g.drawImage(skipImage, GameCore.screenWidth - 55, GameCore.screenHeight - 25, 20);
            // Clips the story to a 220 px column with 40 px margins top and bottom, so lines
            // vanish as they scroll past.
            g.setClip(GameCore.screenWidth / 2 - 110, 40, 220, GameCore.screenHeight - 80);
            int offY =	scrollY;

            for( int i = 0; i < introLines.length; i++ ) {
                GameCore.instance.mediumFont.drawString(g, introLines[i], (GameCore.screenWidth / 2), offY, 2, 0xFFFFFF);
                // Line pitch is the font's glyph size plus 10 px.
                offY	+= GameCore.instance.mediumFont.glyphSize + 10;
            }

        }
    }
    private void clearImages()
    {
        // Only state 0 draws these buttons, so they are freed once sound is chosen.
        checkImage  = null;
        cancelImage 	= null;
    }

    private void handleSoundOption()
    {
        // Item 0 flips sound, starts player 1 when it turns on, and sets selectedFlag so paint
        // shows the new icon; item 1 opens screen 8.
        if(selectedIndex == 0)
        {
            sound.setEnabled(!sound.isEnabled());
            if(sound.isEnabled())
                sound.startPlayer(1);
            selectedFlag = true;
        }
        else if(selectedIndex == 1)
            pushScreen((short) 8);
    }

    public final void showMainMenu()
    {

        // Leaves screenState as it is; it only restores the six-item count and the hit areas.
        itemCount	= 6;

        initButtons();
    }

    private static boolean canContinue()
    {
        // Continue is offered once the saved level is above 1.
        if(HighScores.level > 1)
        {
            return true;
        }

        return false;
    }

    private void activateSelection() {
        // Item 0 plays the story only once, saving storySeen so later plays go straight to the
        // mode list; item 1 records the start time, then opens screen 14 with action 6; items 2, 4
        // and 5 open screens 8, 9 and 10; item 3 calls destroyApp(true).
        if(selectedIndex == 0) {
            if(HighScores.storySeen	== 0)
            {
                screenState = 5;

                // Restarting the scroll from the bottom edge makes the story play from its start.
                scrollY		= GameCore.screenHeight;

                HighScores.storySeen	= 1;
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
            ((CreditsScreen) GameCore.instance.currentState).scheduleAction((short) 6);
        } else if(selectedIndex == 1) {
            pushScreen((short) 14);
            ((CreditsScreen) GameCore.instance.currentState).scheduleAction((short) 21);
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

    /**
     * Read by load, the fly-in, paint, initButtons and handleAction; while false, item 4 is
     * neither drawn nor touchable and exit moves to its slot.
     */
    public static boolean	storeAvailable	= false;
}

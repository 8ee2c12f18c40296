/*
 * Shows the high-score table over the menu background and goes back to the menu on a back action.
 * load() loads the images, reads seven ints into scores when the record store opens, then calls
 * layout(); unload() drops those references. Action 17 or 20 switches to state 1 and opens its
 * main menu. A tap on the bottom-right area, which initButtons() registers as -11, also gives
 * action 17. paint() draws up to eight rows from HighScores.names and HighScores.scores, one every
 * 30 pixels.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameCore;
import Core.Panel;
import Core.RecordStore;
import Core.TouchInput;

public final class HighScoreScreen extends Panel {
    // Title image
    private Image titleImage = null;
    private Image backImage = null;
    private int[] scores = new int[7];
    private int selectedIndex = 7;
    private Image saveImage;
    private int animOffset = 0;

    private Image menuBackground;
    @Override
    public final void load() {
        // If any image fails to load, the IOException is caught here, so the later images, the
        // score read and layout() are skipped for that load.
        try {
            saveImage = Image.createImage("/luudiem.png");
            backImage = Image.createImage("/back.png");

            titleImage = Image.createImage("/menu/m_diemcao.png");
            menuBackground = Image.createImage("/Menu.png");
            RecordStore recordStore;
            // Scores are read only when open(false) returns true; otherwise every entry keeps its
            // default of 0.
            if ((recordStore = GameCore.instance.recordStore).open(false)) {
                recordStore.write(1, (byte)7);
                for(int i = 0; i < scores.length; ++i) {
                    scores[i] = recordStore.readInt();
                    if (scores[i] == -1) {
                        scores[i] = 0;
                    }
                }
            }
            layout();
        }
        catch (IOException e) {

        }
    }

    //--------------------------------------------------------------------------
    // Lifecycle - Unload
    //--------------------------------------------------------------------------
    @Override
    public final void unload() {
        titleImage = null;

        saveImage = null;
        scores = null;
        backImage = null;

        menuBackground = null;
    }

    //--------------------------------------------------------------------------
    // Touch Areas
    //--------------------------------------------------------------------------
    @Override
    public final void initButtons() {
        // Area -11 is a 50x50 square in the bottom-right corner, where paint() also anchors the
        // back image; pointerAction() turns a tap on it into action 17.
        TouchInput.addArea(-11, GameCore.screenWidth - 50, GameCore.screenHeight - 50, 50,50);
    }

    //--------------------------------------------------------------------------
    // Pointer Events
    //--------------------------------------------------------------------------
    @Override
    public final void pointerAction(int area, int x, int y) {
        if(area == -11) {
            handleAction(17);
        }
    }

    //--------------------------------------------------------------------------
    // Menu Events
    //--------------------------------------------------------------------------
    @Override
    public final void handleAction(int actionCode) {
        switch(actionCode) {
            case 17:
            case 20:
                MenuScreen.screenState = 2;
                // The cast on the next line needs the current state to be a MenuScreen after this
                // call, or it throws ClassCastException.
                pushScreen((short) 1);
                ((MenuScreen)GameCore.instance.currentState).showMainMenu();
                break;

            default:
                break;
        }
    }

    //--------------------------------------------------------------------------
    // Layout
    //--------------------------------------------------------------------------
    @Override
    public final void layout() {
        // One row fits per 30 pixels below a 50-pixel header, capped at 7: visibleHeight 200 gives
        // 150 / 30 = 5, and 320 gives 9, which is cut to 7.
        selectedIndex = (visibleHeight - 50) / 30;
        if (selectedIndex > 7) {
            selectedIndex = 7;
        }
    }

    //--------------------------------------------------------------------------
    // Update
    //--------------------------------------------------------------------------
    @Override
    public final void update() {
        // Advance entry animation if not yet fully settled (target 160).
        if (animOffset < 160) {
            // Closes a quarter of the gap each frame, so 0 becomes 41, then 71. The +4 keeps every
            // step at least 1, so 157 goes to 158, 159 and then stops at exactly 160.
            animOffset += ((160 - animOffset) + 4) >> 2;
        }
    }

    @Override
    public final void paint(Graphics graphics) {
        // Fill the background.
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
        graphics.drawImage(menuBackground, offsetX, offsetY, Graphics.LEFT|Graphics.TOP);
        graphics.drawImage(saveImage, GameCore.screenWidth >> 1, GameCore.screenHeight >> 1, Graphics.HCENTER|Graphics.VCENTER);

        // Draw title centered horizontally near the top.
        graphics.drawImage(titleImage, GameCore.screenWidth >> 1, offsetY + (titleImage.getHeight() / 2) + 10, Graphics.HCENTER|Graphics.VCENTER);
        graphics.drawImage(backImage, GameCore.screenWidth - 10, GameCore.screenHeight - 5, Graphics.BOTTOM|Graphics.RIGHT);
        for(int i = 0; i < 8; i++) {
            // Rows scoring 0 or less are skipped. Row i sits at offsetY + 50 + 30 * i, so row 2 is
            // at offsetY + 110.
            if(HighScores.scores[i] > 0) {
                drawBigText(graphics, HighScores.names[i], offsetX + 40, offsetY + 50 + i * 30, 0, 0x5F3232);
                FontUtil.drawNumber(graphics, HighScores.scores[i], offsetX + visibleWidth - 40, offsetY + 50 + i * 30, Graphics.RIGHT|Graphics.TOP, false);
            }
        }
    }
}

/*
 * Shows one line of text centered on a black screen. Once an action is scheduled, it waits five
 * updates and then switches the game to that state. The level path pushes this screen and
 * schedules state 24 with the chosen level number.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CreditsScreen extends Core.Panel {
 
     private String message = "http://gameworld.example thế giới game mobile.....";
     private int textX;
     private int textY;
     private int textWidth;
     private boolean timerActive;
     private int timer;
     private short nextAction;
     private int nextParam; // used for scheduleActionWithParam
    
     public final void load() {
        timerActive = false;
        textWidth = Core.GameCore.instance.mediumFont.stringWidth(message);
        layout();
     }
    
     public final void layout() {
        // Centers by halving both sizes; e.g. a screen 240 wide and text 200 wide give textX 20.
        textX = (Core.GameCore.screenWidth >> 1) - (textWidth >> 1);
        textY = (Core.GameCore.screenHeight >> 1) - (Core.GameCore.instance.mediumFont.glyphSize >> 1);
     }
    
     public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Core.GameCore.screenWidth, Core.GameCore.screenHeight);
        drawText(g, message, textX, textY, 0, 0xFFFFFF);
     }
    
    
     public final void update() {
        if (timerActive) {
           // Counts down once per update, so the switch happens on the fifth update after
           // scheduling; the flag is cleared first so it fires only once.
           if (--timer <= 0) {
              timerActive = false;
              Core.GameCore.instance.changeStateWithArg(nextAction, false, nextParam);
           }
        }
     }
    
     /**
      * Leaves nextParam as an earlier scheduleActionWithParam set it.
      */
     public final void scheduleAction(short paramInt) {
        this.nextAction = paramInt;
        timerActive = true;
        timer = 5;
     }
     
     public final void scheduleActionWithParam(short paramInt, int param) {
        this.nextAction = 24;
        timerActive = true;
        timer = 5;
        this.nextParam = param;
     }
    
     public final void unload() {
        message = null;
     }
     
}

package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CreditsScreen extends Core.Screen {
 
     private String message = "http://gameworld.example thế giới game mobile.....";
     private int textX;
     private int textY;
     private int textWidth;
     private boolean timerActive;
     private int timer;
     private short nextAction;
     private int nextParam; // used for scheduleActionWithParam
    
     public final void loadImages() {
        timerActive = false;
        textWidth = Core.GameMain.instance.mediumFont.stringWidth(message);
        onResume();
     }
    
     public final void onResume() {
        textX = (Core.GameMain.screenWidth >> 1) - (textWidth >> 1);
        textY = (Core.GameMain.screenHeight >> 1) - (Core.GameMain.instance.mediumFont.glyphSize >> 1);
     }
    
     public final void drawScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
        drawText(g, message, textX, textY, 0, 0xFFFFFF);
     }
    
    
     public final void updateState() {
        if (timerActive) {
           if (--timer <= 0) {
              timerActive = false;
              int param;
              Core.GameMain midlet;
              short next = nextAction;
              param = nextParam;
              midlet = Core.GameMain.instance;
              midlet.changeStateWithArg(next, false, param);
           }
        }
     }
    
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
    
     public final void releaseImages() {
        message = null;
     }
     
}

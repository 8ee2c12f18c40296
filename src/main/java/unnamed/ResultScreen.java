/*
 * Shows the end-of-game result and lets the player enter a name for the score. showResult chooses
 * the win or lose image and the wait time. load decodes the labels, loads the images and builds
 * the CommandMenu and TextInput, and layout then positions them. Saving writes the name and score
 * to HighScores slot 7, and submitScore sends them by SMS with MenuAction2 and MenuAction3 as
 * callbacks. The static setMessage and onTimeout let those callbacks show a message or leave.
 * phase starts at 0; showMessage sets 2, the touch save sets 5, and update leaves the screen once
 * phase is 2 and timer runs out.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.Base64Decoder;
import Core.CommandMenu;
import Core.GameCore;
import Core.SmsSender;
import Core.Panel;
import Core.TouchInput;
import Core.TextInput;

public final class ResultScreen extends Panel {

    private Image saveButton;
    private Image turnButton;
    private Image resultImage;
    private Image tabImage;
    private Image menuImage;
    private int slideOffset;
    private int score;
    private int displayScore;
    private int timer = 100;
    private int phase;
    private String message = "";
    private TextInput inputField;
    private CommandMenu menu;
    /**
     * gameTitle and scoreNumber must be set before submitScore runs, since it reads both.
     */
    public static String gameTitle;
    public static String scoreNumber;
    public static String gameCode = "HS0019";
    public String promptMessage;
    public String emptyNameMessage;
    private String hintText;
    private String softKeyLeft;
    private String softKeyRight;
    private String tipText;
    private String exitLabel;
    private String scorePrefix;
    private String backLabel;
    private int introTimer;
    public static long startTime;

    public final void showResult(int result, int score) {
        this.score = score;
        // A loss with zero score waits only 30 frames before update returns to the menu; any other
        // result waits 100.
        if (result == 0 && score == 0) {
            timer = 30;
        } else {
            timer = 100;
        }
        try {
            resultImage = (result == 0) ? Image.createImage("/lose.png") : Image.createImage("/win.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void load() {
        // For 50 frames handleAction ignores every key.
        introTimer = 50;
        try {
            // Each label string is passed through Base64Decoder.decode and the resulting bytes are
            // read as UTF-8.
            promptMessage = new String(new Base64Decoder().decode("AAAAMa4ke7FMnV1KbaEoKpENVW8QqxqbEZM14wi9gkSdud+Wgo6dCxmtdYQHZCYHC0F3HLGzhAAl8IhF".getBytes("UTF-8")), "UTF-8");
            emptyNameMessage = new String(new Base64Decoder().decode("AAAAIfqf8RYziqo1VM20fbYerWUdzbWkyzeaRwdkJgcLQXccsbOEACXwiEU=".getBytes("UTF-8")), "UTF-8");
            hintText = new String(new Base64Decoder().decode("AAAAGd5+b87XU9TI0gyWwLtaTn4D84ZWEXPq3BveUV7OCQRl".getBytes("UTF-8")), "UTF-8");
            softKeyLeft = new String(new Base64Decoder().decode("AAAADPqf8RYziqo1SjTrkM2hU8o=".getBytes("UTF-8")), "UTF-8");
            softKeyRight = new String(new Base64Decoder().decode("AAAABP0kbAVN7Hdt".getBytes("UTF-8")), "UTF-8");
            tipText = new String(new Base64Decoder().decode("AAAAGfqf8RYziqo1wD90uc5AxpYTFgPcqhb2SVfj63GnJZWI".getBytes("UTF-8")), "UTF-8");
            exitLabel = new String(new Base64Decoder().decode("AAAACXkttrsLedLWOvs8EiAgayE=".getBytes("UTF-8")), "UTF-8");
            scorePrefix = new String(new Base64Decoder().decode("AAAAC5m5YNtIsfGzTgdmQqGg0Vc=".getBytes("UTF-8")), "UTF-8");
            backLabel = new String(new Base64Decoder().decode("AAAABcNpz74uo8Ex".getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        try {
            menuImage = Image.createImage("/Menu.png");
            saveButton = Image.createImage("/IGP/save.png");
            turnButton = Image.createImage("/IGP/turn.png");
            tabImage = Image.createImage("/tab.png");
            menu = new CommandMenu();
            // The menu is opened before layout so that layout's isOpen check can move the input
            // box clear of it.
            menu.open(-1, -1, true);
            inputField = new TextInput("", 15, 0);
            GameCore.instance.stop();
            menu.setImages(saveButton, null, turnButton);
            // The save image is paired with the empty callback and the turn image with
            // MenuAction1.
            menu.setActions(new EmptyCallback(this), new MenuAction1(this));
            layout();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveScore() {
        HighScores.names[7] = inputField.getText();
        HighScores.scores[7] = score;
        HighScores.save();
    }

    public final void layout() {
        // The menu height is 252 on screens at least 360 high and 185 otherwise; the last argument
        // is 2 when the width is at most 360, and 0 otherwise.
        menu.setBounds(-1, -1, -1, GameCore.screenHeight >= 360 ? 252 : 185, GameCore.screenWidth <= 360 ? (byte) 2 : (byte) 0);
        // Without pointer events the box sits 70 above the panel bottom; with pointer events it
        // sits at 90, or at 30 on screens under 300 high.
        int y = offsetY + (!GameCore.hasPointerEvents ? visibleHeight - 70 : (!GameCore.hasPointerEvents || GameCore.screenHeight >= 300 ? 90 : 30));
        // Keeps the 26-pixel box above an open menu: with a height of 320 and a menu of 252, a y
        // of 90 becomes 320-252-26 = 42.
        if (menu.isOpen() && y + 26 > GameCore.screenHeight - menu.getHeight()) {
            y = (GameCore.screenHeight - menu.getHeight()) - 26;
        }
        // A 150 by 25 box placed 10 pixels in from the panel's right edge.
        inputField.setBoundsAndColor(offsetX + visibleWidth - 160, y, 150, 25, 0xff0000);
        inputField.activate();
    }

    public final void unload() {
        saveButton = null;
        turnButton = null;
        resultImage = null;
        tabImage = null;
        menuImage = null;
    }

    public final void initButtons() {
        // The save area (-14) is 70 by 40 at the bottom left, and the back area (-11) is the same
        // size at the bottom right.
        TouchInput.addArea(-14, 0, GameCore.screenHeight - 40, 70, 40);
        TouchInput.addArea(-11, GameCore.screenWidth - 70, GameCore.screenHeight - 40, 70, 40);
    }

    @Override
    public final void pointerAction(int area, int x, int y) {
        switch (area) {
            default:
                break;
            case -11:
                // The back area does nothing while phase is still 0.
                if (phase > 0) {
                    pushScreen((short) 1);
                    MenuScreen.screenState = 2;
                    ((MenuScreen) GameCore.instance.currentState).showMainMenu();
                }
                break;
            case -14:
                saveScore();
                // phase is set to 5 before submitScore, so if submitScore calls showMessage, its
                // phase of 2 wins.
                phase = 5;
                submitScore();
                break;
        }
    }

    @Override
    public final void handleAction(int key) {
        if (introTimer > 0) {
            return;
        }
        // In phase 0 with a score, every key goes to the input field first, including 18 and 19.
        if (phase == 0 && score != 0) {
            inputField.handleKey(key);
            inputField.active = true;
        }
        if (phase == 0) {
            // Key 19 leaves without saving; key 18 saves, submits and leaves straight away.
            if (key == 19) {
                pushScreen((short) 1);
                MenuScreen.screenState = 2;
                ((MenuScreen) GameCore.instance.currentState).showMainMenu();
                return;
            }
            if (key == 18) {
                saveScore();
                submitScore();
                pushScreen((short) 1);
                MenuScreen.screenState = 2;
                ((MenuScreen) GameCore.instance.currentState).showMainMenu();
                return;
            }
        } else if (key == 19 && phase == 1) {
            submitScore();
        } else if (key == 20) {
            pushScreen((short) 1);
            MenuScreen.screenState = 2;
            ((MenuScreen) GameCore.instance.currentState).showMainMenu();
        }
    }

    @Override
    public final void onPointerPressed(int area, int x, int y) {
        // Touches reach the menu only on pointer devices with a non-zero score and an open menu.
        if (GameCore.hasPointerEvents && score != 0 && menu.isOpen()) {
            menu.press(x, y);
        }
    }

    @Override
    public final void onPointerUp(int x, int y) {
        if (GameCore.hasPointerEvents && score != 0 && menu.isOpen()) {
            menu.release();
            // Releases the menu first, then moves the text cursor to the point where the pointer
            // was lifted.
            inputField.setCursorAt(x, y);
        }
    }

    @Override
    public final void update() {
        if (introTimer > 0) {
            introTimer--;
        }
        if (slideOffset < 111) {
            // Same easing as a quarter step: 0 goes to 28, then 49, and so on up to 111.
            slideOffset += (111 - slideOffset + 4) >> 2;
        }
        if (displayScore < score) {
            // Counts up 200 per frame and clamps: a score of 450 displays 200, 400, then 450.
            displayScore += 200;
            if (displayScore > score) {
                displayScore = score;
            }
        }
        if (timer > 0) {
            timer--;
            // While the timer is running, the exit checks and inputField.tick are skipped for that
            // frame.
            return;
        }
        if (score == 0) {
            MenuScreen.screenState = 2;
            pushScreen((short) 1);
            ((MenuScreen) GameCore.instance.currentState).showMainMenu();
        }
        // Phase 2 comes from showMessage, which sets timer to 50, so the message stays up for 50
        // frames before the screen leaves.
        if (phase == 2) {
            MenuScreen.screenState = 2;
            pushScreen((short) 1);
            ((MenuScreen) GameCore.instance.currentState).showMainMenu();
        }
        if (score != 0) {
            inputField.tick();
        }
    }

    @Override
    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
        g.drawImage(menuImage, offsetX, offsetY, 20);
        g.drawImage(resultImage, offsetX, offsetY, 20);
        if (score != 0 && phase == 0) {
            g.drawImage(tabImage, inputField.x - 5, inputField.y - 5, 0);
            inputField.draw(g);
            // The hint shows only for an empty name and only while timer % 10 is 3 to 9, which
            // makes it blink.
            if (inputField.getText().length() == 0 && timer % 10 > 2) {
                drawText(g, hintText, inputField.x + 10, (inputField.y + (inputField.height / 2)) - 7, 0, 0);
            }
            if (!GameCore.hasPointerEvents && phase == 0) {
                drawBigText(g, softKeyLeft, GameCore.screenWidth >> 1, GameCore.screenHeight - 15, 2, 0x5F3232);
                drawBigText(g, softKeyRight, GameCore.screenWidth - 5, GameCore.screenHeight - 15, 1, 0x5F3232);
            }
            if (GameCore.hasPointerEvents) {
                menu.draw(g);
            }
        }
        if (phase == 2 && timer % 10 > 2) {
            drawText(g, message, GameCore.screenWidth >> 1, inputField.y, 2, 0xFF1100);
        }
        if (phase == 1) {
            drawBigText(g, exitLabel, GameCore.screenWidth - 5, GameCore.screenHeight - 15, 1, 0x5F3232);
            drawBigText(g, backLabel, 5, GameCore.screenHeight - 15, 0, 0x5F3232);
            drawText(g, tipText, offsetX + 5, offsetY + 3, 0, 0x999999);
            // Drawn a second time one pixel to the right in another colour, overlapping the grey
            // copy.
            drawText(g, tipText, offsetX + 6, offsetY + 3, 0, 0xffaa00);
        } else if (!GameCore.hasPointerEvents) {
            drawBigText(g, exitLabel, 5, GameCore.screenHeight - 15, 0, 0x5F3232);
        }
        drawBigText(g, new StringBuffer().append(scorePrefix).append(displayScore).toString(), (offsetX + visibleWidth) - 5, offsetY + 5, 1, 0);
    }

    private void showMessage(String message) {
        this.message = message;
        // Setting timer here makes update count down again before it acts on phase 2.
        timer = 50;
        phase = 2;
    }

    private void submitScore() {
        // When scoreNumber is empty, emptyNameMessage is shown and nothing is sent.
        if (scoreNumber.length() == 0) {
            showMessage(emptyNameMessage);
        } else {
            String token = FontUtil.buildToken(inputField.getText(), score);
            // The message is space-separated, for example gameTitle, then "HS0019", then the token
            // built from the name and score.
            String content = new StringBuffer().append(gameTitle).append(" ").append(gameCode).append(" ").append(token).toString();
            SmsSender.send(content, scoreNumber, new MenuAction2(this), new MenuAction3(this));
        }
    }

    /**
     * Both parameters are ignored; it only calls pushScreen(1).
     */
    static void onTimeout(ResultScreen resultScreen, short timeout) {
        pushScreen((short) 1);
    }

    static void setMessage(ResultScreen resultScreen, String message) {
        resultScreen.showMessage(message);
    }
}

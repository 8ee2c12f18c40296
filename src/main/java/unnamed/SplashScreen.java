/*
 * Startup screen that loads server settings and then shows a logo for about a second before moving
 * to screen 1. load() first parses the bundled /code.dat and then asks the host for game info over
 * HTTP. A valid reply overwrites those values, while a reply starting with "R:", a non-200 status
 * or any failure marks the store as unavailable. The parsed values are kept in static fields that
 * other screens read, such as the client tag used in HttpFetcher's User-Agent.
 */
package unnamed;

import Core.GMain;
import Core.GameCore;
import Core.Panel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Panel {
    
    private int phase = 0;
    private Image logo = null; 
    private long startTime;
    /**
     * Filled from section 2 of the server info; HttpFetcher sends it in the User-Agent.
     */
    public static String clientTag; 
    /**
     * Host used to build the game-info URL below.
     */
    public static String host = "portal.example";
    public static String[] itemNumbers = new String[3];
    public static String[] itemFees = new String[3];
    public static String activationNumber = ""; 
       
    public final void load(){
        // Store availability starts true and is only turned off by the outcomes of the request
        // below.
        MenuScreen.storeAvailable = true;
        try {
            // Local values are parsed first, so they stay in effect when the network request fails
            // or is refused.
            parseServerInfo(readCodeFile());    
            String url = "http://" + SplashScreen.host + "/highscore/?ctrl=gameinfo";
            HttpConnection conn = null;
            InputStream inputStream = null;
            try {
                conn = (HttpConnection) Connector.open(url, Connector.READ);
                conn.setRequestProperty("User-Agent", "J2ME;" + ResultScreen.gameCode + "-"
                        + GameCore.instance.version + ";" + clientTag);
                
                System.out.println("=>J2ME;" + ResultScreen.gameCode + "-"
                        + GameCore.instance.version + ";" + clientTag);
                
                if (conn.getResponseCode() == 200) {
                    inputStream = conn.openInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    int read = inputStream.read();
                    while (read != -1) {
                        bytes.write(read);
                        read = inputStream.read();
                    }
                    byte[] raw = bytes.toByteArray();
                    bytes.close();
                    String data = new String(raw);                                   
                    // A body starting with "R:" turns the store off and is not parsed; any other
                    // body replaces the local settings section by section.
                    if(data.startsWith("R:")){
                        MenuScreen.storeAvailable = false;
                    }else{
                        parseServerInfo(data);
                    }                   
                }else{
                    MenuScreen.storeAvailable = false;
                }
            } catch (SecurityException ex) {
                MenuScreen.storeAvailable = false;
            } catch (IOException ex) {
                MenuScreen.storeAvailable = false;
            } catch (Exception ex) {
                MenuScreen.storeAvailable = false;
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                    if (conn != null) conn.close();
                } catch (IOException ex) {
                }
            }
        // The logo and start time are set only after the request has finished, so the one-second
        // display starts after any network wait.
        logo = Image.createImage("/jamo.png");
        startTime = System.currentTimeMillis();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    public final void unload() {
        logo = null;
    }

    public final void update() {
        if (phase == 0) {
            // Waits for more than 1000 ms in phase 0; the next update after that pushes screen 1.
            if (System.currentTimeMillis() - startTime > 1000) {
                phase++;
            }
            return;
        }
        pushScreen((short) 1);
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
        // The logo is clipped to the panel's visible area, but the black fill covers the whole
        // screen.
        g.setClip(this.offsetX, this.offsetY, visibleWidth, visibleHeight);
        g.drawImage(logo, GameCore.screenWidth >> 1, GameCore.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }
    
    private static String readCodeFile() {
        String fileContent = "";
        try {
            InputStream inputStream = GMain.gMidlet.getClass().getResourceAsStream("/code.dat");
            int read = inputStream.read();
            while (read != -1) {
                // Drops newlines, carriage returns and tabs and turns each byte into one char, so
                // the file is read as one line of single-byte text.
                if (read != '\n' && read != '\r' && read != '\t') {
                    fileContent += (char) read;
                }
                read = inputStream.read();
            }
            inputStream.close();
            fileContent = fileContent.trim();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return fileContent;
    }
    
    /**
     * Section i of the data split on ':', each split again on '#', is assigned by position.
     * Section 0 holds the title and score number, 1 the activation number, 2 the client tag, 3 the
     * item numbers and 4 the fees. Extra sections are ignored.
     */
    private static void parseServerInfo(String data) {
        if (data.equals("") || data == null) {
            return;
        }
        try {
            String[] command = ImageData.Split(data, ":");            
            String[] args = null;
            for (int i = 0; i < command.length; i++) {
                args = ImageData.Split(command[i], "#");
                System.out.println(i + "::::::::::::::" +  command[i]);
                switch (i) {                   
                    case 0:
                        ResultScreen.gameTitle = args[0];
                        ResultScreen.scoreNumber = args[1];
                        break;
                    case 1:
                        SplashScreen.activationNumber = args[0];
                        break;
                    case 2:
                        SplashScreen.clientTag = args[0];
                        break;
                    case 3:
                        SplashScreen.itemNumbers = args;
                        break;
                    case 4:
                        SplashScreen.itemFees = args;
                        break;
                }
            }
            System.out.println("Cu phap InItem : " + SplashScreen.activationNumber + " : " + SplashScreen.itemNumbers[0] + ">>1>>" + SplashScreen.itemNumbers[1] + ">>2>>" + SplashScreen.itemNumbers[2]);
            System.out.println("Cu phap InEndGame : " + ResultScreen.gameTitle + " : " + ResultScreen.scoreNumber);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }   
  
 }

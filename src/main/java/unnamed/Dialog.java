/*
 * A notice box drawn over a GameStoreScreen. setText shows wrapped text for a 50-tick countdown
 * that tick runs down. show keeps it up until hide, because a timer of -1 never reaches 0. Its
 * frame geometry comes from the owner's notifier.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

public class Dialog {
	public int timer;
	private int posX;
	private int posY;
	private int boxWidth;
	private int boxHeight;
	private String text;
	private String[] lines;
	private GameStoreScreen owner;
	
	public Dialog() {
	}
	
	/**
	 * Decodes a fixed Base64 literal as UTF-8 and returns null if that encoding is unsupported.
	 */
	public static String getDecodedText() {
		try {
			Core.Base64Decoder decoder = new Core.Base64Decoder(); 
			return new String(decoder.decode("AAAAEAJ70bJFLKYfK4LPjugjRxY=".getBytes("UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	Dialog(GameStoreScreen owner) {
		this.owner = owner;
		timer = 0;
	}
	
	public void setText(String str) {
		this.text = str;
		this.timer = 50;
		this.layout();
	}
	
	public void show(String text) {
		this.setText(text);
		// Replaces the countdown that setText started; tick only decrements positive values, so
		// this stays visible.
		this.timer = -1;
	}
	
	public void hide() {
		this.timer = 0;
	}
	
	public void tick() {
		if (this.timer > 0) {
			this.timer--;
		}
	}
	
	public void paint(Graphics g) {
		if (this.timer == 0 || this.lines == null) {
			return;
		}
		g.setClip(this.owner.offsetX, this.owner.offsetY, this.owner.visibleWidth, this.owner.visibleHeight);
		GameStoreScreen.drawFrame(this.owner, g, this.owner.notifier.posX, this.owner.notifier.posY, this.owner.notifier.boxWidth, this.owner.notifier.boxHeight, GameStoreScreen.getFrameImage(this.owner), 18, 16, 11, 9, 20, 70, 16, 20, true);
		for (int i = 0; i < this.lines.length; i++) {
			GameStoreScreen.drawCaption(this.owner, g, this.lines[i], Core.GameCore.screenWidth >> 1, this.owner.notifier.posY + 13 + i * 18, 2, 13056);
		}
	}
	
	public void layout() {
		// Layout needs a non-zero timer, which is why setText sets the timer before calling this.
		if (this.timer == 0 || this.text == null || this.text.length() == 0) {
			return;
		}
		this.boxWidth = this.owner.visibleWidth - 50;
		this.lines = Core.GameCore.instance.mediumFont.wrapText(this.text, this.boxWidth - 10);
		// Each wrapped line takes 18 pixels plus a 20-pixel margin, so 3 lines make a 74-pixel
		// box; subtraction binds before the shift, which centres the box.
		this.boxHeight = 20 + this.lines.length * 18;
		this.posX = Core.GameCore.screenWidth - this.boxWidth >> 1;
		this.posY = Core.GameCore.screenHeight - this.owner.offsetY - this.boxHeight - 70;
	}
}

/*
 * Shows a scrolling about and credits panel. The constructor builds heading and body pairs, and
 * load fetches the images and calls layout, which word-wraps each body. paint then draws every
 * heading and its wrapped lines downward from scrollY and moves scrollY up one pixel per frame
 * while autoScroll is false. Key 18 or pointer id -1 toggles autoScroll. Keys 17 and 20, or the
 * back area -11, return to the main menu.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameCore;
import Core.Panel;
import Core.TouchInput;

public final class AboutScreen extends Panel {

    private Image header = null;
    private Image backImage = null;
    /**
     * Computed from the Panel fields when the object is built; load replaces it before anything is
     * painted.
     */
    private int scrollY = offsetY + visibleHeight - 30;
    private boolean autoScroll = false;
    private String[][] sections;
    /**
     * Holds one wrapped array per section, at the same index as sections; it stays null until
     * layout runs, and paint depends on it.
     */
    private String[][] wrappedLines = null;
    private int fadeIn = 0;
    private Image menuBackground;

    public AboutScreen() {
        // In each row, index 0 is the heading drawn in the big font and index 1 is the body that
        // layout wraps; no other index is read.
        sections = new String[][]{
                {"Huyền thoại kungfu", "Phiên bản " + GameCore.instance.version},
                {"Giới thiệu chung", "Được thành lập từ năm 2010 từ một bộ phận của Example Corp, Demo Games ra đời với mục tiêu cung cấp những sản phẩm game và ứng dụng trên điện thoại di động, game trên nền Flash, wap phục vụ nhu cầu giải trí của người Việt. Với đội ngũ không ngừng phát triển về chất lượng cũng như số lượng, Demo Games chọn cho mình hướng đi riêng trước việc ngày càng nhiều đơn vị nhảy vào thị trường game, đó là xây dựng game gắn với truyền thống văn hóa, lịch sử, xã hội của người Việt. Cho đến nay, Demo Games đã vươn lên thành một trong những nhà cung cấp game và ứng dụng hàng đầu cho các Công ty viễn thông tại Việt Nam như Carrier A, Carrier B...."},
                {"Cách chơi", "Người chơi dùng phím mũi tên left, right, up, down (phím 4, 6, 8, 2  ) để di chuyển nhân vật. Phím Fire(phím 5) để đánh. Nhấn 3 lần phím left hoặc right để chạy nhanh. Nhấn left+down+right+fire để sử dụng skill khi đầy năng lượng"},
                {"Lập trình", "Lê Văn An"},
                {"Đồ họa", "Trần Thị Bình"},
                {"Bản quyền", "Demo Games"}
        };
    }

    public final void load() {
        // Starts the text halfway down the panel, so the first heading appears mid-screen and then
        // scrolls upward.
        scrollY = offsetY + (visibleHeight >> 1);
        try {
            header = Image.createImage("/menu/m_gioithieu.png");
            backImage = Image.createImage("/back.png");
            menuBackground = Image.createImage("/Menu.png");
        } catch (IOException ioexception) {
            ;
        }
        // Must follow loading because paint reads wrappedLines for every section.
        layout();
    }

    public final void layout() {
        wrappedLines = new String[sections.length][];
        // Wraps to the visible width less 80 pixels, leaving a margin on both sides of the centred
        // text.
        for (int i = 0; i < wrappedLines.length; i++)
            wrappedLines[i] = GameCore.instance.mediumFont.wrapText(sections[i][1], visibleWidth - 80);
    }

    public final void unload() {
        header = null;
        backImage = null;
        for (int i = 0; i < wrappedLines.length; i++)
            wrappedLines[i] = null;
        menuBackground = null;
    }

    public final void initButtons() {
        // Registers a 50 by 50 back area in the bottom-right corner; onPointerPressed turns its
        // id, -11, into action 17.
        TouchInput.addArea(-11, GameCore.screenWidth - 50, GameCore.screenHeight - 50, 50, 50);
    }

    public final void handleAction(int key) {
        switch (key) {
            case 18:
                autoScroll = !autoScroll;
                break;

            case 17:
            case 20:
                MenuScreen.screenState = 2;
                // After pushScreen(1), currentState is cast to MenuScreen; if it were any other
                // type the cast would throw ClassCastException.
                pushScreen((short) 1);
                ((MenuScreen) GameCore.instance.currentState).showMainMenu();
                break;
        }
    }

    public final void onPointerPressed(int id, int x, int y) {
        if (id == -1) {
            autoScroll = !autoScroll;
            return;
        }
        if (id == -11)
            handleAction(17);
    }

    public final void update() {
        // Eases toward 150 by a quarter of the gap plus 4, rounded down: 0 gives 38, then 67, then
        // 88, and the last steps go 148, 149, 150.
        if (fadeIn < 150)
            fadeIn += (150 - fadeIn + 4) >> 2;
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
        // Anchor 20 is TOP|LEFT; anchor 3 on the header is HCENTER|VCENTER.
        g.drawImage(menuBackground, offsetX, offsetY, 20);
        g.drawImage(header, GameCore.screenWidth >> 1, offsetY + header.getHeight() / 2, 3);
        // Clips the text to a band that starts 40 pixels below the panel top and ends 50 pixels
        // above its bottom.
        g.setClip(offsetX, offsetY + 40, visibleWidth, visibleHeight - 90);
        int y = scrollY;
        for (int i = 0; i < sections.length; i++) {
            // Draws a line only when its y lies strictly between offsetY+20 and
            // offsetY+visibleHeight-40, but y still advances for every skipped line.
            if (y > offsetY + 20 && y < offsetY + visibleHeight - 40)
                drawBigText(g, sections[i][0], offsetX + (visibleWidth >> 1), y, 2, 0);
            // Each heading takes the big glyph height plus 10, each wrapped line takes one medium
            // glyph height, and one more medium height separates the sections.
            y += GameCore.instance.bigFont.glyphSize + 10;
            for (int j = 0; j < wrappedLines[i].length; j++) {
                if (y > offsetY + 20 && y < offsetY + visibleHeight - 40)
                    drawText(g, wrappedLines[i][j], offsetX + (visibleWidth >> 1), y, 2, 0xffffff);
                y += GameCore.instance.mediumFont.glyphSize;
            }
            y += GameCore.instance.mediumFont.glyphSize;
        }
        if (!autoScroll) {
            // After the loop, y marks the bottom of all the content; once that has passed above
            // offsetY+20, scrollY restarts at visibleHeight-20.
            if (y < offsetY + 20)
                scrollY = visibleHeight - 20;
            else
                scrollY--;
        }
        // Restores the full-screen clip so the back image in the corner is not cut off.
        clipToScreen(g);
        // Anchor 40 is BOTTOM|RIGHT, so the image's bottom-right corner sits 10 pixels from the
        // right edge and 5 from the bottom.
        g.drawImage(backImage, GameCore.screenWidth - 10, GameCore.screenHeight - 5, 40);
    }
}

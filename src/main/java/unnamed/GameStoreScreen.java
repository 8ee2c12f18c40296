/*
 * Runs a four-screen game store panel: screen 0 lists games by category tab with a search mode, 1
 * shows one game's details and screenshots, 2 shows its score table, and 3 overlays a phone-number
 * entry and SMS send on the previous screen. Requests go out through sendRequest, which asks
 * prepareScreen whether a loader already holds data for that index; if not, it switches screen and
 * starts a text request. onDataLoaded parses the replies by the same type numbers (0 to 4) into
 * categories, list entries, detail text, score rows or download info. Icons and screenshots then
 * load one at a time through the requestImage and onImageLoaded chain. currentList points at
 * either mainList or searchList and is shared by input, painting and loading; load() must run
 * before any other call, since it builds the loaders, views and images the rest dereferences.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Relies on the inherited offsetX, offsetY, visibleWidth and visibleHeight for every rectangle,
 * and on the inherited layout(width, height, 0) to recompute them.
 */
public final class GameStoreScreen extends Core.Panel {

    private boolean hasCategories;
    /**
     * Score table for screen 2, one row per entry as {zero-padded rank, name, score}; set to null
     * when a new score request starts, and paint then shows statusText instead.
     */
    private String[][] scoreRows;
    /**
     * Category table as {id, full name, label truncated to a tab column}; it stays null until the
     * first reply arrives, and many branches test it to tell whether the store has data yet.
     */
    private String[][] categoryRows;
    /**
     * Index into categoryRows of the highlighted tab; its list is the one mainList holds.
     */
    private int tabIndex;
    /**
     * First category shown in the three-column tab bar, so the visible tabs are tabScroll to
     * tabScroll + 2.
     */
    private int tabScroll;
    /**
     * Category whose list was last reloaded; it starts at -1, so the first delayed reload always
     * differs from tabIndex.
     */
    private int lastTabIndex;
    /**
     * Width of one of the three tab columns, (visibleWidth - 4) / 3, for example 78 when
     * visibleWidth is 240.
     */
    private int columnWidth;
    /**
     * Top of the list viewport on screen 0. It starts 40 pixels below tabBarY, and the slide
     * transitions move both by the same step, so the gap holds.
     */
    private short headerY;
    private short rowHeight;
    private short tabBarY;
    /**
     * Screen that handles input and layout, while drawScreen picks what paint draws; they differ
     * only on screen 3, which keeps drawing the screen beneath it.
     */
    private short currentScreen;
    private short drawScreen;
    private short previousScreen;
    /**
     * Scroll position and content height saved per screen as {screenY, contentHeight}. Row 4 is
     * not a screen; it holds the main list's scroll while search results are shown.
     */
    private int[][] savedScroll;
    private int animFrame;
    private int blinkFrame;
    private int spinFrame;
    /**
     * Per-frame step of the active transition. It is also reused as the inset of the results
     * header bar and as the sweep distance of the exit wipe (state 6).
     */
    int stepSize;
    /**
     * Animation state run by update: -1 idle, 0 slide the tab bar down to 80, 1 slide it back to
     * 48, 2 ease stepSize to zero, 3 relayout after 12 frames, 6 exit wipe.
     */
    int transitionState;
    private int transitionTimer;
    /**
     * Frames left before a tab change reloads the list; each setTabFocus call resets it to 10, so
     * rapid tab moves cause only one reload.
     */
    private int reloadDelay;
    /**
     * Image loaders: slot 0 fetches list icons and slot 1 fetches detail screenshots; each chain
     * requests the next image only after onImageLoaded reports the previous one.
     */
    ScoreSubmitter[] tabLoaders;
    /**
     * Text loaders indexed by request type: 0 category and list pages, 1 detail, 2 scores, 3
     * download info, 4 search pages. keys[0] of slots 1 to 3 holds the list index whose data they
     * hold, or -1 when it is invalid.
     */
    ScoreSubmitter[] listLoaders;
    private Core.Callback scrollAction;
    private Core.Callback selectAction;
    private Core.Callback cancelAction;
    Core.ScrollView scrollView;
    private ImageSet detailView;
    MenuEntry downloadInfo;
    Dialog notifier;
    Core.TextInput searchInput;
    Core.TextInput phoneInput;
    Core.CommandMenu commandMenu;
    /**
     * List entries of the current category, appended page by page; searchList holds search results
     * the same way.
     */
    private Vector mainList;
    private Vector searchList;
    /**
     * Points at mainList or searchList; setResultsMode swaps it, and list input, painting, icon
     * loading and detail lookups all index through it.
     */
    private Vector currentList;
    /**
     * Server-reported totals; while one is 0, paging keeps requesting, and once the list size
     * reaches it no further page is fetched.
     */
    private int totalCount;
    private int searchTotal;
    /**
     * Page number sent with the last list request, computed as size / perpage + 1.
     */
    private int pageCount;
    private Image starRedImage;
    private Image starBlackImage;
    private Image defaultImage;
    private Image loadingImage;
    private Image tabNextImage;
    private Image backSsImage;
    private Image button1Image;
    private Image buttonImage;
    private Image searchImage;
    private Image listLoadingImage;
    private Image logoImage;
    private Image searchBarImage;
    private Image lineImage;
    private Image hLineImage;
    private Image vLineImage;
    private Image borderImage;
    private Image iconBackImage;
    private Image nextImage;
    private Image backImage;
    private Image frameImage;
    private Image deleteImage;
    private Image starDetailImage;
    private Image jamoImage;
    private Image backBtnImage;
    private Image lineImage1;
    /**
     * Right edge of the five-star row in a list entry; nameWidth is the width left for the name to
     * the left of the stars, used both for clipping and for the marquee test.
     */
    private int starRightX;
    private int nameWidth;
    /**
     * Index of the list entry whose icon is being fetched; imageLoadIndex does the same for detail
     * screenshots. onImageLoaded uses them to place each arriving image.
     */
    private int loadIndex;
    private int imageLoadIndex;
    /**
     * Highlighted row in currentList; savedSelectedIndex keeps the main-list row while search
     * results are shown.
     */
    private int selectedIndex;
    private int savedSelectedIndex;
    /**
     * Message from the server or a reload hint, drawn on the score screen and wrapped into
     * infoLines for the empty list box.
     */
    private String statusText;
    String infoText;
    /**
     * statusText wrapped to visibleWidth - 50, painted line by line inside the empty list box.
     */
    private String[] infoLines;
    private boolean isLoading;
    private boolean isSearching;
    boolean showingResults;
    /**
     * Set when a press lands on a search-bar area or the command menu takes it; pointerAction uses
     * it to swallow one tap outside those areas while searching.
     */
    private boolean searchHandled;
    /**
     * True while the phone-number field on screen 3 takes keys; it changes the soft-button set,
     * their touch areas and how the soft keys behave.
     */
    private boolean isInputMode;

    /**
     * Leaves loaders, views, lists and images null; only load() creates them, so update, paint and
     * input handlers must not run before it.
     */
    public GameStoreScreen() {
        hasCategories = false;
        scoreRows = null;
        categoryRows = null;
        tabIndex = 0;
        tabScroll = 0;
        lastTabIndex = -1;
        headerY = 88;
        rowHeight = 90;
        tabBarY = 48;
        currentScreen = 0;
        drawScreen = currentScreen;
        savedScroll = new int[5][2];
        animFrame = 0;
        blinkFrame = 0;
        spinFrame = 0;
        stepSize = 0;
        transitionState = 0;
        transitionTimer = 0;
        reloadDelay = 0;
        scrollAction = null;
        selectAction = null;
        cancelAction = null;
        detailView = null;
        downloadInfo = null;
        notifier = null;
        mainList = null;
        searchList = null;
        currentList = null;
        totalCount = 0;
        searchTotal = 0;
        pageCount = 0;
        loadIndex = 0;
        imageLoadIndex = 0;
        selectedIndex = 0;
        savedSelectedIndex = 0;
        statusText = "";
        infoLines = null;
        isLoading = false;
        isSearching = false;
        showingResults = false;
        searchHandled = false;
        isInputMode = false;
    }

    /**
     * Builds everything the screen needs and starts the first request. The order matters: layout
     * first sets visibleWidth for the scroll view, the images load before loadLayoutImages and
     * layoutScreen read their sizes, and setSearchMode must precede sendRequest because it resets
     * the results state the request consults.
     */
    public final void load()
    {
        // Fills the inherited offsetX, offsetY, visibleWidth and visibleHeight from the full
        // screen size; every later width here derives from them.
        layout(Core.GameCore.screenWidth, Core.GameCore.screenHeight, 0);

        tabLoaders = new ScoreSubmitter[2];
        for (int i = 0; i < 2; i++)
            tabLoaders[i] = new ScoreSubmitter(this);

        // Five slots so each request type 0 to 4 keeps its own key and running flag, letting a
        // cached detail, score or download reply be reused by index.
        listLoaders = new ScoreSubmitter[5];
        for (int i = 0; i < 5; i++)
            listLoaders[i] = new ScoreSubmitter(this);

        detailView = new ImageSet(this);
        downloadInfo = new MenuEntry(this);
        notifier = new Dialog(this);
        mainList = new Vector();
        searchList = new Vector();
        currentList = mainList;

        // A failed image load skips the rest of the block and leaves those fields null, and the
        // later size reads will then throw.
        try
        {
            defaultImage = Image.createImage("/IGP/default.png");
            starBlackImage = Image.createImage("/IGP/starBlack.png");
            starRedImage = Image.createImage("/IGP/starRed.png");
            loadingImage = Image.createImage("/IGP/loading.png");
            iconBackImage = Image.createImage("/IGP/iconback.png");
            nextImage = Image.createImage("/IGP/next.png");
            lineImage = Image.createImage("/IGP/line.png");
            tabNextImage = Image.createImage("/IGP/tabnext.png");
            backSsImage = Image.createImage("/IGP/backSS.png");
            button1Image = Image.createImage("/IGP/button1.png");
            buttonImage = Image.createImage("/IGP/button.png");
            searchImage = Image.createImage("/IGP/search.png");
            backImage = Image.createImage("/IGP/back.png");
            frameImage = Image.createImage("/IGP/bframe.png");
            listLoadingImage = Image.createImage("/IGP/list_loading.png");
            deleteImage = Image.createImage("/IGP/del.png");
            starDetailImage = Image.createImage("/IGP/starDetail.png");
            jamoImage = Image.createImage("/IGP/jamo.png");
            backBtnImage = Image.createImage("/IGP/back_btn.png");
            lineImage1 = Image.createImage("/IGP/line1.png");
        }
        catch (Exception exception) {}

        // Starts with zero height; layoutScreen sets the real viewport, and the listener is the
        // callback switchScreen re-attaches only on screen 0.
        scrollView = new Core.ScrollView(visibleWidth, 0, 2);
        scrollView.setListener(scrollAction = new CheckSlotsAction(this));
        commandMenu = new Core.CommandMenu();
        commandMenu.setLabels("Cancel", "Space", "Search");
        commandMenu.setActions(selectAction = new SetFlagAction(this), cancelAction = new StartGameAction(this));
        // Search text allows up to 120 characters; the phone field allows 11, which with the later
        // minimum of 10 accepts 10 or 11 digits.
        searchInput = new Core.TextInput("", 120, 0);
        phoneInput = new Core.TextInput("", 11, 1);
        Core.GameCore.instance.stop();
        loadLayoutImages();
        // With false, this closes the menu, restores the main list and sets transitionState 1; the
        // tab bar is already at 48, so the slide ends at once and initButtons runs on the next
        // update.
        setSearchMode(false);
        // Index 1 makes prepareScreen mark the screen as loading; with categoryRows still null,
        // sendRequest asks for the category list first.
        sendRequest((short)0, 1);
        layoutScreen();
    }

    /**
     * Drops references so the images and lists can be reclaimed; nothing here may run after this,
     * as update and paint dereference scrollView and the notifier directly.
     */
    public final void unload()
    {
        SpriteUpdateThread spriteupdatethread = new SpriteUpdateThread(this);
        spriteupdatethread.start();
        scrollAction = null;
        selectAction = null;
        cancelAction = null;
        scrollView.clearListener();
        scrollView = null;
        detailView = null;
        downloadInfo = null;
        notifier = null;
        searchInput = null;
        phoneInput = null;
        mainList = null;
        searchList = null;
        starRedImage = null;
        starBlackImage = null;
        defaultImage = null;
        loadingImage = null;
        tabNextImage = null;
        backSsImage = null;
        button1Image = null;
        buttonImage = null;
        searchImage = null;
        listLoadingImage = null;
        logoImage = null;
        searchBarImage = null;
        lineImage = null;
        hLineImage = null;
        vLineImage = null;
        borderImage = null;
        iconBackImage = null;
        nextImage = null;
        backImage = null;
        frameImage = null;
        deleteImage = null;
        starDetailImage = null;
        jamoImage = null;
        backBtnImage = null;
        lineImage1 = null;
    }

    /**
     * Defers relayout: update counts transitionTimer to 12 and only then recomputes the layout and
     * rebuilds images, so repeated calls within that time restart the count.
     */
    public final void layout()
    {
        transitionState = 3;
        transitionTimer = 0;
    }

    /**
     * Sets viewport, column widths and input bounds for currentScreen; screen 3 leaves the scroll
     * viewport of the screen beneath it untouched.
     */
    private void layoutScreen()
    {
        switch (currentScreen)
        {
            case 0:
                scrollView.contentWidth = visibleWidth;
                scrollView.setViewport(offsetX, headerY, visibleWidth, (visibleHeight - headerY) - 10);
                // Example: visibleWidth 240 gives (240 - 4) / 3 = 78 pixels per tab column.
                columnWidth = (visibleWidth - 4) / 3;
                // Example: offsetX 0, visibleWidth 240 and a 10-pixel star give starRightX 225 and
                // nameWidth 225 - 5 * 15 - 0 - 18 = 132.
                starRightX = (offsetX + visibleWidth) - 10 - 5;
                nameWidth = starRightX - 5 * (starBlackImage.getWidth() + 5) - offsetX - 18;
                searchInput.setBoundsAndColor(offsetX + 25, offsetY + logoImage.getHeight() + 5, visibleWidth - 55, 25, 0x1a2578);
                // Menu top is 185 on screens under 360 pixels tall and 252 otherwise; the last
                // argument is 2 on screens up to 360 wide and 0 on wider ones.
                commandMenu.setBounds(-1, -1, -1, Core.GameCore.screenHeight < 360 ? 185 : 252, Core.GameCore.screenWidth <= 360 ? (byte)2 : (byte)0);
                return;

            case 1:
                scrollView.contentWidth = visibleWidth;
                scrollView.setViewport(offsetX, offsetY, visibleWidth, visibleHeight - 30);
                layoutDetailText();
                return;

            case 2:
                scrollView.contentWidth = visibleWidth - 20;
                // The score list starts 85 pixels down, below the title and column headers, and
                // leaves 43 pixels at the bottom for the soft button.
                scrollView.setViewport(offsetX + 10, offsetY + 85, visibleWidth - 20, visibleHeight - 85 - 43);
                return;

            case 3:
                // Centres the 116-pixel phone field horizontally, 32 pixels above the bottom of
                // the visible area.
                phoneInput.setBoundsAndColor((Core.GameCore.screenWidth >> 1) - 58, (offsetY + visibleHeight) - 32, 116, 25, 0x1a2578);
                commandMenu.setBounds(-1, -30, -1, Core.GameCore.screenHeight < 360 ? 185 : 252, (byte)3);
                break;

            default:
                break;
        }
    }

    /**
     * Recomputes scroll content height from the data of screen i; switchScreen and the image and
     * data callbacks call it after content changes.
     */
    private void updateScrollHeight(short i)
    {
        if (i == 0)
        {
            // Each entry takes rowHeight + 10 (100 with the default 90), so 5 rows give 500, plus
            // one pageStep of room for the loading footer while that list's loader runs.
            scrollView.contentHeight = currentList.size() * (rowHeight + 10) + (listLoaders[showingResults ? 4 : 0].running ? scrollView.pageStep : 0);
        }
        else if (i == 1)
        {
            // Fixed header height plus 18 per wrapped description line; each screenshot adds its
            // height, 10 of gap and 30 of frame.
            scrollView.contentHeight = logoImage.getHeight() + iconBackImage.getHeight() + 80 + 32 + 18 * ImageSet.getNames(detailView).length + 10;
            if (detailView.images != null)
            {
                for (int k = 0; k < detailView.images.length; k++)
                    scrollView.contentHeight += detailView.images[k].getHeight() + 10 + 30;
            }
        }
        else if (i == 2)
        {
            // Each score row is 28 pixels tall, matching the step paint uses.
            if (scoreRows != null)
                scrollView.contentHeight = scoreRows.length * 28;
            else
                scrollView.contentHeight = 0;
        }
    }

    /**
     * Builds images sized to the current layout: a logo strip that is always rebuilt, plus the
     * search bar and border lines, which are rebuilt only when called while screen 0 is current.
     */
    private void loadLayoutImages()
    {
        try
        {
            Image image = Image.createImage("/IGP/logo.png");
            Image image1 = Image.createImage("/IGP/bkg.png");
            // The strip is visibleWidth wide: the logo is drawn at the left and bkg.png is tiled
            // from the logo's right edge to the end.
            logoImage = Image.createImage(visibleWidth, image.getHeight());
            Graphics graphics = logoImage.getGraphics();
            graphics.drawImage(image, 0, 0, 0);
            for (int j = image.getWidth(); j < visibleWidth; j += image1.getWidth())
                graphics.drawImage(image1, j, 0, 0);

            switch (currentScreen)
            {
                case 0:
                {
                    Image image2 = Image.createImage("/IGP/search_L.png");
                    Image image3 = Image.createImage("/IGP/search_C.png");
                    Image image4 = Image.createImage("/IGP/search_R.png");
                    // Three-slice bar: the left cap, centre tiles up to 15 pixels short of the
                    // end, then the right cap anchored by its right edge (anchor 24 is RIGHT|TOP)
                    // at the full width.
                    searchBarImage = Image.createImage(visibleWidth - 10, image2.getHeight());
                    Graphics graphics1 = searchBarImage.getGraphics();
                    graphics1.drawImage(image2, 0, 0, 0);
                    for (int k = image2.getWidth(); k < searchBarImage.getWidth() - 15; k += image3.getWidth())
                        graphics1.drawImage(image3, k, 0, 0);
                    graphics1.drawImage(image4, searchBarImage.getWidth(), 0, 24);
                    borderImage = Image.createImage("/IGP/border.png");
                    // Horizontal border is a 3-by-3 region of border.png tiled every 3 pixels
                    // across visibleWidth - 20.
                    hLineImage = Image.createImage(visibleWidth - 20, 3);
                    Graphics graphics2 = hLineImage.getGraphics();
                    for (int l = 0; l < hLineImage.getWidth(); l += 3)
                        graphics2.drawRegion(borderImage, 6, 0, 3, 3, 0, l, 0, 0);
                    // Vertical border is rowHeight tall, so one image spans a list row's side.
                    vLineImage = Image.createImage(3, rowHeight);
                    Graphics graphics3 = vLineImage.getGraphics();
                    for (int i1 = 0; i1 < vLineImage.getHeight(); i1 += 3)
                        graphics3.drawRegion(borderImage, 6, 3, 3, 3, 0, 0, i1, 0);
                    break;
                }
                default:
                    break;
            }
        }
        catch (Exception exception)
        {
            // On any failure the images keep their previous values.
            return;
        }
    }

    /**
     * A drag goes to the command menu when it is open, otherwise to the scroll view.
     */
    public final void onPointerDragged(int x, int y)
    {
        if (commandMenu.isOpen())
        {
            commandMenu.press(x, y);
            return;
        }
        scrollView.onDrag(x, y);
        // A drag into the bottom 10 pixels clears the touch-active flag, which paint reads to draw
        // soft buttons as pressed.
        if (y > Core.GameCore.screenHeight - 10)
            Core.TouchInput.active = false;
    }

    /**
     * Moves the text cursor first, then lets an open command menu claim the press before the
     * scroll view sees it.
     */
    public final void onPointerPressed(int area, int x, int y)
    {
        if (isSearching)
            searchInput.setCursorAt(x, y);
        else if (isInputMode)
            phoneInput.setCursorAt(x, y);
        if (commandMenu.isOpen())
        {
            searchHandled = commandMenu.press(x, y);
            if (!searchHandled)
            {
                // A press the menu did not take closes it unless it hit area 5 or 6 (the clear
                // button and search field), where searchHandled is set so pointerAction still acts
                // on it.
                if (Core.TouchInput.pressedArea != 5 && Core.TouchInput.pressedArea != 6)
                {
                    commandMenu.close();
                    initButtons();
                }
                else
                    searchHandled = true;
            }
            // Keeps the scroll view from treating this press as the start of a drag.
            scrollView.pressed = false;
            return;
        }
        scrollView.onPress(x, y);
    }

    public final void onPointerUp(int x, int y)
    {
        if (commandMenu.isOpen())
            commandMenu.release();
    }

    public final void onSwipe(int area, int x, int y, int duration, int pressX, int pressY) {
        scrollView.flick(x, y, duration, pressX, pressY);
    }

    /**
     * Handles a completed tap on touch area area. Any tap first dismisses a showing notifier, and
     * taps are ignored during the exit wipe.
     */
    public final void pointerAction(int area, int x, int y)
    {
        // A non-zero timer means the notifier is showing.
        if (notifier.timer != 0)
        {
            notifier.hide();
            return;
        }
        if (transitionState == 6)
            return;
        // touch regions 0..2 act as the soft keys
        if (area == 1)
        {
            handleAction(20);
            return;
        }
        if (area == 0)
        {
            handleAction(19);
            return;
        }
        if (area == 2)
        {
            handleAction(18);
            return;
        }
        switch (currentScreen)
        {
            case 0:
                // While searching, area 5 clears the text and area 6 opens the menu and focuses
                // the field; the final branch reduces to "menu open or searchHandled false" and
                // swallows that tap.
                if (isSearching)
                {
                    if (area == 5)
                    {
                        searchInput.setText("");
                        searchInput.updateScroll();
                    }
                    else if (area == 6)
                    {
                        if (!commandMenu.isOpen())
                        {
                            commandMenu.open(-1, -1, true);
                            initButtons();
                        }
                        searchInput.activate();
                    }
                    else if (commandMenu.isOpen() || !commandMenu.isOpen() && !searchHandled)
                    {
                        searchHandled = true;
                        return;
                    }
                    searchHandled = true;
                }
                // Areas 3 and 4 are the tab-bar arrows; at the end of the range they fall through
                // as area -1 and are treated as a plain tap.
                if (area == 3)
                {
                    if (tabScroll > 0)
                    {
                        tabScroll--;
                        return;
                    }
                    area = -1;
                }
                else if (area == 4)
                {
                    // Scrolling right is allowed while the last visible tab, tabScroll + 2, is
                    // before the last category; with 5 categories tabScroll stops at 2.
                    if (tabScroll + 2 < categoryRows.length - 1)
                    {
                        tabScroll++;
                        return;
                    }
                    area = -1;
                }
                if (area == -1)
                {
                    if (!scrollView.overlapsY(y, 0))
                    {
                        // A tap inside the 32-pixel tab bar picks one of the three visible
                        // columns, capping the column at 2 so taps past the last column still land
                        // on it.
                        if (y > tabBarY && y < tabBarY + 32)
                        {
                            int column;
                            if ((column = x / columnWidth) > 2)
                                column = 2;
                            setTabFocus(tabScroll, tabScroll + column);
                        }
                        return;
                    }
                    // List rows are drawn starting 3 pixels below the scroll origin, so 3 is
                    // subtracted before dividing by the 100-pixel pitch; contentY 250 gives row 2.
                    int contentY = scrollView.toContentY(y) - 3;
                    int row = contentY / (rowHeight + 10);
                    if (row >= 0 && row < currentList.size())
                    {
                        // Counts only taps inside the row's box, not the 10-pixel gap: for row 2
                        // the content y must lie strictly between 200 and 290.
                        if (x > offsetX + 10 && contentY > row * (rowHeight + 10) && x < (offsetX + visibleWidth) - 10 && contentY < row * (rowHeight + 10) + rowHeight)
                        {
                            // The first tap on a row selects it and a second tap on the same row
                            // opens its detail screen.
                            if (selectedIndex == row)
                            {
                                sendRequest((short)1, row);
                                return;
                            }
                            selectedIndex = row;
                        }
                    }
                    return;
                }
                break;

            case 1:
            {
                int top = scrollView.getScreenY() + logoImage.getHeight() + 5;
                // Hit test of the back tab in the detail header; its width is ImageSet.getCount,
                // which layoutDetailText sets from the category title width.
                if (x > offsetX + 2 && y > top && x < offsetX + ImageSet.getCount(detailView) && y < top + 32)
                {
                    handleAction(20);
                    return;
                }
                break;
            }

            case 3:
                if (area == 7 && !commandMenu.isOpen())
                    commandMenu.open(-1, -30, true);
                break;

            default:
                break;
        }
    }

    /**
     * Runs once per frame: advances the animations, applies a pending tab reload, steps the
     * transition state machine, then handles screen-specific ticking and held keys.
     */
    public final void update()
    {
        scrollView.animate();
        notifier.tick();
        // 42 is 14 spinner frames times 3 ticks, matching drawSpinner's animFrame / 3 % 14.
        if (isLoading)
        {
            animFrame++;
            if (animFrame >= 42)
                animFrame = 0;
        }
        // The loading footer cycles 5 frames at 3 ticks (15), and the search icon cycles 3 frames
        // at 3 ticks (9).
        if (scrollView.expanded && ++blinkFrame >= 15)
            blinkFrame = 0;
        if (isSearching && ++spinFrame >= 9)
            spinFrame = 0;
        // The inner assignment runs after lastTabIndex has been read, so the reload happens only
        // when the delay ends on a tab other than the last one loaded, and lastTabIndex is updated
        // in the same step.
        if (reloadDelay > 0 && --reloadDelay == 0 && lastTabIndex != (lastTabIndex = tabIndex))
        {
            pageCount = 0;
            selectedIndex = 0;
            loadIndex = 0;
            ImageSet imageset = detailView;
            downloadInfo.index = -1;
            // Marks cached detail, score and download data invalid, because their keys are list
            // indexes into the list being cleared.
            listLoaders[1].keys[0] = listLoaders[2].keys[0] = listLoaders[3].keys[0] = -1;
            imageset.selected = -1;
            tabLoaders[0].stop();
            clearImages(currentList);
            currentList.removeAllElements();
            scrollView.contentHeight = 0;
            sendRequest((short)0, 1);
        }
        if (transitionState != -1)
        {
            switch (transitionState)
            {
                // Eases the tab bar toward 80 by half the remaining gap, rounded up: from 48 it
                // moves by 17, 8, 4, 2 and 1, reaching 65, 73, 77, 79 and 80, and then rebuilds
                // the touch areas.
                case 0:
                    if (tabBarY < 80)
                    {
                        // + binds tighter than >>, so this is (80 - tabBarY + 2) >> 1, which stays
                        // at least 1 until the target is reached.
                        stepSize = 80 - tabBarY + 2 >> 1;
                        tabBarY += stepSize;
                        headerY += stepSize;
                        scrollView.setViewport(offsetX, headerY, visibleWidth, (visibleHeight - headerY) - 5);
                        break;
                    }
                    initButtons();
                    transitionState = -1;
                    break;

                case 1:
                    if (tabBarY > 48)
                    {
                        stepSize = tabBarY - 48 + 2 >> 1;
                        tabBarY -= stepSize;
                        headerY -= stepSize;
                        scrollView.setViewport(offsetX, headerY, visibleWidth, (visibleHeight - headerY) - 5);
                        break;
                    }
                    initButtons();
                    transitionState = -1;
                    break;

                // Shrinks stepSize by half rounded up, for example 10, 4, 1, 0, and then goes
                // idle.
                case 2:
                    if (stepSize > 0)
                        stepSize -= stepSize + 2 >> 1;
                    else
                        transitionState = -1;
                    break;

                case 3:
                    // Counts 12 frames after layout() before recomputing sizes, rebuilding images
                    // and re-wrapping text for the new dimensions.
                    if (transitionTimer < 12)
                    {
                        if (++transitionTimer == 12)
                        {
                            transitionState = -1;
                            layout(Core.GameCore.screenWidth, Core.GameCore.screenHeight, 0);
                            loadLayoutImages();
                            layoutScreen();
                            if (!isLoading)
                            {
                                if (currentScreen == 0)
                                {
                                    for (int j = 0; j < currentList.size(); j++)
                                        fitEntry((Character)currentList.elementAt(j));
                                }
                                else if (currentScreen == 1)
                                    layoutDetail();
                            }
                            notifier.layout();
                        }
                    }
                    break;

                // Exit wipe: stepSize grows by an eighth of the remaining distance plus a margin;
                // with a width of 240 the first step is 260 >> 3 = 32. Once it covers the width,
                // control passes to the main menu and this method returns at once.
                case 6:
                    if (stepSize < Core.GameCore.screenWidth)
                    {
                        stepSize += Core.GameCore.screenWidth + 12 - stepSize + 8 >> 3;
                        break;
                    }
                    pushScreen((short)1);
                    ((MenuScreen)Core.GameCore.instance.currentState).showMainMenu();
                    MenuScreen.screenState = 2;
                    return;

                default:
                    break;
            }
        }
        // On the list screen, names wider than nameWidth scroll as a marquee: they move until
        // their end meets nameWidth, pause 24 frames, jump back to offset 0 when 12 frames remain,
        // then wait out the rest before scrolling again.
        if (currentScreen == 0)
        {
            if (isSearching)
                searchInput.tick();
            for (int i = 0; i < currentList.size(); i++)
            {
                Character obj;
                if (Character.getNameWidth(obj = (Character)currentList.elementAt(i)) > nameWidth)
                {
                    if (Character.getPauseTimer(obj) > 0)
                    {
                        Character.decrementPauseTimer(obj);
                        if (Character.getPauseTimer(obj) == 12)
                            Character.resetScrollOffset(obj, 0);
                    }
                    else if (Character.getScrollOffset(obj) + Character.getNameWidth(obj) > nameWidth)
                        Character.decrementScrollOffset(obj);
                    else
                        Character.resetPauseTimer(obj, 24);
                }
            }
            // A key held for more than 5 frames repeats on every even count; key 13 moves the
            // selection down and key 12 moves it up, keeping the row in view.
            if (Core.KeyState.getState((short)13) > 5 && Core.KeyState.getState((short)13) % 2 == 0)
            {
                if (selectedIndex < currentList.size() - 1)
                    selectedIndex++;
                scrollView.keepInView(selectedIndex * (rowHeight + 10), rowHeight + 10);
                return;
            }
            if (Core.KeyState.getState((short)12) > 5 && Core.KeyState.getState((short)12) % 2 == 0)
            {
                if (selectedIndex > 0)
                    selectedIndex--;
                scrollView.keepInView(selectedIndex * (rowHeight + 10), rowHeight + 10);
                return;
            }
        }
        else if (currentScreen == 3)
        {
            if (isInputMode)
            {
                phoneInput.tick();
                return;
            }
        }
        else
        {
            // On screens 1 and 2 the same keys scroll the content instead of moving a selection.
            if (Core.KeyState.isPressed((short)13))
            {
                scrollView.scrollDown();
                return;
            }
            if (Core.KeyState.isPressed((short)12))
                scrollView.scrollUp();
        }
    }

    /**
     * Draws drawScreen's content, then the soft buttons of currentScreen, the notifier and, during
     * state 6, the wipe; on screen 3 this means the previous screen appears under the phone
     * buttons.
     */
    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, Core.GameCore.screenWidth, Core.GameCore.screenHeight);
        switch (drawScreen)
        {
            case 0:
            {
                // Panel background starting at the tab bar; the logo strip is drawn above it.
                g.setColor(0x404c58);
                g.fillRect(offsetX + 1, offsetY + tabBarY, visibleWidth - 2, visibleHeight - tabBarY - 1);
                g.drawImage(logoImage, offsetX, offsetY, 0);
                if (isSearching)
                {
                    g.drawImage(searchBarImage, offsetX + (visibleWidth >> 1), offsetY + logoImage.getHeight() + 5, 17);
                    searchInput.draw(g);
                }
                g.setColor(0x2e3c45);
                // Until categories arrive the list area stays white and, while loading, shows only
                // the spinner.
                if (categoryRows == null)
                {
                    g.setColor(0xffffff);
                    g.fillRect(offsetX + 1, tabBarY, visibleWidth - 2, visibleHeight - tabBarY - 1);
                    if (isLoading)
                        drawSpinner(g);
                }
                else if (showingResults)
                {
                    // In results mode the tab bar becomes a bar inset by stepSize on each side
                    // showing the result-count text.
                    g.fillRect(offsetX + stepSize + 2, tabBarY + 1, visibleWidth - (stepSize << 1) - 4, 31);
                    drawText(g, infoText, Core.GameCore.screenWidth >> 1, tabBarY + 7, 2, 0xa1d733);
                }
                else
                {
                    g.fillRect(offsetX + 2, tabBarY, visibleWidth - 4, 32);
                    // Highlights the selected tab's column only when it lies among the three
                    // visible columns.
                    if (tabIndex >= tabScroll && tabIndex - tabScroll <= 2)
                    {
                        g.setColor(0x404c58);
                        g.fillRect(offsetX + 2 + columnWidth * (tabIndex - tabScroll), tabBarY, columnWidth + 1, 32);
                    }
                    g.setColor(0x536069);
                    g.drawLine(offsetX + 2, tabBarY, (offsetX + visibleWidth) - 2, tabBarY);
                    g.drawLine((offsetX + visibleWidth) - 2, tabBarY, (offsetX + visibleWidth) - 2, tabBarY + 32 - 1);
                    g.drawImage(lineImage, offsetX + columnWidth, tabBarY, 0);
                    g.drawImage(lineImage, offsetX + 2 * columnWidth, tabBarY, 0);
                    if (tabScroll > 0)
                        g.drawRegion(tabNextImage, 0, 0, 4, 6, 0, offsetX + 5, tabBarY + 16, 6);
                    // Each arrow is a 4-by-6 half of tabnext.png drawn only when there are more
                    // tabs in that direction, the same tests pointerAction uses.
                    if (tabScroll + 2 < categoryRows.length - 1)
                        g.drawRegion(tabNextImage, 4, 0, 4, 6, 0, (offsetX + visibleWidth) - 5, tabBarY + 16, 10);
                    // Each label is drawn twice, a grey copy one pixel down and right under the
                    // coloured one, giving a shadow.
                    for (int j = tabScroll; j < tabScroll + 3; j++)
                    {
                        drawText(g, categoryRows[j][2], offsetX + (j - tabScroll) * columnWidth + (columnWidth >> 1) + 1, tabBarY + 7 + 1, 2, 0x999999);
                        drawText(g, categoryRows[j][2], offsetX + (j - tabScroll) * columnWidth + (columnWidth >> 1), tabBarY + 7, 2, j == tabIndex ? 0xb4fb25 : 0xffffff);
                    }
                }
                scrollView.setClip(g);
                // An empty list shows a framed box holding either the spinner, while the loader
                // has the content extended, or the wrapped status lines.
                if (categoryRows != null && currentList.isEmpty())
                {
                    drawBox(g, offsetX + 10, scrollView.getViewY() + 3, visibleWidth - 20, (visibleHeight - scrollView.getViewY() - 10) - 5, 0xffffff);
                    g.setClip(g.getClipX(), g.getClipY() + 10, g.getClipWidth(), g.getClipHeight() - 15);
                    if (scrollView.expanded)
                        drawSpinner(g);
                    else if (infoLines != null)
                    {
                        for (int k = 0; k < infoLines.length; k++)
                            drawText(g, infoLines[k], Core.GameCore.screenWidth >> 1, scrollView.getScreenY() + 20 + k * 20, 2, 0x404c58);
                    }
                }
                else
                {
                    // j3 is each row's screen y, stepping by rowHeight + 10 from 3 below the
                    // scroll origin; only rows overlapping the viewport are drawn.
                    for (int i3 = 0, j3 = scrollView.getScreenY() + 3; i3 < currentList.size(); i3++, j3 += rowHeight + 10)
                    {
                        // Border pieces: the horizontal line is drawn normally on top and rotated
                        // 180 degrees (transform 3) at the bottom; corners use one border.png
                        // region rotated by transforms 0, 6, 5 and 3.
                        if (scrollView.overlapsY(j3, rowHeight))
                        {
                            g.drawImage(hLineImage, offsetX + 10 + 3, j3 - 3, 0);
                            g.drawRegion(hLineImage, 0, 0, hLineImage.getWidth(), hLineImage.getHeight(), 3, offsetX + 10 + 3, j3 + rowHeight + 1, 0);
                            g.drawImage(vLineImage, offsetX + 10 - 3, j3 + 3, 0);
                            g.drawRegion(vLineImage, 0, 0, vLineImage.getWidth(), vLineImage.getHeight(), 3, (offsetX + visibleWidth) - 10 + 1, j3 + 3, 0);
                            g.drawRegion(borderImage, 0, 0, 6, 6, 0, offsetX + 10 - 3, j3 - 3, 0);
                            g.drawRegion(borderImage, 0, 0, 6, 6, 6, offsetX + 10 - 3, j3 + rowHeight - 2, 0);
                            g.drawRegion(borderImage, 0, 0, 6, 6, 5, (offsetX + visibleWidth) - 10 - 2, j3 - 3, 0);
                            g.drawRegion(borderImage, 0, 0, 6, 6, 3, (offsetX + visibleWidth) - 10 - 2, j3 + rowHeight - 2, 0);
                            if (selectedIndex == i3)
                            {
                                g.setColor(0x6a869e);
                                g.fillRect(offsetX + 10, j3, visibleWidth - 20, rowHeight);
                                g.setColor(0xb5fc26);
                                g.drawRect(offsetX + 10, j3, visibleWidth - 20, rowHeight);
                            }
                            else
                            {
                                g.setColor(0xffffff);
                                g.fillRect(offsetX + 10, j3, visibleWidth - 20, rowHeight);
                                g.setColor(0x6a869e);
                                g.drawRect(offsetX + 10, j3, visibleWidth - 20, rowHeight);
                            }
                            Character obj = (Character)currentList.elementAt(i3);
                            // The clip narrows to nameWidth so a scrolling name cannot overlap the
                            // stars; the scroll view's clip is restored right after.
                            g.setClip(offsetX + 10 + 8, g.getClipY(), nameWidth, g.getClipHeight());
                            drawText(g, obj.name, offsetX + 10 + 8 + Character.getScrollOffset(obj), j3 + 7, 0, 0x5b7d98);
                            scrollView.setClip(g);
                            // Five empty stars are laid out right to left from starRightX, and the
                            // first rating of them are overdrawn in red, so a rating of 3 fills
                            // the three rightmost.
                            for (int j4 = 0; j4 < 5; j4++)
                                g.drawImage(starBlackImage, starRightX - j4 * (starBlackImage.getWidth() + 5), j3 + 5, 24);
                            for (int k4 = 0; k4 < obj.rating; k4++)
                                g.drawImage(starRedImage, starRightX - k4 * (starBlackImage.getWidth() + 5), j3 + 5, 24);
                            g.setColor(0xcdcdcd);
                            g.fillRect(offsetX + 10 + 10, j3 + 30, 48, 48);
                            // The icon is centred in a grey 48-by-48 slot and clipped to it, so
                            // the default image or a larger icon stays inside.
                            scrollView.setClipBounded(g, offsetX + 10 + 10, j3 + 30, 48, 48);
                            g.drawImage(obj.sprite, offsetX + 10 + 10 + 24, j3 + 30 + 24, 3);
                            scrollView.setClip(g);
                            g.drawImage(iconBackImage, offsetX + 10 + 4, j3 + 23, 0);
                            // At most 3 detail lines are drawn, 16 pixels apart; fitEntry has
                            // already ended the third with "..." when more existed.
                            if (Character.getDetailLines(obj) != null)
                            {
                                int l4;
                                if ((l4 = Character.getDetailLines(obj).length) > 3)
                                    l4 = 3;
                                for (int i5 = 0; i5 < l4; i5++)
                                    drawText(g, Character.getDetailLines(obj)[i5], offsetX + 10 + iconBackImage.getWidth() + 10, j3 + 30 + (i5 << 4), 0, selectedIndex == i3 ? 0xffffff : 0);
                            }
                            // nextImage holds two 8-pixel arrow frames; the selected row uses the
                            // second.
                            g.drawRegion(nextImage, selectedIndex == i3 ? 8 : 0, 0, 8, 19, 0, (offsetX + visibleWidth) - 10 - 5, j3 + 20 + (rowHeight - 20 >> 1), 10);
                        }
                    }
                    // While the loader has the content extended, its last pageStep pixels show a
                    // loading box with a 5-frame animated icon.
                    if (scrollView.expanded && scrollView.contentHeight > 0)
                    {
                        int k3 = scrollView.getScreenY() + scrollView.contentHeight - scrollView.pageStep;
                        drawBox(g, offsetX + 10, k3, visibleWidth - 20, scrollView.pageStep, 0xffffff);
                        g.drawRegion(listLoadingImage, blinkFrame / 3 % 5 << 4, 0, 16, 11, 0, (Core.GameCore.screenWidth >> 1) - 40, k3 + (scrollView.pageStep >> 1), 3);
                        drawText(g, "loading - - -", (Core.GameCore.screenWidth >> 1) + 10, k3 + 8, 2, 0x5b7d98);
                    }
                }
                clipToScreen(g);
                commandMenu.draw(g);
                break;
            }

            case 1:
            {
                // The detail screen scrolls as a whole: everything is placed relative to the
                // scroll view's screen y.
                int top = scrollView.getScreenY();
                g.setColor(0);
                g.fillRect(0, 0, Core.GameCore.screenWidth, Core.GameCore.screenHeight);
                g.drawImage(logoImage, offsetX, top, 0);
                int k1 = top + (logoImage.getHeight() + 5);
                g.setColor(0x404c58);
                g.fillRect(offsetX + 1, k1, visibleWidth - 2, visibleHeight - 1 - k1);
                g.setColor(0x2e3c45);
                // The back tab's width comes from ImageSet.getCount, and the subtitle starts 10
                // pixels past it.
                g.fillRect(offsetX + 2, k1, ImageSet.getCount(detailView) - 2, 32);
                g.setColor(0x536069);
                g.drawLine(offsetX + 2, k1, (offsetX + visibleWidth) - 2, k1);
                g.drawLine((offsetX + visibleWidth) - 2, k1, (offsetX + visibleWidth) - 2, k1 + 32 - 1);
                g.drawImage(lineImage1, offsetX + ImageSet.getCount(detailView), k1, 0);
                g.drawImage(backBtnImage, offsetX + 5, k1 + 16, 6);
                drawText(g, detailView.title, offsetX + 25, k1 + 8, 0, 0xffffff);
                drawText(g, detailView.subtitle, ImageSet.getCount(detailView) + 10, k1 + 8, 0, 0xb4fb25);
                k1 += 34;
                // Screens up to 220 pixels tall use a 5-pixel margin and 20-pixel text inset;
                // taller ones use 10 and 25.
                int i2 = Core.GameCore.screenHeight <= 220 ? 5 : 10;
                drawBox(g, offsetX + i2, k1 + 5, visibleWidth - i2 * 2, offsetY + visibleHeight - k1 - 10, 0xffffff);
                g.setClip(offsetX, offsetY, visibleWidth, visibleHeight - 30);
                g.setColor(0xcdcdcd);
                g.fillRect(offsetX + 20, k1 + 15, 48, 48);
                scrollView.setClipBounded(g, offsetX + 20, k1 + 15, 48, 48);
                g.drawImage(detailView.info.sprite, offsetX + 24 + 20, k1 + 15 + 24, 3);
                scrollView.setClip(g);
                g.drawImage(iconBackImage, offsetX + 55 + 20, k1 + 8, 24);
                int j2 = offsetX + iconBackImage.getWidth() + (Core.GameCore.screenHeight <= 220 ? 20 : 25);
                if (ImageSet.getTitles(detailView) != null)
                {
                    // A one-line title is pushed down 15 pixels and longer titles 12, each line
                    // taking 17.
                    k1 += ImageSet.getTitles(detailView).length == 1 ? 15 : 12;
                    for (int l3 = 0; l3 < ImageSet.getTitles(detailView).length; l3++)
                    {
                        drawText(g, ImageSet.getTitles(detailView)[l3], j2, k1, 0, 0x5b7f99);
                        k1 += 17;
                    }
                }
                else
                    k1 += 12;
                for (int i4 = 0; i4 < 5; i4++)
                    g.drawRegion(starDetailImage, 14, 0, 14, 12, 0, j2 + i4 * 14, k1, 20);
                for (int j4 = 0; j4 < detailView.info.rating; j4++)
                    g.drawRegion(starDetailImage, 0, 0, 14, 12, 0, j2 + j4 * 14, k1, 20);
                k1 += 15;
                drawText(g, "L\u00c6\u00b0\u00e1\u00bb\u00a3t t\u00e1\u00ba\u00a3i: ", j2, k1, 0, 0x404c58);
                drawText(g, "" + detailView.info.downloads, j2 + 50, k1, 0, 0x404c58);
                k1 += 30;
                // While the detail is loading, only the header part is drawn, with the spinner
                // below it.
                if (isLoading && currentScreen == 1)
                {
                    drawSpinner(g);
                    break;
                }
                drawText(g, "Gi\u00e1\u00bb\u203ai thi\u00e1\u00bb\u2021u", offsetX + 20, k1, 0, 0x404e59);
                int lineY = k1 + (Core.GameCore.instance.bigFont.glyphSize + 10);
                if (ImageSet.getNames(detailView) != null)
                {
                    for (int k2 = 0; k2 < ImageSet.getNames(detailView).length; k2++)
                    {
                        // Description lines are 18 pixels apart, matching updateScrollHeight;
                        // lines outside the viewport are skipped but still advance lineY.
                        if (scrollView.overlapsY(lineY, 18))
                            drawText(g, ImageSet.getNames(detailView)[k2], offsetX + 20, lineY, 0, 0);
                        lineY += 18;
                    }
                }
                lineY += 10;
                if (detailView.images != null)
                {
                    drawText(g, "H\u00c3\u00acnh \u00e1\u00ba\u00a3nh", offsetX + 20, lineY, 0, 0x404e59);
                    // Each screenshot takes its height plus 30 of frame, with 10 more before the
                    // next, as counted in updateScrollHeight.
                    int imageY = lineY + (Core.GameCore.instance.bigFont.glyphSize + 10);
                    for (int l2 = 0; l2 < detailView.images.length; l2++)
                    {
                        if (scrollView.overlapsY(imageY, detailView.images[l2].getHeight() + 30))
                            drawImageBox(g, detailView.images[l2], imageY);
                        imageY += detailView.images[l2].getHeight() + 30 + 10;
                    }
                }
                break;
            }

            // Score table: a framed panel, the header pill and three column labels, then the rows
            // in the scroll view.
            case 2:
            {
                g.setColor(0x404c58);
                g.fillRect(offsetX, offsetY, visibleWidth, visibleHeight);
                int k1 = offsetY + 7;
                drawBox(g, offsetX + 5, k1, visibleWidth - 10, offsetY + visibleHeight - k1 - 5, 0xdedede);
                g.drawImage(jamoImage, Core.GameCore.screenWidth >> 1, k1 + 6, 17);
                k1 += 25;
                g.setColor(0xffffff);
                g.fillRoundRect(offsetX + 10, k1 + 17, visibleWidth - 20, visibleHeight - k1 - 50, 20, 20);
                g.setColor(0xcccccc);
                g.drawRoundRect(offsetX + 10, k1 + 17, visibleWidth - 20, visibleHeight - k1 - 50, 20, 20);
                g.setColor(0xffffff);
                g.fillRoundRect((Core.GameCore.screenWidth >> 1) - 40, k1 + 10, 80, 20, 16, 16);
                g.setColor(0xcccccc);
                g.drawRoundRect((Core.GameCore.screenWidth >> 1) - 40, k1 + 10, 80, 20, 16, 16);
                drawText(g, "\u00c4\ufffdI\u00e1\u00bb\u201aM CAO", Core.GameCore.screenWidth >> 1, k1 + 13, 2, 0x727272);
                if (isLoading)
                {
                    drawSpinner(g);
                    break;
                }
                drawText(g, "H\u00e1\u00ba\u00a1ng", offsetX + 20, k1 + 32, 0, 0x6a869e);
                drawText(g, "T\u00c3\u00aan", offsetX + 60, k1 + 32, 0, 0x6a869e);
                drawText(g, "\u00c4\ufffdi\u00e1\u00bb\u0192m", (offsetX + visibleWidth) - 15, k1 + 32, 1, 0x6a869e);
                scrollView.setClip(g);
                if (scoreRows == null)
                {
                    drawText(g, statusText, Core.GameCore.screenWidth >> 1, scrollView.getScreenY() + (Core.GameCore.screenHeight - scrollView.getScreenY() - 50 >> 1), 2, 0xaaaaaa);
                    break;
                }
                // Centres text in each 28-pixel row: a glyph size of 16 gives an offset of (28 -
                // 16) >> 1 = 6.
                int rowY = scrollView.getScreenY() + (28 - Core.GameCore.instance.bigFont.glyphSize >> 1);
                for (int i3 = 0; i3 < scoreRows.length; i3++)
                {
                    if (scrollView.overlapsY(rowY - (28 - Core.GameCore.instance.bigFont.glyphSize >> 1), 28))
                    {
                        g.setColor(0xeeeeee);
                        g.drawRect(offsetX, rowY - (28 - Core.GameCore.instance.bigFont.glyphSize >> 1) + 2, visibleWidth, 24);
                        drawText(g, scoreRows[i3][0], offsetX + 45, rowY, 1, 0xaaaaaa);
                        drawText(g, scoreRows[i3][1], offsetX + 60, rowY, 0, 0x555555);
                        drawText(g, scoreRows[i3][2], (offsetX + visibleWidth) - 15, rowY, 1, 0);
                    }
                    rowY += 28;
                }
                break;
            }

            default:
                break;
        }
        // Screen 3 draws its own menu only while the phone field is active.
        if (currentScreen == 3)
        {
            clipToScreen(g);
            if (isInputMode)
                commandMenu.draw(g);
        }
        g.setClip(0, 0, Core.GameCore.screenWidth, Core.GameCore.screenHeight);
        if (currentScreen == 0)
        {
            if (!commandMenu.isOpen())
            {
                // Keypad devices with an active search field show back, search and delete icons at
                // the bottom; otherwise the search icon (animated while searching) sits on the
                // left and back on the right.
                if (!Core.GameCore.hasPointerEvents && isSearching && searchInput.active)
                {
                    g.drawImage(backImage, offsetX, offsetY + visibleHeight + 2, 36);
                    g.drawRegion(searchImage, 0, 0, 44, 44, 0, Core.GameCore.screenWidth >> 1, offsetY + visibleHeight, 33);
                    g.drawImage(deleteImage, offsetX + visibleWidth, offsetY + visibleHeight, 40);
                }
                else
                {
                    if (categoryRows != null)
                        g.drawRegion(searchImage, isSearching ? spinFrame / 3 % 3 * 44 : 0, 0, 44, 44, 0, offsetX, offsetY + visibleHeight, 36);
                    g.drawImage(backImage, offsetX + visibleWidth, offsetY + visibleHeight + 2, 40);
                }
            }
        }
        else if (currentScreen == 2)
        {
            // Soft-button sets match the touch areas initButtons registers for each screen: area 2
            // in the centre, 0 on the left and 1 on the right.
            drawSoftButton(g, "Tr\u00e1\u00bb\u0178 v\u00e1\u00bb\ufffd", Core.TouchInput.active && Core.TouchInput.pressedArea == 2, Core.GameCore.screenWidth >> 1, (offsetY + visibleHeight) - 29, 2, 2);
        }
        else if (currentScreen == 3)
        {
            int i = Core.GameCore.screenWidth >> 1;
            int l1 = Core.GameCore.screenHeight <= 220 ? 22 : 30;
            if (!isInputMode)
            {
                drawSoftButton(g, "< T\u00e1\u00ba\u00a3i", Core.TouchInput.active && Core.TouchInput.pressedArea == 0, i - 10, (offsetY + visibleHeight) - l1, 1, 0);
                drawSoftButton(g, "H\u00e1\u00bb\u00a7y >", Core.TouchInput.active && Core.TouchInput.pressedArea == 1, i + 11, (offsetY + visibleHeight) - l1, 0, 1);
                drawSoftButton(g, "T\u00e1\u00ba\u00b7ng b\u00e1\u00ba\u00a1n", Core.TouchInput.active && Core.TouchInput.pressedArea == 2, i, (offsetY + visibleHeight) - l1, 2, 2);
            }
            else
            {
                drawSoftButton(g, Core.GameCore.hasPointerEvents ? "< T\u00e1\u00ba\u00b7ng" : "< H\u00e1\u00bb\u00a7y", Core.TouchInput.active && Core.TouchInput.pressedArea == 0, i - 25, (offsetY + visibleHeight) - l1, 1, 0);
                drawSoftButton(g, Core.GameCore.hasPointerEvents ? "H\u00e1\u00bb\u00a7y >" : "X\u00c3\u00b3a >", Core.TouchInput.active && Core.TouchInput.pressedArea == 1, i + 21, (offsetY + visibleHeight) - l1, 0, 1);
                drawSoftButton(g, "                                  ", Core.TouchInput.active && Core.TouchInput.pressedArea == 2, i, (offsetY + visibleHeight) - l1, 2, 2);
                phoneInput.draw(g);
            }
        }
        else if (currentScreen == 1)
        {
            int j1 = Core.GameCore.screenWidth >> 1;
            int i2 = Core.GameCore.screenHeight <= 220 ? 22 : 30;
            drawSoftButton(g, "T\u00e1\u00ba\u00a3i", Core.TouchInput.active && Core.TouchInput.pressedArea == 0, j1 - 26, (offsetY + visibleHeight) - i2, 1, 2);
            drawSoftButton(g, "Tr\u00e1\u00bb\u0178 v\u00e1\u00bb\ufffd", Core.TouchInput.active && Core.TouchInput.pressedArea == 1, j1 + 27, (offsetY + visibleHeight) - i2, 0, 2);
            drawSoftButton(g, "\u00c4\ufffdi\u00e1\u00bb\u0192m cao", Core.TouchInput.active && Core.TouchInput.pressedArea == 2, j1, (offsetY + visibleHeight) - i2, 2, 2);
        }

        notifier.paint(g);
        // The wipe draws 32 bands, each screenHeight / 32 + 1 tall: even bands grow from the left
        // and odd bands from the right as stepSize rises.
        if (transitionState == 6)
        {
            g.setColor(0);
            int k = Core.GameCore.screenHeight >> 5;
            for (int l = 0; l < 32; l++)
                if (l % 2 == 0)
                    g.fillRect(l * (l >> 2) - stepSize, l * (k + 1), l * l + 2 * stepSize, k + 1);
                else
                    g.fillRect(Core.GameCore.screenWidth - stepSize + l * (l - 18), l * (k + 1), stepSize - 64, k);
        }
    }

    /**
     * Handles key code i. Codes 18, 19 and 20 are the centre, left and right soft actions
     * (pointerAction maps areas 2, 0 and 1 to them), 14 and 15 step the tabs, and 0 to 9 start
     * search on keypad devices.
     */
    public final void handleAction(int i)
    {
        // Only the centre action dismisses a showing notifier; other keys fall through to the
        // screen.
        if (notifier.timer != 0 && i == 18)
        {
            notifier.hide();
            return;
        }
        if (transitionState == 6)
            return;
        switch (currentScreen)
        {
            case 0:
                // On keypad devices a digit opens search or refocuses the search field; the same
                // key then reaches searchInput.handleKey below.
                if (!Core.GameCore.hasPointerEvents && categoryRows != null && i >= 0 && i <= 9)
                {
                    if (!isSearching)
                        setSearchMode(true);
                    else if (!searchInput.active)
                        searchInput.activate();
                }
                if (i == 19)
                {
                    if (categoryRows != null)
                    {
                        setSearchMode(!isSearching);
                        return;
                    }
                    break;
                }
                if (i == 20)
                {
                    // Back (20) leaves the store with the wipe when there are no categories,
                    // search is off, or the search field alone is open: active with the menu
                    // closed on touch devices, inactive on keypad ones.
                    if (categoryRows == null || !isSearching
                            || !showingResults && (searchInput.active && Core.GameCore.hasPointerEvents && !commandMenu.isOpen() || !searchInput.active && !Core.GameCore.hasPointerEvents))
                    {
                        transitionState = 6;
                        stepSize = 0;
                        return;
                    }
                    // On touch devices, back with the menu open runs the menu's cancel action
                    // instead of leaving.
                    if (isSearching && searchInput.active && Core.GameCore.hasPointerEvents && commandMenu.isOpen())
                    {
                        cancelAction.run();
                        return;
                    }
                    // Otherwise back leaves the results list and returns to the category list.
                    if (showingResults && (Core.GameCore.hasPointerEvents || !Core.GameCore.hasPointerEvents && !searchInput.active))
                    {
                        setResultsMode(false);
                        return;
                    }
                }
                if (categoryRows == null)
                    return;
                // An active search field consumes the key; on keypad devices the centre action
                // also runs the cancel action.
                if (isSearching && searchInput.active)
                {
                    searchInput.handleKey(i);
                    if (i == 18 && !Core.GameCore.hasPointerEvents)
                    {
                        cancelAction.run();
                        return;
                    }
                }
                // With the menu closed, the centre action opens the selected entry's details, and
                // keys 14 and 15 move the tab unless results are shown.
                if (!commandMenu.isOpen())
                {
                    if (i == 18)
                    {
                        sendRequest((short)1, selectedIndex);
                    }
                    else if (i == 15 && !showingResults)
                    {
                        if (tabIndex + 1 < categoryRows.length)
                        {
                            // Keeps the new tab in the middle column, or in the right column when
                            // it is the last: with 6 categories, moving to 4 gives tabScroll 3 and
                            // moving to 5 also gives 3.
                            int k = tabIndex + 1;
                            setTabFocus(k == categoryRows.length - 1 ? categoryRows.length - 3 : k - 1, k);
                        }
                    }
                    else if (i == 14 && !showingResults && tabIndex > 0)
                    {
                        // Keeps the new tab in the middle column, or the first column when it is
                        // tab 0.
                        int l = tabIndex - 1;
                        setTabFocus(l == 0 ? 0 : l - 1, l);
                    }
                    // A fresh up or down press moves the selection one row; up on the first row
                    // refocuses the search field when searching.
                    if (Core.KeyState.isPressed((short)13))
                    {
                        if (selectedIndex < currentList.size() - 1)
                        {
                            selectedIndex++;
                            scrollView.keepInView(selectedIndex * (rowHeight + 10), rowHeight + 10);
                            return;
                        }
                        break;
                    }
                    if (Core.KeyState.isPressed((short)12))
                    {
                        if (selectedIndex > 0)
                        {
                            selectedIndex--;
                            scrollView.keepInView(selectedIndex * (rowHeight + 10), rowHeight + 10);
                            return;
                        }
                        if (isSearching)
                        {
                            searchInput.activate();
                            return;
                        }
                    }
                }
                break;

            case 1:
                if (i == 20)
                {
                    sendRequestForScreen((short)0);
                    return;
                }
                if (i == 18)
                {
                    sendRequest((short)2, detailView.selected);
                    return;
                }
                if (i == 19)
                {
                    sendRequest((short)3, detailView.selected);
                    return;
                }
                break;

            case 2:
                if (i == 18)
                {
                    sendRequestForScreen(previousScreen);
                    return;
                }
                break;

            // Screen 3 without input offers back (20), phone entry (18) and direct send (19); in
            // input mode back is 20 on touch and 19 on keypad.
            case 3:
                if (isInputMode)
                {
                    phoneInput.handleKey(i);
                    phoneInput.active = true;
                    // Leaving input mode keeps screen 3 open and restores its three soft buttons.
                    if (Core.GameCore.hasPointerEvents && i == 20 || !Core.GameCore.hasPointerEvents && i == 19)
                    {
                        isInputMode = false;
                        initButtons();
                        return;
                    }
                    if (Core.GameCore.hasPointerEvents && i == 19 || i == 18)
                    {
                        boolean flag;
                        String s;
                        // A number shorter than 10 characters after trimming, or download info not
                        // yet loaded, shows a notifier message and stays in input mode.
                        if ((s = phoneInput.getText().trim()).length() < 10)
                        {
                            notifier.setText("S\u00e1\u00bb\u2018 \u00c4\u2018i\u00e1\u00bb\u2021n tho\u00e1\u00ba\u00a1i kh\u00c3\u00b4ng \u00c4\u2018\u00c3\u00bang!\nPh\u00e1\u00ba\u00a3i 10 ho\u00e1\u00ba\u00b7c 11 s\u00e1\u00bb\u2018 v\u00c3\u00a0 ch\u00e1\u00bb\u2030 ch\u00e1\u00ba\u00a5p nh\u00e1\u00ba\u00adn nh\u00e1\u00ba\u00adp k\u00c3\u00bd s\u00e1\u00bb\u2018 t\u00e1\u00bb\u00ab 0-9");
                            flag = false;
                        }
                        else if (downloadInfo.description.length() == 0)
                        {
                            notifier.setText("Server \u00c4\u2018ang b\u00e1\u00ba\u00adn. Vui l\u00c3\u00b2ng ch\u00e1\u00bb\ufffd ph\u00e1\u00ba\u00a3n h\u00e1\u00bb\u201ci...");
                            flag = false;
                        }
                        else
                        {
                            // Sends the download title joined to the phone number with a space,
                            // then returns to the screen beneath; the result arrives later through
                            // the two callbacks.
                            Core.SmsSender.send(downloadInfo.title + " " + s, downloadInfo.description, new SuccessCallback(this), new ErrorMessageListener(this));
                            sendRequestForScreen(previousScreen);
                            flag = true;
                        }
                        if (flag)
                        {
                            isInputMode = false;
                            return;
                        }
                    }
                    break;
                }
                if (i == 20)
                {
                    sendRequestForScreen(previousScreen);
                    return;
                }
                // Opens the phone field under a menu with no actions, cleared and focused.
                if (i == 18)
                {
                    isInputMode = true;
                    commandMenu.setActions(null, null);
                    commandMenu.open(-1, -30, true);
                    phoneInput.setText("");
                    phoneInput.activate();
                    initButtons();
                    return;
                }
                // The direct send needs the download description; while it is empty only the
                // notifier message shows.
                if (i == 19)
                {
                    if (downloadInfo.description.length() == 0)
                    {
                        notifier.setText("Server \u00c4\u2018ang b\u00e1\u00ba\u00adn. Vui l\u00c3\u00b2ng ch\u00e1\u00bb\ufffd ph\u00e1\u00ba\u00a3n h\u00e1\u00bb\u201ci...");
                        return;
                    }
                    Core.SmsSender.send(downloadInfo.title, downloadInfo.description, new SuccessMessageListener(this), new DownloadFailedNotice(this));
                    sendRequestForScreen(previousScreen);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds the touch areas for the current screen and mode. pointerAction and handleAction
     * rely on the ids: 0 left, 1 right, 2 centre, 3 and 4 tab arrows, 5 clear, 6 search field, 7
     * phone field.
     */
    public final void initButtons()
    {
        Core.TouchInput.clear();
        if (currentScreen == 0)
        {
            if (isSearching)
            {
                // Area 5 covers the right end of the search bar and area 6 the search field
                // shifted 10 pixels left.
                Core.TouchInput.addArea(5, (offsetX + visibleWidth) - 40, logoImage.getHeight(), 50, searchBarImage.getHeight() + 10);
                Core.TouchInput.addArea(6, searchInput.x - 10, searchInput.y, searchInput.width, searchInput.height);
            }
            if (!commandMenu.isOpen())
            {
                if (categoryRows != null)
                    Core.TouchInput.addArea(0, offsetX, (offsetY + visibleHeight) - 35, 50, 35);
                Core.TouchInput.addArea(1, (offsetX + visibleWidth) - 50, (offsetY + visibleHeight) - 35, 50, 35);
                if (!showingResults && categoryRows != null)
                {
                    Core.TouchInput.addArea(3, offsetX + 2, tabBarY, 15, 32);
                    Core.TouchInput.addArea(4, (offsetX + visibleWidth) - 20, tabBarY, 15, 32);
                }
            }
        }
        else if (currentScreen == 2)
        {
            Core.TouchInput.addArea(2, (Core.GameCore.screenWidth >> 1) - 45, (offsetY + visibleHeight) - 35, 90, 30);
        }
        else if (currentScreen == 1 || currentScreen == 3)
        {
            int i = Core.GameCore.screenWidth >> 1;
            // In input mode the two side buttons move outward and area 7 covers the phone field
            // between them.
            if (currentScreen == 3 && isInputMode)
            {
                Core.TouchInput.addArea(0, i - 130, (offsetY + visibleHeight) - 35, 70, 30);
                Core.TouchInput.addArea(1, i + 60, (offsetY + visibleHeight) - 35, 70, 30);
                Core.TouchInput.addArea(7, i - 60, (offsetY + visibleHeight) - 35, 120, 30);
            }
            else
            {
                Core.TouchInput.addArea(0, i - 110, (offsetY + visibleHeight) - 35, 70, 30);
                Core.TouchInput.addArea(2, i - 40, (offsetY + visibleHeight) - 35, 80, 30);
                Core.TouchInput.addArea(1, i + 40, (offsetY + visibleHeight) - 35, 70, 30);
            }
        }
    }

    /**
     * Draws a three-slice button from 36-pixel-wide skins: an 8-pixel left cap, 16-pixel middle
     * tiles from x 8, and an 8-pixel right cap from x 28. The pressed skin and white text show the
     * pressed state.
     */
    private void drawSoftButton(Graphics g, String s, boolean pressed, int x, int y, int anchor, int textAlign)
    {
        int width;
        // Width is the text plus 14, at least 80; anchor 2 centres it on x, 1 puts its right edge
        // at x, and anything else puts its left edge at x.
        if ((width = Core.GameCore.instance.mediumFont.stringWidth(s) + 14) < 80)
            width = 80;
        int left = anchor == 2 ? x - (width >> 1) : anchor == 1 ? x - width : x;
        g.drawRegion(pressed ? buttonImage : button1Image, 0, 0, 8, 21, 0, left, y, 0);
        int tileX = left + 8;
        // The first middle tile takes the remainder so the rest are whole: width 90 leaves 74,
        // drawn as 10 then four 16s.
        int tileWidth = (width - 16) % 16;
        while (tileX < left + width - 8)
        {
            g.drawRegion(pressed ? buttonImage : button1Image, 8, 0, tileWidth, 21, 0, tileX, y, 0);
            tileX += tileWidth;
            tileWidth = 16;
        }
        g.drawRegion(pressed ? buttonImage : button1Image, 28, 0, 8, 21, 0, left + width - 8, y, 0);
        drawText(g, s, textAlign == 2 ? left + (width >> 1) : textAlign == 1 ? left + width - 5 : left + 5, y + 2, textAlign, pressed ? 0xffffff : 0x666666);
    }

    /**
     * Picks 32-pixel frame animFrame / 3 % 14 from the strip and centres it 30 pixels below screen
     * centre.
     */
    private void drawSpinner(Graphics g)
    {
        g.drawRegion(loadingImage, animFrame / 3 % 14 << 5, 0, 32, 32, 0, Core.GameCore.screenWidth >> 1, (Core.GameCore.screenHeight >> 1) + 30, 3);
    }

    /**
     * Centres the image horizontally at y i inside a 15-pixel frame cut from backSS.png. Edges are
     * tiled in 50-pixel pieces, the first taking the remainder: a 120-pixel width is drawn as 20,
     * 50 and 50.
     */
    private void drawImageBox(Graphics g, Image image, int i)
    {
        int j = Core.GameCore.screenWidth - image.getWidth() - 30 >> 1;
        int l = image.getWidth() % 50;
        g.drawImage(image, j + 15, i + 15, 0);
        int i1 = j + 15;
        while (i1 < j + image.getWidth())
        {
            g.drawRegion(backSsImage, 20, 0, l, 15, 0, i1, i, 0);
            g.drawRegion(backSsImage, 20, backSsImage.getHeight() - 15, l, 15, 0, i1, i + image.getHeight() + 15, 0);
            i1 += l;
            l = 50;
        }

        int k1 = image.getHeight() % 50;
        int j1 = i + 15;
        while (j1 < i + image.getHeight())
        {
            g.drawRegion(backSsImage, 0, 20, 15, k1, 0, j, j1, 0);
            g.drawRegion(backSsImage, backSsImage.getWidth() - 15, 20, 15, k1, 0, j + image.getWidth() + 15, j1, 0);
            j1 += k1;
            k1 = 50;
        }

        g.drawRegion(backSsImage, 0, 0, 15, 15, 0, j, i, 0);
        g.drawRegion(backSsImage, 0, backSsImage.getHeight() - 15, 15, 15, 0, j, i + image.getHeight() + 15, 0);
        g.drawRegion(backSsImage, backSsImage.getWidth() - 15, 0, 15, 15, 0, j + image.getWidth() + 15, i, 0);
        g.drawRegion(backSsImage, backSsImage.getWidth() - 15, backSsImage.getHeight() - 15, 15, 15, 0, j + image.getWidth() + 15, i + image.getHeight() + 15, 0);
    }

    /**
     * Draws a framed rectangle at x,y of size i1 by j1 filled with colour k1, using border.png
     * corners rotated per corner and the prebuilt line images as edges, then an outline in
     * 0x6a869e.
     */
    private void drawBox(Graphics g, int x, int y, int i1, int j1, int k1)
    {
        int l1 = borderImage.getHeight();
        int i2 = l1 >> 1;
        // First edge tile takes the remainder of the span so later tiles are whole line images.
        int j2 = (i1 - l1 + 1) % hLineImage.getWidth();
        g.drawRegion(borderImage, 0, 0, l1, l1, 0, x - i2, y - i2, 0);
        g.drawRegion(borderImage, 0, 0, l1, l1, 6, x - i2, y + j1 - i2 + 1, 0);
        int tileX = x + i2;
        while (tileX < x + i1 - i2)
        {
            g.drawRegion(hLineImage, 0, 0, j2, hLineImage.getHeight(), 0, tileX, y, 36);
            g.drawRegion(hLineImage, 0, 0, j2, hLineImage.getHeight(), 3, tileX, y + j1 + 1, 0);
            tileX += j2;
            j2 = hLineImage.getWidth();
        }

        int k2 = (j1 - l1 + 1) % vLineImage.getHeight();
        int tileY = y + i2;
        while (tileY < y + j1 - i2)
        {
            g.drawRegion(vLineImage, 0, 0, vLineImage.getWidth(), k2, 0, x, tileY, 24);
            g.drawRegion(vLineImage, 0, 0, vLineImage.getWidth(), k2, 3, x + i1 + 1, tileY, 0);
            tileY += k2;
            k2 = vLineImage.getHeight();
        }

        g.drawRegion(borderImage, 0, 0, l1, l1, 5, x + i1 - i2 + 1, y - i2, 0);
        g.drawRegion(borderImage, 0, 0, l1, l1, 3, x + i1 - i2 + 1, y + j1 - i2 + 1, 0);
        g.setColor(k1);
        g.fillRect(x, y, i1, j1);
        g.setColor(0x6a869e);
        g.drawRect(x, y, i1, j1);
    }

    /**
     * Switches search mode: on, it opens the menu with the search actions and focuses an empty
     * field; off, it closes both and leaves results mode. The tab-bar slide then runs, and touch
     * areas are rebuilt when it ends.
     */
    private void setSearchMode(boolean flag)
    {
        if ((isSearching = flag))
        {
            commandMenu.setActions(selectAction, cancelAction);
            commandMenu.open(-1, -1, true);
            searchInput.setText("");
            searchInput.activate();
        }
        else
        {
            commandMenu.close();
            searchInput.active = false;
            setResultsMode(false);
        }
        // Touch areas are cleared because the bar is moving; the transition calls initButtons when
        // it finishes.
        transitionState = isSearching ? 0 : 1;
        Core.TouchInput.clear();
    }

    /**
     * Swaps currentList between search results and the main list, saving or restoring the
     * selection and scroll position so the main list reopens where it was.
     */
    private void setResultsMode(boolean flag)
    {
        // Cached detail, score and download keys are list indexes, so they stop matching once the
        // list changes.
        listLoaders[1].keys[0] = listLoaders[2].keys[0] = listLoaders[3].keys[0] = -1;
        if (flag)
        {
            showingResults = true;
            currentList = searchList;
            savedSelectedIndex = selectedIndex;
            selectedIndex = 0;
            clearImages(searchList);
            // The main list's scroll goes into the spare savedScroll row 4, which the false branch
            // restores.
            savedScroll[4][0] = scrollView.getScreenY();
            savedScroll[4][1] = scrollView.contentHeight;
            if (tabLoaders[0].running)
            {
                tabLoaders[0].stop();
                return;
            }
        }
        else
        {
            showingResults = false;
            currentList = mainList;
            selectedIndex = savedSelectedIndex;
            clearImages(searchList);
            if (scrollView.expanded)
                scrollView.retractContent();
            scrollView.contentHeight = savedScroll[4][1];
            scrollView.setScreenY(savedScroll[4][0]);
            if (listLoaders[4].running)
                listLoaders[4].stop();
            if (tabLoaders[0].running)
                tabLoaders[0].stop();
            requestImage((short)0, 0);
        }
    }

    /**
     * Only records the new tab and starts the 10-frame delay; update does the reload.
     */
    private void setTabFocus(int i, int j)
    {
        tabScroll = i;
        tabIndex = j;
        reloadDelay = 10;
    }

    /**
     * Returns to a screen using the index it was last showing, or to screen 0; unlike sendRequest
     * it never fetches.
     */
    private void sendRequestForScreen(short screen)
    {
        if (screen == 1)
        {
            prepareScreen(screen, detailView.selected);
            return;
        }
        if (screen == 3)
        {
            prepareScreen(screen, downloadInfo.index);
            return;
        }
        if (screen == 2)
        {
            prepareScreen(screen, detailView.selected);
            return;
        }
        prepareScreen((short)0, 0);
    }

    /**
     * Switches to screen and reports whether a loader already holds data for index i, in which
     * case no request is needed. It sets isLoading before switching so switchScreen knows whether
     * to restore the scroll position.
     */
    private boolean prepareScreen(short screen, int i)
    {
        isLoading = false;
        switch (screen)
        {
            case 0:
                // Index 1 means a fresh page request, so the list shows as loading.
                if (i != 1)
                {
                    if (showingResults)
                    {
                        if (listLoaders[4].running)
                            isLoading = true;
                        break;
                    }
                    // The main-list key packs the tab in bits 16 and up: tab 2 with 16 entries
                    // gives 0x20010, read back as 2. A finished load for the same tab means
                    // nothing is pending.
                    int j = listLoaders[0].keys[0] >> 16 & 0xff;
                    if (tabIndex == j && !listLoaders[0].running)
                        break;
                    isLoading = true;
                    break;
                }
                isLoading = true;
                break;

            case 1:
                detailView.selected = i;
                detailView.info = (Character)currentList.elementAt(i);
                // Reuses detail data when loader 1 last fetched this index; -1 marks it invalid.
                if (i == listLoaders[1].keys[0] && listLoaders[1].keys[0] != -1)
                {
                    if (listLoaders[1].running)
                        isLoading = true;
                    switchScreen(screen);
                    return true;
                }
                isLoading = true;
                break;

            case 2:
                if (i == listLoaders[2].keys[0] && listLoaders[2].keys[0] != -1)
                {
                    switchScreen(screen);
                    return true;
                }
                isLoading = true;
                break;

            // The download screen does not set isLoading; its data only matters when a send is
            // attempted.
            case 3:
                downloadInfo.index = i;
                if (i == listLoaders[3].keys[0] && listLoaders[3].keys[0] != -1)
                {
                    switchScreen(screen);
                    return true;
                }
                break;

            default:
                break;
        }
        switchScreen(screen);
        return false;
    }

    /**
     * Saves the leaving screen's scroll, sets currentScreen and drawScreen, and lays out. Screen 3
     * keeps drawing the previous screen.
     */
    private void switchScreen(short screen)
    {
        savedScroll[currentScreen][0] = scrollView.getScreenY();
        savedScroll[currentScreen][1] = scrollView.contentHeight;
        previousScreen = currentScreen;
        currentScreen = screen;
        // Screen 3 is an overlay, so the previous screen stays the one painted.
        drawScreen = screen == 3 ? previousScreen : screen;
        statusText = "";
        layoutScreen();
        initButtons();
        // Scroll is restored only when data is present and neither side is screen 3, which leaves
        // the scroll state of the screen below unchanged.
        if (!isLoading && screen != 3 && previousScreen != 3)
        {
            updateScrollHeight(drawScreen);
            scrollView.setScreenY(savedScroll[screen][0]);
        }
        if (isLoading && screen != 0 && screen != 3)
        {
            scrollView.contentHeight = 0;
            scrollView.snapToTarget(0, 0);
        }
        // Only the list screen keeps the scroll listener.
        scrollView.setListener(screen == 0 ? scrollAction : null);
    }

    /**
     * Drops every entry's sprite and asks for collection; requestImage only fetches entries that
     * still hold defaultImage, so cleared entries do not reload on their own.
     */
    private static void clearImages(Vector vector)
    {
        for (int i = 0; i < vector.size(); i++)
        {
            Character obj;
            (obj = (Character)vector.elementAt(i)).sprite = null;
        }
        System.gc();
    }

    /**
     * Wraps the entry's detail text to the space right of the icon; paint shows at most 3 lines,
     * so with more than 3 the third loses its last 3 characters to "...".
     */
    private void fitEntry(Character obj)
    {
        Character.setDetailLines(obj, Core.GameCore.instance.mediumFont.wrapText(obj.detail, visibleWidth - 20 - 15 - iconBackImage.getWidth() - 15));
        if (Character.getDetailLines(obj).length > 3)
            Character.getDetailLines(obj)[2] = Character.getDetailLines(obj)[2].substring(0, Character.getDetailLines(obj)[2].length() - 3) + "...";
    }

    /**
     * Re-wraps the description to the detail width, then redoes the header texts.
     */
    private void layoutDetail()
    {
        ImageSet.setNames(detailView, Core.GameCore.instance.mediumFont.wrapText(detailView.text, visibleWidth - 40 - 2));
        layoutDetailText();
    }

    /**
     * Header layout: the title is the current tab's full category name fitted to half the width
     * minus 30, the back tab is 30 plus the title's width, and the subtitle is the game name
     * fitted to the rest.
     */
    private void layoutDetailText()
    {
        ImageSet.setTitles(detailView, Core.GameCore.instance.bigFont.wrapText(detailView.info.name, visibleWidth - iconBackImage.getWidth() - (Core.GameCore.screenHeight <= 220 ? 30 : 50)));
        // Uses categoryRows[tabIndex], so the title shows the category of the current tab.
        detailView.title = Core.GameCore.instance.mediumFont.truncate(categoryRows[tabIndex][1], (visibleWidth >> 1) - 30);
        ImageSet.setCount(detailView, 30 + Core.GameCore.instance.mediumFont.stringWidth(detailView.title));
        detailView.subtitle = Core.GameCore.instance.mediumFont.truncate(detailView.info.name, visibleWidth - ImageSet.getCount(detailView) - 15);
    }

    /**
     * Percent-encodes every character except ASCII letters and digits, for use in a request query;
     * a null input returns null.
     */
    private static String encodeUrl(String s)
    {
        if (s != null)
        {
            StringBuffer stringbuffer = new StringBuffer();
            int i = 0;
            try
            {
                // runs until charAt passes the end of the string
                while (true)
                {
                    char c;
                    if ((c = s.charAt(i++)) >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z')
                    {
                        stringbuffer.append(c);
                    }
                    else
                    {
                        stringbuffer.append("%");
                        // Pads to two hex digits: a tab (9) becomes "%09" and a space (32) "%20";
                        // characters above 0xff give more digits.
                        if (c <= '\017')
                            stringbuffer.append("0");
                        stringbuffer.append(Integer.toHexString(c));
                    }
                }
            }
            catch (Exception exception) { return stringbuffer.toString(); }
        }
        return null;
    }

    /**
     * Starts the next image fetch of an icon (type 0) or screenshot (type 1) chain from index j;
     * each completion in onImageLoaded asks for the following one.
     */
    private void requestImage(short i, int j)
    {
        switch (i)
        {
            case 0:
                loadIndex = j;
                // Skips entries whose icon is already loaded, so the chain ends once no entry from
                // j onward still shows defaultImage.
                for (; loadIndex < currentList.size(); loadIndex++)
                {
                    Character obj;
                    if ((obj = (Character)currentList.elementAt(loadIndex)).sprite == defaultImage)
                    {
                        tabLoaders[0].requestImage(i, Character.getIconUrl(obj));
                        return;
                    }
                }
                break;

            // The screenshot chain ends when j passes the last image.
            case 1:
                if (detailView.images != null && j < detailView.images.length)
                {
                    ScoreSubmitter loader = tabLoaders[1];
                    String[] icons = ImageSet.getIcons(detailView);
                    imageLoadIndex = j;
                    loader.requestImage(i, icons[j]);
                    break;
                }
                return;

            default:
                break;
        }
    }

    /**
     * Stores image bytes for the entry or screenshot being fetched and continues the chain; a null
     * result skips that image but still advances.
     */
    public final void onImageLoaded(short i, byte[] bytes)
    {
        switch (i)
        {
            case 0:
                if (bytes != null && currentList != null && loadIndex < currentList.size())
                {
                    ((Character)currentList.elementAt(loadIndex)).sprite = Image.createImage(bytes, 0, bytes.length);
                }
                // The icon chain moves on from the next index.
                requestImage((short)0, loadIndex + 1);
                return;

            case 1:
                if (bytes != null && detailView.images != null && imageLoadIndex < detailView.images.length)
                {
                    detailView.images[imageLoadIndex] = Image.createImage(bytes, 0, bytes.length);
                }
                requestImage((short)1, imageLoadIndex + 1);
                // Screenshot heights change the detail content height, so it is recomputed after
                // each one.
                updateScrollHeight((short)1);
                break;

            default:
                break;
        }
    }

    /**
     * Moves to screen and, unless prepareScreen found cached data, starts the text request for it.
     * For screen 0, i == 1 marks a new page request; for the others i is a list index.
     */
    private void sendRequest(short screen, int i)
    {
        // Detail, score and download requests need a list entry to refer to.
        if (screen != 0 && currentList.isEmpty())
        {
            return;
        }
        if (prepareScreen(screen, i))
        {
            return;
        }

        switch (screen)
        {
            case 0:
            {
                // With no categories yet, the first request fetches the category list; its reply
                // then calls back here for the first page.
                if (categoryRows == null)
                {
                    listLoaders[0].requestText(0, (short)0, "/?ctrl=ListGameStore");
                    return;
                }
                int j;
                // Page size is the number of rows that fit plus one, at least 8: visibleHeight 640
                // with view y 88 gives 552 / 100 + 1 = 6, so 8; a height of 1000 gives 10.
                if ((j = (visibleHeight - scrollView.getViewY()) / (rowHeight + 10) + 1) < 8)
                    j = 8;
                if (showingResults)
                {
                    if (searchTotal > 0 && currentList.size() >= searchTotal)
                    {
                        isLoading = false;
                        return;
                    }
                    // Page numbers start at 1: 16 entries with 8 per page request page 3.
                    pageCount = searchList.size() / j + 1;
                    scrollView.extendContent();
                    listLoaders[4].requestText(searchList.size(), (short)4, "/?ctrl=ListGameStore&key=" + encodeUrl(searchInput.getText().trim())
                            + "&page=" + pageCount
                            + "&perpage=" + j);
                    return;
                }
                // Stops once the reported total has loaded; a total of 0 means none has been
                // reported yet.
                if (totalCount > 0 && currentList.size() >= totalCount)
                {
                    isLoading = false;
                    return;
                }
                pageCount = mainList.size() / j + 1;
                scrollView.extendContent();
                // The key packs the tab above bit 16 and the list size below, which prepareScreen
                // decodes to check that the pending load is for the same tab.
                listLoaders[0].requestText(tabIndex << 16 | currentList.size(), (short)0, "/?ctrl=ListGameStore&cid=" + categoryRows[tabIndex][0]
                        + "&page=" + pageCount
                        + "&perpage=" + j);
                return;
            }

            case 1:
                // Releases the previous detail images before fetching new detail text.
                detailView.release();
                listLoaders[1].requestText(i, (short)1, detailView.info.detailPath);
                return;

            case 2:
                scoreRows = null;
                listLoaders[2].requestText(i, (short)2, ((Character)currentList.elementAt(i)).scoresPath);
                return;

            case 3:
                downloadInfo.title = "";
                downloadInfo.description = "";
                listLoaders[3].requestText(i, (short)3, ((Character)currentList.elementAt(i)).downloadPath);
                break;

            default:
                break;
        }
    }

    /**
     * Parses a reply for request type screen; the null branch covers a failed request, and for the
     * rest the first two characters pick a message, a download reply or plain data.
     */
    public final void onDataLoaded(short screen, String s)
    {
        // A failed request retracts the loading footer and invalidates detail and download data
        // left empty; a failed list request shows a reload hint.
        if (s == null)
        {
            if (scrollView.expanded)
                scrollView.retractContent();
            // Only a reply the detail screen never filled clears the cached selection.
            if (detailView.text != null && detailView.text.length() == 0)
                detailView.selected = -1;
            if (downloadInfo.description != null && downloadInfo.description.length() == 0)
                downloadInfo.index = -1;
            else if ((screen == 0 || screen == 4) && !showingResults)
                statusText = (Core.GameCore.hasPointerEvents ? "Ch\u00e1\u00ba\u00a1m v\u00c3\u00a0o" : "Ch\u00e1\u00bb\ufffdn") + " TAB \u00c4\u2018\u00e1\u00bb\u0192 load l\u00e1\u00ba\u00a1i...";
            isLoading = false;
            return;
        }
        // A reply starting "R:" carries text shown as the status message instead of data; for list
        // types it also resets the total so paging can be retried.
        if (s.substring(0, 2).equals("R:"))
        {
            String s1 = s.substring(2);
            switch (screen)
            {
                case 0:
                case 4:
                    if (showingResults)
                    {
                        searchTotal = 0;
                        statusText = s1;
                        infoText = ". . .";
                    }
                    else
                    {
                        totalCount = 0;
                        statusText = s1;
                    }
                    if (scrollView.expanded)
                        scrollView.retractContent();
                    initButtons();
                    break;
                case 2:
                    statusText = s1;
                    break;
                default:
                    statusText = s1;
                    break;
            }
            infoLines = Core.GameCore.instance.mediumFont.wrapText(statusText, visibleWidth - 50);
            if (currentScreen != 0 && currentScreen != 3)
                scrollView.snapToTarget(0, 0);
            isLoading = false;
            return;
        }
        // Any reply not starting "M:" loses everything up to and including its first space; with
        // no space the whole string is kept.
        if (!s.substring(0, 2).equals("M:"))
        {
            s = s.substring(s.indexOf(' ') + 1);
        }
        switch (screen)
        {
            case 0:
            case 4:
                if (categoryRows == null)
                {
                    String astring1[] = FontUtil.split(s, "\u0015");
                    categoryRows = new String[astring1.length][3];
                    for (int j = 0; j < astring1.length; j++)
                    {
                        int j1 = astring1[j].indexOf('\u0014');
                        categoryRows[j][0] = astring1[j].substring(0, j1);
                        categoryRows[j][1] = astring1[j].substring(j1 + 1);
                        categoryRows[j][2] = Core.GameCore.instance.mediumFont.truncate(astring1[j].substring(j1 + 1), columnWidth - 12);
                    }
                    sendRequest((short)0, 1);
                    return;
                }
                try
                {
                    int j;
                    // The text after the last newline is the total count; a reply without one adds
                    // nothing.
                    if ((j = s.lastIndexOf('\n')) == -1)
                    {
                        break;
                    }
                    int k = Integer.parseInt(s.substring(j + 1).trim());
                    if (showingResults)
                    {
                        searchTotal = k;
                        String s4;
                        if (Core.GameCore.screenWidth <= 220)
                            s4 = "C\u00c3\u00b3 " + searchTotal + " k\u00e1\u00ba\u00bft qu\u00e1\u00ba\u00a3 cho \"";
                        else
                            s4 = "C\u00c3\u00b3 " + searchTotal + " k\u00e1\u00ba\u00bft qu\u00e1\u00ba\u00a3 \u00c4\u2018\u00c6\u00b0\u00e1\u00bb\u00a3c t\u00c3\u00acm th\u00e1\u00ba\u00a5y cho \"";
                        String s3 = searchInput.getText();
                        int available = visibleWidth - 30 - Core.GameCore.instance.mediumFont.stringWidth(s4);
                        // Example: keyword "puzzle games" of which 6 characters fit gives
                        // "1puzzle", and the text ends in puzzle..." with the closing quote.
                        int fit = Core.GameCore.instance.mediumFont.fittingLength(s3, available);
                        // the leading flag character tells whether the keyword was cut
                        String s6 = fit == 0 ? "0" : (fit < s3.length() ? "1" : "0") + s3.substring(0, fit);
                        infoText = s4 + s6.substring(1) + (s6.charAt(0) == '1' ? "...\"" : "\"");
                    }
                    else
                    {
                        totalCount = k;
                    }
                    String astring[] = FontUtil.split(s.substring(0, j - 1), "\u0015");
                    for (int l = 0; l < astring.length; l++)
                    {
                        // Type 4 replies go to searchList and the rest to mainList, each entry
                        // adding one row pitch to the content height.
                        String s5[] = FontUtil.split(astring[l], "\u0014");
                        Character obj;
                        (obj = new Character(this)).name = s5[0];
                        obj.detailPath = s5[1];
                        obj.downloadPath = s5[2].trim();
                        obj.scoresPath = s5[3].trim();
                        obj.detail = s5[4];
                        obj.rating = Integer.parseInt(s5[5]);
                        Character.setNameWidth(obj, Core.GameCore.instance.bigFont.stringWidth(obj.name));
                        Character.setIconUrl(obj, s5[6]);
                        obj.sprite = defaultImage;
                        fitEntry(obj);
                        if (screen == 4)
                        {
                            searchList.addElement(obj);
                        }
                        else
                        {
                            mainList.addElement(obj);
                        }
                        scrollView.contentHeight += rowHeight + 10;
                    }

                    if (scrollView.expanded)
                        scrollView.retractContent();
                    initButtons();
                    isLoading = false;
                    requestImage((short)0, 0);
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
                break;

            case 1:
            {
                String as[] = FontUtil.split(s, "\u0014");
                detailView.info.downloads = Integer.parseInt(as[0]);
                detailView.text = as[1];
                layoutDetail();
                as[2] = as[2].trim();
                if (as[2].length() != 0)
                {
                    if (as[2].indexOf('|') == 0)
                        as[2] = as[2].substring(1);
                    if (as[2].lastIndexOf('|') == as[2].length() - 1)
                        as[2] = as[2].substring(0, as[2].length() - 1);
                    ImageSet.setIcons(detailView, FontUtil.split(as[2], "|"));
                    if (ImageSet.getIcons(detailView).length > 0)
                    {
                        // Each screenshot starts as defaultImage until its bytes arrive.
                        detailView.images = new Image[ImageSet.getIcons(detailView).length];
                        for (int k1 = 0; k1 < detailView.images.length; k1++)
                            detailView.images[k1] = defaultImage;
                    }
                    isLoading = false;
                    requestImage((short)1, 0);
                }
                updateScrollHeight((short)1);
                break;
            }

            case 2:
            {
                String as1[] = FontUtil.split(s, "\u0014");
                scoreRows = new String[as1.length][3];
                for (int i = 1; i <= scoreRows.length; i++)
                {
                    // Ranks are padded to 4 digits: 7 gives "0007", 42 "0042", 123 "0123" and 1000
                    // "1000".
                    scoreRows[i - 1][0] = (i < 10 ? "000" : i >= 100 ? i < 1000 ? "0" : "" : "00")
                            + i;
                    int i1 = as1[i - 1].indexOf(',');
                    scoreRows[i - 1][1] = as1[i - 1].substring(0, i1);
                    scoreRows[i - 1][2] = as1[i - 1].substring(i1 + 1);
                }
                updateScrollHeight((short)2);
                break;
            }

            case 3:
                if (s.substring(0, 2).equals("M:"))
                {
                    int l = s.indexOf('\u0014');
                    downloadInfo.title = s.substring(2, l);
                    downloadInfo.description = s.substring(l + 1);
                }
                break;

            default:
                break;
        }
        // Non-list screens reset their scroll to the top once data arrives.
        if (currentScreen != 0 && currentScreen != 3)
            scrollView.snapToTarget(0, 0);
        isLoading = false;
    }

    /**
     * Static accessors for code outside the class that needs these private fields.
     */
    static Vector getMainList(GameStoreScreen screen)
    {
        return screen.mainList;
    }

    static int getTotalCount(GameStoreScreen screen)
    {
        return screen.totalCount;
    }

    static Vector getSearchList(GameStoreScreen screen)
    {
        return screen.searchList;
    }

    static int getSearchTotal(GameStoreScreen screen)
    {
        return screen.searchTotal;
    }

    /**
     * Starts a main-list page request via sendRequest with index 1.
     */
    static void requestList(GameStoreScreen screen, short type, int index)
    {
        screen.sendRequest((short)0, 1);
    }

    /**
     * Turns search mode off, which also leaves results mode.
     */
    static void closeSearch(GameStoreScreen screen, boolean flag)
    {
        screen.setSearchMode(false);
    }

    static void openSearchResults(GameStoreScreen screen, boolean flag)
    {
        screen.setResultsMode(true);
    }

    /**
     * Returns the frame image loaded from bframe.png.
     */
    static Image getFrameImage(GameStoreScreen screen)
    {
        return screen.frameImage;
    }

    // draws a nine-slice frame from the given image; the layout values are fixed
    static void drawFrame(GameStoreScreen screen, Graphics g, int x, int y, int w, int h, Image image,
            int cornerW, int cornerH, int sideW, int edgeH, int edgeX, int edgeLength, int sideY, int sideLength,
            boolean filled)
    {
        int fill = 1;
        int sideTile = 20;
        int sideSrcY = 16;
        int edgeTile = 70;
        int edgeSrcX = 20;
        int edgeHeight = 9;
        int sideWidth = 11;
        int cornerHeight = 16;
        int cornerWidth = 18;
        // Corners are 18 by 16 and the edges 11 wide and 9 high, so the edge tiles start 7 pixels
        // in from each side.
        int insetX = cornerWidth - sideWidth;
        int insetY = cornerHeight - edgeHeight;
        g.drawRegion(image, 0, 0, cornerWidth, cornerHeight, 0, x - sideWidth, y - edgeHeight, 0);
        g.drawRegion(image, 0, image.getHeight() - cornerHeight, cornerWidth, cornerHeight, 0, x - sideWidth, y + h - insetY + 1, 0);
        // The first top and bottom tile takes the remainder of the 70-pixel tiles: w of 200 leaves
        // 187, drawn as 47, 70 and 70.
        int tileWidth = (w - insetX * 2 + 1) % edgeTile;
        int right = x + w - insetX;
        int tileX = x + insetX;
        while (tileX < right)
        {
            g.drawRegion(image, edgeSrcX, 0, tileWidth, edgeHeight, 0, tileX, y, 36);
            g.drawRegion(image, edgeSrcX, 0, tileWidth, edgeHeight, 3, tileX, y + h + 1, 0);
            tileX += tileWidth;
            tileWidth = edgeTile;
        }
        int tileHeight = (h - insetY * 2 + 1) % sideTile;
        int bottom = y + h - insetY;
        int tileY = y + insetY;
        while (tileY < bottom)
        {
            g.drawRegion(image, 0, sideSrcY, sideWidth, tileHeight, 0, x, tileY, 24);
            g.drawRegion(image, 0, sideSrcY, sideWidth, tileHeight, 3, x + w + 1, tileY, 0);
            tileY += tileHeight;
            tileHeight = sideTile;
        }
        g.drawRegion(image, image.getWidth() - cornerWidth, 0, cornerWidth, cornerHeight, 0, x + w - insetX + 1, y - edgeHeight, 0);
        g.drawRegion(image, image.getWidth() - cornerWidth, image.getHeight() - cornerHeight, cornerWidth, cornerHeight, 0,
                x + w - insetX + 1, bottom + 1, 0);
        // Fills the centre and the strips between the corners with a light green.
        if (fill != 0)
        {
            g.setColor(0xeff7ee);
            g.fillRect(x + insetX, y, w - insetX * 2 + 1, insetY);
            g.fillRect(x + insetX, bottom + 1, w - insetX * 2 + 1, insetY);
            g.fillRect(x, y + insetY, w + 1, h - insetY * 2 + 1);
        }
    }

    /**
     * Draws s centred (alignment code 2) at x, y in the fixed colour 0x3300.
     */
    static void drawCaption(GameStoreScreen screen, Graphics g, String s, int x, int y, int anchor, int color)
    {
        drawText(g, s, x, y, 2, 0x3300);
    }
}

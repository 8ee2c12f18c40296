package Core;

import javax.microedition.lcdui.Graphics;

import unnamed.AboutScreen;
import unnamed.CreditsScreen;
import unnamed.FontUtil;
import unnamed.GameScreen;
import unnamed.GameStoreScreen;
import unnamed.HighScoreScreen;
import unnamed.LevelPathScreen;
import unnamed.MainMenuScreen;
import unnamed.MenuScreen;
import unnamed.ResultScreen;
import unnamed.SplashScreen;

/**
 * Central controller that keeps one active Panel at a time. A modal transition keeps the previous
 * panel loaded as parent of the new one, so both are painted. Static fields hold device facts that
 * every screen reads.
 */
public final class GameCore {

    //--------------------------------------------------------------------------
    // Platform / Device Detection Fields
    //--------------------------------------------------------------------------

    /** Detected platform identifier. */
    public static int platform = 0;

    /** Canvas width in pixels. */
    public static int screenWidth;

    /** Canvas height in pixels. */
    public static int screenHeight;

    /** Whether the device has a touch screen. */
    public static boolean hasPointerEvents = false;

    /** Whether the device has letter keys, which then also steer. */
    public static boolean hasLetterKeys = false;

    //--------------------------------------------------------------------------
    // Singleton Instance
    //--------------------------------------------------------------------------

    public static GameCore instance = null;

    //--------------------------------------------------------------------------
    // Instance Fields - General
    //--------------------------------------------------------------------------

    /** Whether the game is currently running. */
    public boolean running = true;

    /** MIDlet version string. */
    public String version = "1.0";

    /** Current active screen. */
    public Panel currentState = null;

    /** Previously active screen. */
    private Panel previousState = null;

    /** Persistent record store. */
    public RecordStore recordStore = new RecordStore("record_KF");

    /** Medium-sized bitmap font. */
    public BitmapFont mediumFont = new BitmapFont("/font/medium.pak");

    /** Large-sized bitmap font. */
    public BitmapFont bigFont = new BitmapFont("/font/big.pak");

    //--------------------------------------------------------------------------
    // Instance Fields - Input
    //--------------------------------------------------------------------------

    /** ID of the state that was active when the last key/pointer event occurred. */
    private short lastStateId = -3;

    /** Flag that prevents updates/painting while transitioning between states. */
    private boolean transitioning = false;

    /** System time in milliseconds at the moment of pointer press. */
    private long pressTime = 0L;

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    public GameCore() {
        // Set first so static code such as releaseState() can reach this object through instance.
        instance = this;
        // Create the sound manager singleton.
        SoundManager.instance = new SoundManager();
        // Sound starts disabled; SoundManager playback returns early until setEnabled(true) is
        // called.
        SoundManager.instance.setEnabled(false);
        bigFont.hasOutline = true;
    }

    //--------------------------------------------------------------------------
    // Lifecycle
    //--------------------------------------------------------------------------

    protected final void shutdown() {
        // Set before anything is torn down, so paint() and update() stop touching the state while
        // it is unloaded.
        transitioning = true;
        FontUtil.releaseFont();
        TouchInput.clear();
        releaseState();
        SoundManager.instance.releaseAll();
        // Once this is null, hideNotify() and showNotify() skip all sound calls.
        SoundManager.instance = null;
        recordStore.close();
        recordStore = null;
    }

    /**
     * Releases the current state, calling unload() on it and on its child screen
     * as well. Also triggers garbage collection.
     */
    private static void releaseState() {
        // Does nothing before the first state exists, as on the first call from start(). A modal
        // child is unloaded before its parent.
        if (instance != null && instance.currentState != null) {
            if (instance.currentState.childPanel != null) {
                instance.currentState.childPanel.unload();
            }

            instance.currentState.unload();
            // Runs after unload() so released images can be reclaimed before the next screen loads
            // its own.
            System.gc();
        }
    }

    //--------------------------------------------------------------------------
    // State Transitions
    //--------------------------------------------------------------------------

    /**
     * Transitions to a new state.
     * Creates the matching Panel subclass based on the state ID, then initializes it.
     * If stateID is 6 or 5, internal mode is set to 4.
     */
    public final void changeState(short stateId, boolean isModal) {
        // Block painting/updates and save current state as previous.
        transitioning = true;
        // Kept so that a modal transition can link the new panel to the old one as its parent.
        previousState = currentState;

        // Release current state unless the transition is modal.
        if (!isModal) {
            // On a modal transition the old panel stays loaded, and paint() keeps drawing it
            // underneath the new one.
            releaseState();
        }

        Panel nextState;

        // Create the corresponding Panel subclass for the new state.
        switch (stateId) {
            // IDs without a case, such as 2 or 13, fall through to default and end in the
            // invalid-state branch.
            case 0:
                nextState = new SplashScreen();
                break;
            case 1:
                nextState = new MenuScreen();
                break;
            case 3:
                nextState = new MainMenuScreen();
                break;
            case 4:
            case 5:
            case 6:
                // GameScreen receives the original ID (4, 5 or 6). Only mode is collapsed to 4
                // below.
                nextState = new GameScreen(stateId);
                break;
            case 7:
            case 11:
            case 14:
                nextState = new CreditsScreen();
                break;
            case 8:
                nextState = new HighScoreScreen();
                break;
            case 9:
                nextState = new GameStoreScreen();
                break;
            case 10:
                nextState = new AboutScreen();
                break;
            case 12:
                nextState = new ResultScreen();
                break;
            case 21:
                nextState = new GameScreen(21, 1);
                break;
            case 22:
                nextState = new LevelPathScreen();
                break;
            default:
                nextState = null;
        }

        // Log and abandon if an invalid state ID was given.
        currentState = nextState;
        // An unknown ID returns with currentState null and transitioning still true, so paint()
        // and update() stay idle.
        if (currentState == null) {
            System.out.println("INVALID STATE!");
            return;
        }

        // States 6 and 5 share the same internal handler (4).
        if (stateId == 6 || stateId == 5) {
            // Collapsing 5 and 6 to 4 lets hideNotify()'s pause check (mode == 4) cover them too.
            stateId = 4;
        }

        // The input handlers compare mode with lastStateId to drop release and drag events that
        // arrive after a screen change.
        currentState.mode = stateId;

        // For modal transitions, set the previous state as the parent of the new state.
        if (isModal) {
            // Two-way link: paint() draws parentPanel under the child, and sizeChanged() lays it
            // out again. This assumes a state already existed before the modal call.
            previousState.childPanel = currentState;
            currentState.parentPanel = previousState;
        }

        // Initialize the new state.
        initState();
        // initState() clears input and lays out before load(). Buttons are registered last, after
        // TouchInput has been reset.
        currentState.load();
        currentState.initButtons();
        // Painting and updates resume only here, once the new state is fully set up.
        transitioning = false;
    }

    /**
     * Transitions to a new state with an extra argument passed to the GameScreen constructor.
     */
    public final void changeStateWithArg(short mode, boolean isModal, int startLevel) {
        transitioning = true;

        previousState = currentState;
        releaseState();

        GameScreen nextState = null;

        // Only game modes 4, 5, 6, 21 and 24 create a screen; any other value ends in the
        // invalid-state branch.
        switch (mode) {
            case 4:
            case 5:
            case 6:
            case 21:
            case 24:
                nextState = new GameScreen(mode, startLevel);
                break;
        }

        currentState = nextState;
        if (currentState == null) {
            System.out.println("INVALID STATE!");
            return;
        }

        // Here 21 and 24 also collapse to 4, whereas changeState() keeps 21 as its own mode.
        if (mode == 6 || mode == 5 || mode == 21 || mode == 24) {
            mode = 4;
        }

        currentState.mode = mode;

        initState();
        currentState.load();
        currentState.initButtons();
        transitioning = false;
    }

    /**
     * Sets a new state to perform the transition directly.
     */
    public final void setState(Panel newState, boolean isModal) {
        // Releases nothing and does not call load() on the new panel; it only relays out and
        // re-registers buttons.
        transitioning = true;

        previousState = currentState;
        currentState = newState;

        initState();
        currentState.initButtons();
        transitioning = false;
    }

    //--------------------------------------------------------------------------
    // Initialization
    //--------------------------------------------------------------------------

    /**
     * Initializes the current state: clears keys and touch input, applies the layout, and resumes the update loop.
     */
    private void initState() {
        // Clears keys and touches held on the old screen so they do not reach the new one.
        KeyState.clearAll();
        TouchInput.resetPress();
        currentState.relayout();
        // Resumes the loop that stop() halted.
        running = true;
    }

    //--------------------------------------------------------------------------
    // Callback Methods (MIDlet Events)
    //--------------------------------------------------------------------------

    /**
     * Detects the platform by analyzing the device name and the key code of fire.
     */
    protected final void detectPlatform(boolean hasPointerEvents, String deviceName, int fireKeyCode, boolean hasLetterKeys) {
        GameCore.hasPointerEvents = hasPointerEvents;
        GameCore.hasLetterKeys = hasLetterKeys;

        // Determine platform based on the device name (case-insensitive).
        String upper = deviceName.toUpperCase();

        // Fire key code -20 sets platform 5. A device name matching any check below overrides
        // this, and an unmatched name keeps 5.
        if (fireKeyCode == -20) {
            platform = 5;
        }
        // An empty device name resets platform to 0, even when the fire key matched.
        if (upper == null || upper.length() == 0) {
            platform = 0;
        }
        else if (upper.indexOf("NOKIA") != -1) {
            // The checks run in order and the first match wins. "LG", for example, matches any
            // name containing those two letters.
            platform = 1;
        }
        else if (upper.indexOf("SAMSUNG") != -1 || upper.indexOf("S8300") != -1) {
            platform = 7;
        }
        else if (upper.indexOf("SONY") != -1) {
            platform = 2;
        }
        else if (upper.indexOf("RIM") != -1) {
            platform = 3;
        }
        else if (upper.indexOf("LG") != -1) {
            platform = 45;
        }
        else if (upper.indexOf("SIE-EL71") != -1) {
            platform = 6;
        }
        else if(upper.indexOf("MAUI") != -1) {
            platform = 4;
            GameCore.hasLetterKeys = true;
        }

        // Names containing NOKIAE61 also get letter-key steering, unless they contain NOKIAE63 or
        // matched MAUI.
        if(upper.indexOf("NOKIAE63") == -1 && platform != 4 && upper.indexOf("NOKIAE61") != -1) {
            GameCore.hasLetterKeys = true;
        }
        // Called only after the platform fields are set.
        FontUtil.loadResources();
    }

    /**
     * Stores canvas dimensions and transitions to the first state (0).
     */
    protected final void start(int width, int height) {
        GameCore.screenWidth = width;
        GameCore.screenHeight = height;
        // State 0 is SplashScreen. Nothing is released here because currentState is still null.
        changeState((short) 0, false);
    }

    /**
     * Stops the game loop.
     */
    public final void stop() {
        running = false;
    }

    /**
     * Called on key-press. Translates the key via KeyState and delivers it to the current screen's handleAction().
     */
    protected final void keyPressed(int keyCode) {
        // Recorded so that the matching release is dropped if this press changes the screen.
        lastStateId = currentState.mode;
        // Press and release go through the same translator, told apart by -2 and -3. Only the
        // press result reaches handleAction().
        currentState.handleAction(KeyState.translateKey(keyCode, (short) -2));
    }

    /**
     * Called on key-release. Delivers the release event only if the state has not changed since keyPressed.
     */
    protected final void keyReleased(int keyCode) {
        if (lastStateId != currentState.mode) {
            return;
        }
        // The release only updates KeyState; the screen receives no action for it.
        KeyState.translateKey(keyCode, (short) -3);
    }

    /**
     * Called on the touch-screen pointerPressed event. Marks the touch as active, records the time and position, identifies the area, and notifies onPointerPressed().
     */
    protected final void pointerPressed(int x, int y) {
        TouchInput.active = true;
        lastStateId = currentState.mode;
        pressTime = System.currentTimeMillis();
        TouchInput.pressX = x;
        TouchInput.pressY = y;

        // The area hit at press time is compared with the area at release to tell a tap from a
        // swipe.
        TouchInput.pressedArea = TouchInput.findArea(x, y);

        currentState.onPointerPressed(TouchInput.pressedArea, x, y);
    }

    /**
     * Called on the touch-screen pointerDragged event. Forwards the position to onPointerDragged() only if the state has not changed.
     */
    protected final void pointerDragged(int x, int y) {
        // Drags that began on a previous screen are ignored.
        if (lastStateId != this.currentState.mode) {
            return;
        }
        else {
            this.currentState.onPointerDragged(x, y);
        }
    }

    /**
     * Called on the touch-screen pointerReleased event. A release on the pressed area counts as a tap
     * (outside any area only if the pointer barely moved); otherwise a movement is reported as a swipe.
     */
    protected final void pointerReleased(int x, int y) {
        // Cleared before the mode check, so touch is marked inactive even when the event is
        // dropped.
        TouchInput.active = false;
        if (lastStateId != currentState.mode) {
            return;
        }
        else {
            TouchInput.currentArea = TouchInput.findArea(x, y);
            int dx;
            int dy;
            // Absolute movement on each axis since the press.
            if ((dx = x - TouchInput.pressX) < 0) {
                dx = -dx;
            }
            if ((dy = y - TouchInput.pressY) < 0) {
                dy = -dy;
            }
            // Press length in milliseconds, passed to onSwipe().
            TouchInput.pressDuration = (int) (System.currentTimeMillis() - pressTime);
            // A tap is a release in the same area as the press. Outside any area (-1), movement
            // must also be at most 1 px per axis: press (10,10), release (11,11) is a tap, while
            // release (13,10) is a swipe.
            if (TouchInput.currentArea == TouchInput.pressedArea
                    && (TouchInput.currentArea != -1 || TouchInput.currentArea == -1 && dx <= 1 && dy <= 1)) {
                this.currentState.pointerAction(TouchInput.currentArea, x, y);
            }
            else if (dx > 1 || dy > 1) {
                this.currentState.onSwipe(TouchInput.currentArea, x, y, TouchInput.pressDuration, TouchInput.pressX, TouchInput.pressY);
            }

            // Every release on the same screen reaches onPointerUp(), whether it was a tap, a
            // swipe or neither.
            this.currentState.onPointerUp(x, y);
        }
    }


    /**
     * Called when the app is sent to the background (hideNotify). Stops all sounds; if the current mode is 4, opens the pause menu.
     */
    protected final void hideNotify() {
        if (SoundManager.instance != null) {
            SoundManager.instance.stopAll();
        }
        // Skipped during transitions, when currentState may be null or half set up. Mode 4
        // includes 5, 6, 21 and 24, which are collapsed to it.
        if (!transitioning && currentState.mode == 4) {
            Panel.openPauseMenu();
        }
    }

    /**
     * Called when the app returns to the foreground (showNotify). Resumes the sound unless the current mode is 3 or 9.
     */
    protected final void showNotify() {
        // In modes 3 and 9 (MainMenuScreen and GameStoreScreen in changeState()) sound is not
        // resumed.
        if (currentState.mode != 3 && currentState.mode != 9 && SoundManager.instance != null) {
            SoundManager.instance.resume();
        }
    }

    /**
     * Called when the screen size changes (sizeChanged). Stores the new size and re-applies the layout and touch areas.
     * If a parent screen exists, it is also re-laid out.
     */
    protected final void sizeChanged(int width, int height) {
        GameCore.screenWidth = width;
        GameCore.screenHeight = height;

        if (currentState != null) {
            // The parent is relaid out first, so the modal child is measured against it.
            if (currentState.parentPanel != null) {
                currentState.parentPanel.relayout();
                currentState.parentPanel.layout();
            }
            // Touch state is reset on both sides of the relayout, then areas are registered again
            // for the new size.
            TouchInput.resetPress();
            currentState.relayout();
            currentState.layout();
            TouchInput.resetPress();
            currentState.initButtons();
        }
    }

    /**
     * During a transition (transitioning == true), nothing is drawn.
     * First calls paint() on the parent screen (if any), then calls paint() on the current screen.
     */
    protected final void paint(Graphics g) {
        if (transitioning) {
            return;
        }
        // The parent is painted first so the modal child draws over it.
        if (currentState.parentPanel != null) {
            currentState.parentPanel.paint(g);
        }

        currentState.paint(g);
    }

    /**
     * Update loop. Updates KeyState and advances the current screen via update(). During a transition, nothing is executed.
     */
    protected final void update() {
        if (transitioning) {
            return;
        }
        // KeyState advances before the screen reads it in update().
        KeyState.tick();
        currentState.update();
    }
}

package Core;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.SoundFiles;

/**
 * One Player slot per SoundFiles entry, created on first play. While disabled, all playback
 * returns early, but the last requested index and loop count are still kept for resume().
 */
public final class SoundManager {

    //--------------------------------------------------------------------------
    // Singleton Instance
    //--------------------------------------------------------------------------

    public static SoundManager instance = null;

    //--------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------

    /** Whether sound is currently enabled. */
    private boolean enabled = false;

    /** Array of loaded Player objects, one per sound file. */
    private Player[] players = null;

    /** Playback volume level (0 - 100). */
    private int volume = 100;

    /** Index of the most recently requested sound file. */
    private int currentIndex = -1;

    /** Loop count for the most recently requested sound file. */
    private int loopCount = 1;

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    /**
     * Initializes the sound manager with an empty player array
     * (sized by SoundFiles.FILE_COUNT).
     */
    public SoundManager() {
        // Slots stay null until a sound is first played.
        players = new Player[SoundFiles.FILE_COUNT];
    }

    //--------------------------------------------------------------------------
    // Status
    //--------------------------------------------------------------------------

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    //--------------------------------------------------------------------------
    // Loading
    //--------------------------------------------------------------------------

    /**
     * Loads a sound player from resource for the given file index.
     * Determines the MIME type from the file extension (mid, mmf, wav, mp3).
     * Sets the volume and loop count after creating the player.
     */
    private void loadPlayer(int fileIndex, int loopCount) {
        // Errors are printed and never thrown to the caller.
        try {
            // Release the existing player if one is present.
            if (players[fileIndex] != null) {
                try {
                    // Stop the player if it is currently started.
                    if (players[fileIndex].getState() == Player.STARTED) {
                        players[fileIndex].stop();
                    }
                    // Deallocate if the player is prefetched.
                    if (players[fileIndex].getState() == Player.PREFETCHED) {
                        players[fileIndex].deallocate();
                    }
                    // Close if the player is realized or unrealized.
                    if (players[fileIndex].getState() == Player.REALIZED || players[fileIndex].getState() == Player.UNREALIZED) {
                        players[fileIndex].close();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // The slot is cleared even if cleanup threw.
                players[fileIndex] = null;
                System.gc();
            }

            // Determine MIME type based on the file extension.
            String path = SoundFiles.FILE_NAMES[fileIndex];
            String mime = "audio/x-wav";

            String extension;
            // The extension is the last three characters, lowercased, so "intro.MID" gives "mid".
            // Unknown extensions keep audio/x-wav. A name shorter than three characters throws,
            // and the exception is caught below.
            if ((extension = path.substring(path.length() - 3).toLowerCase()).equals("mid")) {
                mime = "audio/midi";
            }
            else if (extension.equals("mmf")) {
                mime = "audio/x-smaf";
            }
            else if (extension.equals("wav")) {
                mime = "audio/x-wav";
            }
            else if (extension.equals("mp3")) {
                mime = "audio/mpeg";
            }

            // Open the sound resource as an input stream.
            InputStream is;
            // A missing resource leaves the slot null, so startPlayer() then skips start().
            if ((is = this.getClass().getResourceAsStream(new StringBuffer().append("/sound/").append(path).toString())) == null) {
                return;
            }

            // Create the player and prepare it for playback.
            players[fileIndex] = Manager.createPlayer(is, mime);
            // Realizing and prefetching here lets the first start() begin without loading.
            if (players[fileIndex].getState() != Player.REALIZED) {
                players[fileIndex].realize();
            }
            if (players[fileIndex].getState() != Player.PREFETCHED) {
                players[fileIndex].prefetch();
            }

            // Set volume and loop count.
            VolumeControl vc = (VolumeControl) players[fileIndex].getControl("VolumeControl");
            // VolumeControl uses a 0-100 scale, the same as the volume field.
            vc.setLevel(volume);
            players[fileIndex].setLoopCount(loopCount);
        }
        catch (MediaException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //--------------------------------------------------------------------------
    // Playback
    //--------------------------------------------------------------------------

    /**
     * Plays a sound file with the given loop count by its index.
     * Loads the player on first request; reuses existing player if already loaded.
     * Does nothing if sound is disabled or the same sound is already playing.
     */
    public final void playLoop(int fileIndex, int loopCount) {
        // Stored before the enabled check, so resume() can still start this sound later.
        currentIndex = fileIndex;
        this.loopCount = loopCount;

        // Do nothing if sound is disabled.
        if (!enabled) {
            return;
        }

        // Do not restart if the same file is already playing.
        int idx = fileIndex;
        boolean startedRealized = false;
        // Only a STARTED player for this same index is left alone; other sounds are not stopped.
        if (players[idx] != null) {
            startedRealized = players[idx].getState() == Player.STARTED;
        }
        if (startedRealized) {
            return;
        }

        // Load a new player if none exists for this index.
        if (players[fileIndex] == null) {
            loadPlayer(fileIndex, loopCount);
        }
        else {
            // A reused player takes the new loop count.
            players[fileIndex].setLoopCount(loopCount);
        }

        // Start playback.
        startPlayer(fileIndex);
    }

    /**
     * Resumes playback of the last requested sound file.
     * Called from showNotify() (when the app returns to foreground).
     * If the player was released, reloads and plays it again.
     * Ignored for out-of-range values (e.g., -1).
     */
    public final void resume() {
        // Ignore if sound is disabled or index is out of range.
        if (!enabled || currentIndex < 0 || currentIndex >= SoundFiles.FILE_COUNT) {
            // -1 means no sound has been requested yet.
            return;
        }

        // Reload and play if the player was released.
        if (players[currentIndex] == null) {
            // A released player is reloaded with the saved loop count.
            playLoop(currentIndex, loopCount);
            return;
        }

        // Resume the existing player.
        startPlayer(currentIndex);
    }

    /**
     * Starts playback for a sound file, loading it first if necessary.
     */
    public final void startPlayer(int fileIndex) {
        if (!enabled) {
            return;
        }

        try {
            if (players[fileIndex] != null) {
                // Start the already loaded player.
                players[fileIndex].start();
            }
            else {
                // Load a new player and start it.
                loadPlayer(fileIndex, 1);
                if (players[fileIndex] != null) {
                    players[fileIndex].start();
                }
            }
        }
        catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Iterates through all players and stops any that are loaded.
     */
    public final void stopAll() {
        // Players are only stopped, not released, so a later start() continues from where they
        // stopped.
        for(int i = 0; i < SoundFiles.FILE_COUNT; ++i) {
            try {
                if (this.players[i] != null) {
                    this.players[i].stop();
                }
            }
            catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and releases all players, cleaning up resources.
     */
    public final void releaseAll() {
        // Players are closed and their slots nulled, so the next play loads them again.
        try {
            for(int i = 0; i < SoundFiles.FILE_COUNT; ++i) {
                if (this.players[i] != null) {
                    this.players[i].stop();
                    this.players[i].close();
                    this.players[i] = null;
                }
            }

            System.gc();
        }
        catch (MediaException e) {
        }
    }
}

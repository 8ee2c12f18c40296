/*
 * Queues HTTP requests in two slots, where slot 0 is in flight and slot 1 waits. An HttpFetcher
 * thread reads the slots, connection and stream through the static helpers and reports back
 * through handleResponse. Mode 0 is a highscore text request and mode 1 an image fetch. stop
 * closes the open connection and stream and raises the stopped flag, which handleResponse clears
 * along with running.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

final class ScoreSubmitter {
	private short[] modes;
	private String[] urls;
	private short[] kinds;
	public int[] keys;
	public boolean running;
	private boolean stopped;
	private InputStream inputStream;
	private HttpConnection connection;
	private final GameStoreScreen owner;

	ScoreSubmitter(GameStoreScreen owner2) {
		this.owner = owner2;
        this.modes = new short[]{0, 0};
        this.urls = new String[]{"", ""};
        this.kinds = new short[]{-1, -1};
        this.keys = new int[]{-1, -1};
        this.running = false;
        this.stopped = false;
        this.inputStream = null;
        this.connection = null;
	}

	public final void requestText(int key, short kind, String path) {
		if (this.enqueue((short) 0, key, kind, "http://" + SplashScreen.host + "/highscore" + path)) {
			startWorker();
		}
	}
	
	public final void requestImage(short kind, String url) {
		if (this.enqueue((short) 1, -1, kind, url)) {
			startWorker();
		}
	}
	
	/**
	 * An idle submitter fills slot 0 and returns true, which starts a worker. While running, an
	 * image request in flight lets the new request wait in slot 1. A repeated URL is dropped. Any
	 * other request goes to slot 1 and stops the current fetch. Only slot 0 returns true.
	 */
	private boolean enqueue(short mode, int key, short kind, String url) {
		int slot = 0;
		if (this.running) {
			if (this.modes[0] == 1) {
				slot = 1;
			} else if (url.equals(this.urls[0])) {
				return false;
			} else {
				slot = 1;
				this.stop();
			}
		}
		this.modes[slot] = mode;
		this.kinds[slot] = kind;
		this.keys[slot] = key;
		this.urls[slot] = url;
		if (slot == 0) {
			return true;
		}
		return false;
	}

	public final void clearQueue() {
		// Emptying both URLs before stopping means the repeated-URL check cannot match a cleared
		// request.
		this.urls[1] = "";
		this.urls[0] = "";
		this.stop();
	}

	public final void stop() {
		try {
			// Does nothing unless a fetch is running; close failures are swallowed, so the stream
			// is left open if closing the connection throws.
			if (this.running) {
				this.stopped = true;
				if (this.connection != null) {
					this.connection.close();
					this.connection = null;
				}
				if (this.inputStream != null) {
					this.inputStream.close();
					this.inputStream = null;
				}
			}
		} catch (IOException e) {
		}
	}
	
	private void startWorker() {
		new HttpFetcher(this).start();
	}

	/** Access helper */
    static String[] getUrls(ScoreSubmitter submitter) {
        return submitter.urls;
    }

    /** Access helper */
    static short[] getKinds(ScoreSubmitter submitter) {
        return submitter.kinds;
    }

    /** Access helper */
    static HttpConnection setConnection(ScoreSubmitter submitter, HttpConnection connection) {
        submitter.connection = connection;
        return connection;
    }

    /** Access helper */
    static HttpConnection getConnection(ScoreSubmitter submitter) {
        return submitter.connection;
    }

    /** Access helper */
    static boolean isStopped(ScoreSubmitter submitter) {
        return submitter.stopped;
    }

    /** Access helper */
    static boolean clearStopped(ScoreSubmitter submitter, boolean value) {
        // The argument is ignored; the flag is always cleared and false is returned.
        submitter.stopped = false;
        return false;
    }

    /** Access helper */
    static InputStream setInputStream(ScoreSubmitter submitter, InputStream inputStream) {
        submitter.inputStream = inputStream;
        return inputStream;
    }

    /** Access helper */
    static InputStream getInputStream(ScoreSubmitter submitter) {
        return submitter.inputStream;
    }

    /** Access helper */
    static void handleResponse(ScoreSubmitter self, String message) {
        // Image requests stay silent, and text results go to the notifier until hidden.
        if (self.modes[0] != 1) {
            self.owner.notifier.show(message);
        }
        // Mode 9 is treated as the store screen, so the cast relies on that mapping; only text
        // requests notify it, and no payload is passed.
        if (Core.GameCore.instance.currentState.mode == 9) {
            final GameStoreScreen screen = (GameStoreScreen) Core.GameCore.instance.currentState;
            if (self.modes[0] == 0) {
                screen.onDataLoaded(self.kinds[0], null);
            }
        }
        self.running = false;
        self.stopped = false;
    }


    /** Access helper */
    static short[] getModes(ScoreSubmitter submitter) {
        return submitter.modes;
    }

}

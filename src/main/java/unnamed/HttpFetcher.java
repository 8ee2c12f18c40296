/*
 * Runs on its own thread and downloads the URLs queued in a ScoreSubmitter's two-slot queue, one
 * after another. It gives each result to the GameStoreScreen that must be current, as text or as
 * raw bytes. Each pass opens an HTTP GET, reads the whole body into memory and closes the stream
 * and connection in finally. It then hands over the data and moves slot 1 into slot 0.
 * ScoreSubmitter's running flag is true while a request is in flight, and its stop flag is checked
 * between steps so a request can be dropped.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpFetcher extends Thread {

    private final ScoreSubmitter owner;

    HttpFetcher(ScoreSubmitter owner) {
        this.owner = owner;
    }

    /**
     * Synchronized on this thread object, so run() can only be executing once on this instance at
     * a time.
     */
    public synchronized void run() {
        GameStoreScreen screen;
        byte[] data;
        // Loops while slot 0 holds a URL. Each pass consumes one slot in finally, so at most two
        // passes happen before the queue is empty.
        while (ScoreSubmitter.getUrls(owner)[0].length() > 0) {
            // Mode 9 is the state that is cast to GameStoreScreen below; any other state ends the
            // thread and leaves the queued URLs in place.
            if (Core.GameCore.instance.currentState.mode != 9) {
                return;
            }

            screen = (GameStoreScreen) Core.GameCore.instance.currentState;
            data = null;
            owner.running = true;
            try {
                ScoreSubmitter.setConnection(owner, (HttpConnection) Connector.open(ScoreSubmitter.getUrls(owner)[0],
                        Connector.READ));
                // The User-Agent carries the game code, the core's version and the client tag read
                // at startup by SplashScreen.
                ScoreSubmitter.getConnection(owner).setRequestProperty("User-Agent", "J2ME;" + ResultScreen.gameCode + "-"
                        + Core.GameCore.instance.version + ";" + SplashScreen.clientTag);

                // Stop is checked before the response code is read. A return here still runs
                // finally, which frees the slot but delivers nothing because data is still null.
                if (ScoreSubmitter.getConnection(owner) == null || ScoreSubmitter.isStopped(owner)) {
                    owner.running = false;
                    ScoreSubmitter.clearStopped(owner, false);
                    return;
                }
                // A non-200 reply reports one of two messages, one for 404 and one for anything
                // else, and then continues. The continue runs finally first, which advances the
                // queue, and then tests the loop condition.
                if (ScoreSubmitter.getConnection(owner).getResponseCode() != 200) {
                    if (ScoreSubmitter.getConnection(owner).getResponseCode() == 404) {
                        ScoreSubmitter.handleResponse(owner, "Y\u00c3\u00aau c\u00e1\u00ba\u00a7u kh\u00c3\u00b4ng x\u00c3\u00a1c th\u00e1\u00bb\u00b1c!");
                    } else {
                        ScoreSubmitter.handleResponse(owner, "M\u00c3\u00a1y ch\u00e1\u00bb\u00a7 \u00c4\u2018ang r\u00e1\u00ba\u00a5t b\u00e1\u00ba\u00adn ho\u00e1\u00ba\u00b7c kh\u00c3\u00b4ng s\u00e1\u00ba\u00b5n s\u00c3\u00a0ng. Vui l\u00c3\u00b2ng th\u00e1\u00bb\u00ad l\u00e1\u00ba\u00a1i sau!");
                    }
                    continue;
                } else {
                    ScoreSubmitter.setInputStream(owner, ScoreSubmitter.getConnection(owner).openInputStream());
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                    if (ScoreSubmitter.getInputStream(owner) == null) {
                        owner.running = false;
                        ScoreSubmitter.clearStopped(owner, false);
                        return;
                    }

                    if (ScoreSubmitter.isStopped(owner)) {
                        owner.running = false;
                        ScoreSubmitter.clearStopped(owner, false);
                        return;
                    }

                    // Reads one byte at a time until end of stream, buffering the whole body in
                    // memory.
                    for (int b = ScoreSubmitter.getInputStream(owner).read(); b != -1;
                            b = ScoreSubmitter.getInputStream(owner).read()) {
                        bytes.write(b);
                    }
                    if (ScoreSubmitter.getInputStream(owner) == null) {
                        owner.running = false;
                        ScoreSubmitter.clearStopped(owner, false);
                        return;
                    }
                    if (ScoreSubmitter.isStopped(owner)) {
                        owner.running = false;
                        ScoreSubmitter.clearStopped(owner, false);
                        return;
                    }
                    // data is only set here, so the screen only gets results from a complete 200
                    // response that was not stopped.
                    data = bytes.toByteArray();
                    bytes.close();

                    if (ScoreSubmitter.getInputStream(owner) == null || ScoreSubmitter.isStopped(owner)) {
                        owner.running = false;
                        ScoreSubmitter.clearStopped(owner, false);
                    } else {
                        // continue still runs finally, which delivers data and promotes the next
                        // URL before the loop condition is tested again.
                        continue;
                    }
                }
            } catch (SecurityException ex) {
                ScoreSubmitter.handleResponse(owner, "Kh\u00c3\u00b4ng th\u00e1\u00bb\u0192 k\u00e1\u00ba\u00bft n\u00e1\u00bb\u2018i!\nB\u00e1\u00ba\u00a1n c\u00e1\u00ba\u00a7n cho ph\u00c3\u00a9p \u00e1\u00bb\u00a9ng d\u00e1\u00bb\u00a5ng n\u00c3\u00a0y \u00c4\u2018\u00c6\u00b0\u00e1\u00bb\u00a3c ph\u00c3\u00a9p truy c\u00e1\u00ba\u00adp m\u00e1\u00ba\u00a1ng!");
                continue;
            } catch (IOException ex) {
                ScoreSubmitter.handleResponse(owner, "L\u00e1\u00bb\u2014i truy c\u00e1\u00ba\u00adp! Vui l\u00c3\u00b2ng th\u00e1\u00bb\u00ad l\u00e1\u00ba\u00a1i sau!");
                continue;
            } catch (Exception ex) {
                owner.running = false;
                ScoreSubmitter.clearStopped(owner, false);
                continue;
            } finally {
                try {
                    if (ScoreSubmitter.getInputStream(owner) != null) {
                        ScoreSubmitter.getInputStream(owner).close();
                    }
                    if (ScoreSubmitter.getConnection(owner) != null) {
                        ScoreSubmitter.getConnection(owner).close();
                    }
                } catch (IOException ex1) {
                    // do nothing
                }

                ScoreSubmitter.setInputStream(owner, null);
                ScoreSubmitter.setConnection(owner, null);
                // hand the loaded data to the screen once the connection
                // has been closed
                if (data != null) {
                    // Mode 0 decodes the body as UTF-8 text for onDataLoaded; mode 1 passes raw
                    // bytes for onImageLoaded; any other mode discards them.
                    if (ScoreSubmitter.getModes(owner)[0] == 0) {
                        try {
                            screen.onDataLoaded(ScoreSubmitter.getKinds(owner)[0], new String(data, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (ScoreSubmitter.getModes(owner)[0] == 1) {
                        screen.onImageLoaded(ScoreSubmitter.getKinds(owner)[0], data);
                    }
                }

                // if there's another url waiting load it
                if (ScoreSubmitter.getUrls(owner)[1].length() > 0) {
                    ScoreSubmitter.getModes(owner)[0] = ScoreSubmitter.getModes(owner)[1];
                    ScoreSubmitter.getKinds(owner)[0] = ScoreSubmitter.getKinds(owner)[1];
                    owner.keys[0] = owner.keys[1];
                    ScoreSubmitter.getUrls(owner)[0] = ScoreSubmitter.getUrls(owner)[1];
                    ScoreSubmitter.getUrls(owner)[1] = "";
                } else {
                    ScoreSubmitter.getUrls(owner)[0] = "";
                }
                owner.running = false;
                ScoreSubmitter.clearStopped(owner, false);
            }
            // Only reached when a stop or a failed read fell through finally without continuing.
            // The thread then exits even if a URL was promoted.
            return;
        }
    }
}

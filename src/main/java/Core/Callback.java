package Core;

/**
 * An action handed to another part of the game, which runs it when its event comes:
 * an SMS sent or failed, a list scrolled to its end, a command of the on-screen menu.
 */
public interface Callback {

	public void run();
}

package Core;

import unnamed.GameFlags;

/**
 * Starts a new play session: the money picked up so far is forgotten.
 */
public final class SessionReset {

	public SessionReset() {
		GameFlags.pickedUpMoney = 0;
	}
}

/*
 * A Callback whose run does nothing; ResultScreen passes it as its menu's first action.
 */
package unnamed;

import Core.Callback;

final class EmptyCallback implements Callback {

    EmptyCallback(ResultScreen resultScreen) {
    }

    @Override
    public final void run() {
    }
}

/*
 * Callback that, when run, puts a fixed message containing the trimmed phone-input text into the
 * owner's notifier for setText's 50-tick countdown.
 */
package unnamed;

/**
 * Shows the success message in the owner's notifier.
 */
final class SuccessCallback implements Core.Callback {
    private final GameStoreScreen owner;

    SuccessCallback(GameStoreScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.notifier.setText("G\u00e1\u00bb\u00adi \u00e1\u00bb\u00a9ng d\u00e1\u00bb\u00a5ng \u00c4\u2018\u00e1\u00ba\u00bfn thu\u00c3\u00aa bao " + this.owner.phoneInput.getText().trim() + " th\u00c3\u00a0nh c\u00c3\u00b4ng.");
    }
}

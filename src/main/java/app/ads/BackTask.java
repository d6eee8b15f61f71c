/*
 * The constructor ignores both arguments and run has no body, so posting this has no effect.
 */
package app.ads;

/** The connection overlay's answer to a back press; nothing in the app shows the overlay, so it does nothing. */
public final class BackTask implements Runnable {

    public BackTask(AdManager manager, int kind) {
    }

    @Override
    public void run() {
    }
}

/*
 * Adds only two public fields to Transformer; target is typed Object, so users cast it by kind.
 */
package app.ads;

/** The input observer of the connection overlay: kind 3 watches the three-finger press (target a GestureHandler), other kinds the last lift (target a TouchTracker). */
public final class CryptoProcessor extends Transformer {
    public int kind;
    public Object target;
}

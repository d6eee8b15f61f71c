package app.ads;

/** Listener of a StatsEvent. */
public interface FileStore {
}

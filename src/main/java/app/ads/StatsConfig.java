package app.ads;

/** Config of a StatsEvent. */
public final class StatsConfig {
}

package app.request;

/** One image load that the request tracker holds. */
public interface Request {
}

package requests;

/** The callback TaskRunnable's kind 4 hands to RequestDispatcher with the request. */
public interface RequestCallback {
}

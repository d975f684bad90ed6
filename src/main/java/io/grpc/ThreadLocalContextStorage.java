package io.grpc;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Context storage using a {@link ThreadLocal} variable.
 *
 * <p>Attaching a context returns a context that must be reattached later.
 */
public final class ThreadLocalContextStorage extends Context.Storage {
  public static final Logger log = Logger.getLogger(ThreadLocalContextStorage.class.getName());

  public static final ThreadLocal<Context> localContext = new ThreadLocal<>();

  @Override
  public Context doAttach(Context toAttach) {
    // The previous context is returned so the caller can hand it back to detach() as toRestore.
    Context current = current();
    localContext.set(toAttach);

    return current;
  }

  @Override
  public void detach(Context toDetach, Context toRestore) {
    // A mismatch is only logged; the restore still happens.
    if (current() != toDetach) {
      log.log(
          Level.SEVERE,
          "Context was not attached when detaching",
          new Throwable().fillInStackTrace());
    }
    // The default Context.ROOT is stored as null, and current() maps an empty slot back to it.
    if (toRestore != Context.ROOT)
      localContext.set(toRestore);
    else
      localContext.set(null);
  }

  @Override
  public Context current() {
    Context current = localContext.get();
    return current == null ? Context.ROOT : current;
  }
}

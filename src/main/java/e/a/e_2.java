package e.a;

import io.grpc.Context;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Context storage using a {@link ThreadLocal} variable.
 *
 * <p>Attaching a context returns a context that must be reattached later.
 */
public final class e_2 extends Context.Storage {
  public static final Logger a = Logger.getLogger(e_2.class.getName());

  public static final ThreadLocal<Context> b = new ThreadLocal<>();

  @Override
  public Context doAttach(Context toAttach) {
    // The previous context is returned so the caller can hand it back to b() as toRestore.
    Context current = current();
    b.set(toAttach);

    return current;
  }

  @Override
  public void detach(Context toDetach, Context toRestore) {
    // A mismatch is only logged; the restore still happens.
    if (current() != toDetach) {
      a.log(
          Level.SEVERE,
          "Context was not attached when detaching",
          new Throwable().fillInStackTrace());
    }
    // The default Context.ROOT is stored as null, and current() maps an empty slot back to it.
    if (toRestore != Context.ROOT)
      b.set(toRestore);
    else
      b.set(null);
  }

  @Override
  public Context current() {
    Context current = b.get();
    return current == null ? Context.ROOT : current;
  }
}

package e.a;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Context storage using a {@link ThreadLocal} variable.
 *
 * <p>Attaching a context returns a context that must be reattached later.
 */
public final class e_2 extends b_2.f_2 {
  public static final Logger a = Logger.getLogger(e_2.class.getName());

  public static final ThreadLocal<b_2> b = new ThreadLocal<>();

  @Override
  public b_2 c(b_2 toAttach) {
    // The previous context is returned so the caller can hand it back to b() as toRestore.
    b_2 current = a();
    b.set(toAttach);

    return current;
  }

  @Override
  public void b(b_2 toDetach, b_2 toRestore) {
    // A mismatch is only logged; the restore still happens.
    if (a() != toDetach) {
      a.log(
          Level.SEVERE,
          "Context was not attached when detaching",
          new Throwable().fillInStackTrace());
    }
    // The default b_2.m is stored as null, and a() maps an empty slot back to it.
    if (toRestore != b_2.m)
      b.set(toRestore);
    else
      b.set(null);
  }

  @Override
  public b_2 a() {
    b_2 current = b.get();
    return current == null ? b_2.m : current;
  }
}

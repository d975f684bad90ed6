/*
 * Runnable that calls AdManager.initAutoPublicity with the AdManager given at construction and
 * discards any exception it throws.
 */
package ad.publi;

public class DeferredTask implements Runnable {
    public final AdManager owner;
    public DeferredTask(AdManager gestor) {
        owner = gestor;
    }
    @Override
    public void run() {
        try {
            AdManager.initAutoPublicity(owner);
        }
        catch (Exception e) {
        }
    }
}

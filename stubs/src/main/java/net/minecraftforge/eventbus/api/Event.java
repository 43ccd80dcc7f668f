// Stand-in for Forge's eventbus Event (not Forge's code): base of all events, cancellable when marked @Cancelable.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    private boolean isCancelable() {
        return getClass().isAnnotationPresent(Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Attempted to cancel a non-cancelable event: " + getClass().getName());
        }
        canceled = cancel;
    }
}

// Stand-in for Forge's Event (see README): only cancelable events may be canceled.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled = false;

    public boolean isCancelable() { return false; }
    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException(getClass().getSimpleName() + " is not cancelable");
        canceled = cancel;
    }
}

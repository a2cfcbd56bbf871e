/*
 * Defines two operations for implementers to provide: cancelling, and setting a long delay.
 */
package app.task;

public interface Cancellable {
    void cancel();
    void setDelay(long delay);
}

/*
 * Receives each EventData event that is dispatched to it.
 */
package android.support;

public interface EventListener {
	void onEvent(EventData event);
}

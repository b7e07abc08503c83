/*
 * Immutable holder for one event code, such as an EventCodes value.
 */
package android.support;

public final class EventData {
	public final int code;
	
	public EventData(int code) {
		this.code = code;
	}
}

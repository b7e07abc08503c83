/*
 * Result codes that an app-info load reports through EventData.
 */
package android.support;

public final class EventCodes {
	public static final int APP_INFO_SUCCESS = 1;
	public static final int APP_INFO_FAILURE = 2;
}

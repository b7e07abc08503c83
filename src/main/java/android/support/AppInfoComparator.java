/*
 * A Comparator that orders AppInfo entries using only the fields of the two entries.
 */
package android.support;

import java.util.Comparator;

// Apps not installed come first, then ascending order.
final class AppInfoComparator implements Comparator<AppInfo> {
	final PromotionStore store;
	
	AppInfoComparator(PromotionStore store) {
		this.store = store;
	}
	
	@Override
	public final int compare(AppInfo left, AppInfo right) {
		if (left.isInstalled != right.isInstalled) {
			// With left installed and right not, 1 is returned, so left sorts after right.
			return left.isInstalled ? 1 : -1;
		}
		return Integer.compare(left.order, right.order);
	}
}

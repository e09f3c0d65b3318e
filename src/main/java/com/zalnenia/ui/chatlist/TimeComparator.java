package com.zalnenia.ui.chatlist;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Comparator object comparing the index values
 * from times, as well as the times from these
 * indices (converting them to Longs).
 */
final class TimeComparator implements Comparator {
	
	/** The loader that owns this comparator. */
	final SortedListLoader owner;
	
	/** The list of times used to do the sorting. */
	final ArrayList times;
	
	/**
	 * @param owner - the loader that owns this comparator.
	 * @param times - the list of times used to do the sorting.
	 */
	TimeComparator(SortedListLoader owner, ArrayList times) {
		this.owner = owner;
		this.times = times;
	}
	
	
	/** {@inheritDoc} */
	@Override
	public final int compare(Object a, Object b) {
	      // Reverse sort order (most recently time-stamped goes at top)
		Integer aInd = (Integer) a;
		Integer bInd = (Integer) b;
		
		long bTime = (Long) times.get(bInd);
		long aTime = (Long) times.get(aInd);
		
		int ret = 0;
		if (bTime > aTime) {
			ret = 1;
		} else if (aTime > bTime) {
			ret = -1;
		}
		return ret;
	}
}

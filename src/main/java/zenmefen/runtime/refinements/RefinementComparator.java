package zenmefen.runtime.refinements;

import java.util.Comparator;

/**
 * This comparator when used in a TreeSet, a set of refinements
 * will show the highest priority first.
 * Be aware that the TreeSet treats entries with equal priority as duplicates.
 *
 */
public class RefinementComparator implements Comparator{

	/**
	 * Sorts in descending priority, so priority 5 comes before priority 1. A non-IRefinement
	 * argument compares equal to everything.
	 */
	public int compare(Object arg0, Object arg1) {
		if (arg0 instanceof IRefinement && arg1 instanceof IRefinement) {
			IRefinement refinement1 = (IRefinement)arg0;
			IRefinement refinement2 = (IRefinement)arg1;
			
			if (refinement1.getPriority() < refinement2.getPriority()) return 1;
			if (refinement1.getPriority() > refinement2.getPriority()) return -1;
			return 0;
		}
		return 0;
	}

}

package sdk.base.core.utils;

import java.util.Comparator;

/**
 * Orders strings ignoring case by comparing lower-cased copies made with the default locale. A
 * null argument throws NullPointerException.
 */
public class LowerCaseComparator implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		return lhs.toLowerCase().compareTo(rhs.toLowerCase());
	}
}

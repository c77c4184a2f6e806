package rm.com.android.sdk.cache;

import java.util.ArrayList;

/**
 * Seven process-wide URL lists with no synchronization. Entries are ArrayLists, so adding the same
 * URL twice stores it twice.
 */
public class UrlLists {
	private static ArrayList<String> firstList = new ArrayList<String>();
	private static ArrayList<String> secondList = new ArrayList<String>();
	private static ArrayList<String> thirdList = new ArrayList<String>();
	private static ArrayList<String> fourthList = new ArrayList<String>();
	private static ArrayList<String> fifthList = new ArrayList<String>();
	private static ArrayList<String> sixthList = new ArrayList<String>();
	private static ArrayList<String> seventhList = new ArrayList<String>();

	public static boolean isInFirstList(String url) {
		return firstList.contains(url);
	}

	public static void addToFirstList(String url) {
		firstList.add(url);
	}

	public static void removeFromFirstList(String url) {
		// Removes only the first occurrence; a URL added twice still tests as present afterwards.
		firstList.remove(url);
	}
	
	public static boolean isInSecondList(String url) {
		return secondList.contains(url);
	}

	public static void addToSecondList(String url) {
		secondList.add(url);
	}
	
	public static boolean isInThirdList(String url) {
		return thirdList.contains(url);
	}

	public static void addToThirdList(String url) {
		thirdList.add(url);
	}
	
	public static boolean isInFourthList(String url) {
		return fourthList.contains(url);
	}

	public static void addToFourthList(String url) {
		fourthList.add(url);
	}

	public static void removeFromFourthList(String url) {
		fourthList.remove(url);
	}
	/**
	 * The sixth list is checked and cleared here, but no method in this class ever adds to it.
	 */
	public static boolean isInFifthOrSixthList(String url) {
		return fifthList.contains(url) || sixthList.contains(url);
	}

	public static void addToFifthList(String url) {
		fifthList.add(url);
	}

	/**
	 * Removes at most one occurrence from each of the two lists.
	 */
	public static void removeFromFifthAndSixthList(String url) {
		fifthList.remove(url);
		sixthList.remove(url);
	}
	
	public static boolean isInSeventhList(String url) {
		return seventhList.contains(url);
	}

	public static void addToSeventhList(String url) {
		seventhList.add(url);
	}

	public static void removeFromSeventhList(String url) {
		seventhList.remove(url);
	}

}

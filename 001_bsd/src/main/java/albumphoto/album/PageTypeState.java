package albumphoto.album;

/**
 * Type of the page being edited (1 page, 2 cover).
 */
public class PageTypeState {

	/**
	 * Stays 0, neither page nor cover, until setPageType is called.
	 */
	private static int pageType = 0;

	public static void setPageType(int type) {
		pageType = type;
	}

	public static int getPageType() {
		return pageType;
	}
}

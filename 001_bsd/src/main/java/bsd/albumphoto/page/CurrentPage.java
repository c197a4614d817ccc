package bsd.albumphoto.page;

/**
 * The page being edited in the page view.
 */
public class CurrentPage {

	/**
	 * One current page for the whole application. It is null until set.
	 */
	private static Page page = null;

	public static void set(Page p) {
		page = p;
	}

	public static Page get() {
		return page;
	}
}

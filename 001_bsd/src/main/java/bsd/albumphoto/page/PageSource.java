package bsd.albumphoto.page;

/**
 * Ordered set of pages of an album, with listeners told of every change.
 */
public interface PageSource {

	/**
	 * Pages are read by index from 0 to getPageCount() - 1, as PdfGenerator does.
	 */
	public int getPageCount();

	public Page getPage(int n);

	public void addPage(Page p);

	public void removePage(Page p);

	public void clearPages();

	public void appendPage(Page p);

	/**
	 * Puts the pages back in order (by side number unless another comparator is set).
	 */
	public void sortPages();

	public void addListener(PageListener l);

	public void removeListener(PageListener l);
}

/*
 * Callback that a PageSource's listeners implement to hear of page changes.
 */
package bsd.albumphoto.page;

public interface PageListener {

	public void onPagesChanged(PageEvent e);
}

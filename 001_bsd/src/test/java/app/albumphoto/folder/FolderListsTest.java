/*
 * Tests two list types from the folder package: FolderPageList, which wraps the ArrayList of pages
 * it is given, and PhotoFolderList, which reorders its photos when a comparator is set. The page
 * test adds sides 4, 2, 3, sorts, and checks the order, the shared page objects and the listener
 * count. The photo test writes three temporary files whose names, sizes and modification times are
 * each in a different order, so every comparator puts a different file first and last.
 */
package app.albumphoto.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import bsd.albumphoto.page.Page;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FolderListsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds an otherwise empty page that only carries the side number the sort is checked on.
	 */
	private static Page page(int side) {
		Page p = new Page();
		p.setSide(side);
		return p;
	}

	@Test
	public void pagesAddedAtTheEndAreSortedBySideInTheAlbumList() {
		ArrayList<Page> list = new ArrayList<Page>();
		FolderPageList pages = new FolderPageList(list);
		// A one-element array serves as the counter because the lambda may only capture an
		// effectively final variable.
		final int[] events = { 0 };
		pages.addListener(e -> events[0]++);
		pages.addPage(page(4));
		pages.addPage(page(2));
		pages.addPage(page(3));

		pages.sortPages();

		assertEquals(2, pages.getPage(0).getSide());
		assertEquals(3, pages.getPage(1).getSide());
		assertEquals(4, pages.getPage(2).getSide());
		// the album's list itself holds the pages
		assertSame(list.get(0), pages.getPage(0));
		// Three addPage calls and one sortPages call; the test expects four listener notifications
		// for them.
		assertEquals(4, events[0]);
	}

	/**
	 * Writes size zero bytes and sets the modification time, so each file's size and date are
	 * under the test's control.
	 */
	private File photoFile(String name, int size, long date) throws IOException {
		File f = tmp.newFile(name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		f.setLastModified(date);
		return f;
	}

	@Test
	public void photoComparatorsSortByNameDateAndSize() throws IOException {
		PhotoFolderList photos = new PhotoFolderList();
		// b.jpg is 30 bytes and oldest, c.jpg 10 bytes and newest, a.jpg 20 bytes in between: by
		// name a, b, c; by date b, a, c; by size c, a, b.
		photos.add(new bsd.albumphoto.photo.Photo(null, photoFile("b.jpg", 30, 1000000000000L).getPath()));
		photos.add(new bsd.albumphoto.photo.Photo(null, photoFile("c.jpg", 10, 3000000000000L).getPath()));
		photos.add(new bsd.albumphoto.photo.Photo(null, photoFile("a.jpg", 20, 2000000000000L).getPath()));

		photos.setComparator(new PhotoFolderList.FileNameComparator());
		assertEquals("a.jpg", photos.get(0).getLabel());
		assertEquals("c.jpg", photos.get(2).getLabel());

		photos.setComparator(new PhotoFolderList.DateOrderComparator());
		assertEquals("b.jpg", photos.get(0).getLabel());
		assertEquals("c.jpg", photos.get(2).getLabel());

		photos.setComparator(new PhotoFolderList.FileSizeComparator());
		assertEquals("c.jpg", photos.get(0).getLabel());
		assertEquals("b.jpg", photos.get(2).getLabel());
	}
}

package bsd.albumphoto.photo;

/**
 * Ordered set of photos, with listeners told of changes.
 */
public interface PhotoCollection {

	/**
	 * Changes reach PhotoListListener with the collection as source.
	 */
	public int size();

	public Photo get(int n);

	public void add(Photo p);

	public void remove(Photo p);

	public void clear();

	public void addListener(PhotoListListener l);

	public void removeListener(PhotoListListener l);
}

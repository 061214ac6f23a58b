package horst.webwindow;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.util.Vector;

/**
 * The ImageCache stores up to 3 MB on images in a simple "least recently used"
 * queue.
 */
public final class ImageCache {

	/** In-memory storage for cached images. */
	CacheList  entries;

	/** maximum size of the cache in memory */
	private int maxBytes = 3 * 1024 * 1024; // 3 MB

	/**
	 * Creates a new ImageCache.
	 */
	public ImageCache() {
		entries = new CacheList();
	}

	/**
	 * Puts a new CachedImage from a source url and a byte array in the cache.
	 * 
	 * @param name
	 *            the source url of the image.
	 * @param data
	 *            the binary image data.
	 * @return the new CachedImage.
	 */
	public final CachedImage cacheImage(String name, byte[] data) {
		CachedImage ci;
		(ci = new CachedImage()).name = name;
		ci.data = data;
		synchronized (entries) {
			// Only one entry, the last and least recently used, is evicted per insert, so a large
			// image can leave the total above maxBytes. The check uses >=, so reaching exactly 3
			// MB also evicts.
			if (entries.getTotalBytes() + data.length >= maxBytes) {
				try {
					// On an empty list this throws; the exception is printed and the new entry is
					// still inserted.
					entries.removeElementAt(entries.size() - 1);
				} catch (RuntimeException r) {
					r.printStackTrace();
				}
			}
			entries.insertEntry(ci, 0);
		}
		return ci;
	}

	/**
	 * Searches for an image in the cache with a specified source url, starting
	 * from the beginning.
	 * 
	 * @param name
	 *            the name of the image (source url).
	 * @return the CachedImage found in the cache, or null.
	 */
	public final CachedImage findImage(String name) {
		CachedImage image;
		synchronized (entries) {
		// The size is read inside the lock, so no other thread can change the entries during the
		// scan.
		int size = entries.size();
		for (int i = 0; i < size; i++) {
			image = (CachedImage) entries.elementAt(i);
			// Names compare without case, so two sources differing only in case share one entry. A
			// null stored name throws here.
			if (image.name.equalsIgnoreCase(name)) {
				synchronized (entries) {
					// The hit is swapped with the front entry rather than shifted, so the old
					// front moves to the hit's slot and the order is only roughly least recently
					// used.
					Object front = entries.elementAt(0);
					entries.setElementAt(image, 0); /* put image on the top */
					entries.setElementAt(front, i);
				}
				return image;
			}
		}
		}
		return null;
	}

	/**
	 * Specialized version of a vector that adjusts the total size when adding
	 * or removing objects.
	 */
	final class CacheList extends Vector {

		/** Total number of bytes cached. */
		private long totalBytes;

		/**
		 * Adds a CachedImage object to the end of the vector, adjusting the
		 * total bytes in the cache.
		 * 
		 * @param o
		 *            the CachedImage to insert.
		 */
		@Override
		public final synchronized void addElement(Object o) {
			addEntry((CachedImage) o);
		}

		/**
		 * Adds a CachedImage object to the end of the vector and adjusts the
		 * total bytes in the cache.
		 * 
		 * @param entry
		 *            the CachedImage to insert.
		 */
		private synchronized void addEntry(CachedImage entry) {
			totalBytes += entry.data.length;
			super.addElement(entry);
		}

		/**
		 * Inserts a CachedImage object at the front of the vector and adjusts
		 * the total bytes in the cache.
		 * 
		 * @param entry
		 *            the CachedImage to insert.
		 */
		public final synchronized void insertEntry(CachedImage entry, int index) {
			totalBytes += entry.data.length;
			// The index argument is ignored; entries always go to the front, which cacheImage
			// relies on for eviction from the back.
			super.insertElementAt(entry, 0);
		}

		/**
		 * Removes an element from the vector at the specified index and
		 * adjusting the total bytes in the cache.
		 * 
		 * @param index
		 *            the index of the object to remove from the cache.
		 */
		@Override
		public final synchronized void removeElementAt(int index) {
			CachedImage i = (CachedImage) super.elementAt(index);
			super.removeElementAt(index);
			// The total is lowered only after a successful removal, so a bad index leaves it
			// unchanged.
			totalBytes -= i.data.length;
		}

		/**
		 * Removes all elements from the cache.
		 */
		@Override
		public final synchronized void removeAllElements() {
			for (int i = super.size() - 1; i >= 0; i--) {
				removeElementAt(i);
			}
			// Each removal above already lowered the total; setting it to zero only guards against
			// drift.
			totalBytes = 0;
		}

		/**
		 * Gets the total number of bytes in the cache.
		 * 
		 * @return the total number of bytes.
		 */
		public final long getTotalBytes() {
			return totalBytes;
		}
	}

	/**
	 * Encapsulates a image source url and data from an image in the cache,
	 * allowing to construct an Image object from the binary data on demand.
	 */
	public final class CachedImage {
		/** the source url of the image that was stored in the cache */
		String name;

		/** the binary data of the image */
		byte[] data;

		/**
		 * Creates a new CachedImage (called from ImageCache.cacheImage()).
		 */
		CachedImage() {
		}

		/**
		 * Creates a new image from the binary data of the cached image.
		 * 
		 * @param comp
		 *            a component to create the image (for example the
		 *            HTMLPane).
		 * @return the new Image that was created from the binary data.
		 */
		public final Image toImage(Component comp) {
			// Each call decodes the bytes into a new Image, so callers get a fresh image every
			// time.
			Image result = Toolkit.getDefaultToolkit().createImage(data);
			MediaTracker mt;
			(mt = new MediaTracker(comp)).addImage(result, 0);
			try {
				// Blocks the calling thread until the image is decoded. An interrupt becomes an
				// unchecked exception and the interrupt flag is not restored.
				mt.waitForID(0);
			} catch (InterruptedException e) {
				throw new RuntimeException();
			}
			return result;
		}

		/**
		 * Gets the name of the cached image, that was, it's source url.
		 * 
		 * @return the name of the cached image.
		 */
		@Override
		public final String toString() {
			return name;
		}
	}
}

/*
 * Keeps a lazily created list of PhotoEventListener objects and relays five kinds of album events
 * to them, with each fireEvent overload calling the matching listener method. Adding and removing
 * listeners are synchronized on the dispatcher. Firing is not synchronized and works on the array
 * snapshot that EventListenerList returns. Until the first addAlbumListener call the list is null,
 * and every fire or remove call returns at once.
 */
package albumphoto.gui;

import javax.swing.JScrollPane;
import javax.swing.event.EventListenerList;

import app.albumphoto.event.ObjectListEvent;
import app.albumphoto.event.PageListEvent;
import app.albumphoto.event.PageSelectionEvent;
import app.albumphoto.event.PhotoEventListener;
import app.albumphoto.event.PhotoListEvent;
import app.albumphoto.event.PhotoSelectionEvent;

public class AlbumEventDispatcher {

  private EventListenerList listeners = null;

  public AlbumEventDispatcher() {

  }

  /**
   * Keeps nothing from its arguments, so the dispatcher starts empty, as with the no-argument
   * constructor.
   */
  public AlbumEventDispatcher(Applic applic, AlbumPanel panel, JScrollPane scroller) {
  }

  public synchronized void addAlbumListener(PhotoEventListener listener) {
    if (listeners == null) {
      listeners = new EventListenerList();
    }
    // The same listener added twice is stored twice and is notified twice for each event.
    listeners.add(PhotoEventListener.class, listener);

  }

  public synchronized void removeAlbumListener(PhotoEventListener listener) {
    if (listeners == null)
      return;
    listeners.remove(PhotoEventListener.class, listener);
  }

  public void fireEvent(PhotoListEvent event) {
    if (listeners == null)
      return;
    // The array holds class/listener pairs, so stepping back by two from length-2 visits each
    // listener once, the last added first; with three listeners the length is 6 and i runs 4, 2,
    // 0.
    Object[] listenerList = listeners.getListenerList();
    // reverse order!
    for (int i = listenerList.length - 2; i >= 0; i -= 2)
      if (listenerList[i] == PhotoEventListener.class)
        ((PhotoEventListener) listenerList[i + 1]).photoListChanged(event);
  }

  public void fireEvent(ObjectListEvent event) {
    if (listeners == null)
      return;
    Object[] listenerList = listeners.getListenerList();
    // reverse order!
    for (int i = listenerList.length - 2; i >= 0; i -= 2)
      if (listenerList[i] == PhotoEventListener.class)
        ((PhotoEventListener) listenerList[i + 1]).objectListChanged(event);
  }

  public void fireEvent(PhotoSelectionEvent event) {
    if (listeners == null)
      return;
    Object[] listenerList = listeners.getListenerList();
    // reverse order!
    for (int i = listenerList.length - 2; i >= 0; i -= 2)
      if (listenerList[i] == PhotoEventListener.class)
        ((PhotoEventListener) listenerList[i + 1]).photoChanged(event);
  }

  public void fireEvent(PageSelectionEvent event) {
    if (listeners == null)
      return;
    Object[] listenerList = listeners.getListenerList();
    // reverse order!
    for (int i = listenerList.length - 2; i >= 0; i -= 2)
      if (listenerList[i] == PhotoEventListener.class)
        ((PhotoEventListener) listenerList[i + 1]).pageSelectionChanged(event);
  }

  public void fireEvent(PageListEvent event) {
    if (listeners == null)
      return;
    Object[] listenerList = listeners.getListenerList();
    // reverse order!
    for (int i = listenerList.length - 2; i >= 0; i -= 2)
      if (listenerList[i] == PhotoEventListener.class)
        ((PhotoEventListener) listenerList[i + 1]).pageListChanged(event);

  }

}

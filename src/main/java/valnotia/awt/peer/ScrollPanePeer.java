/*
 * Peer for a ScrollPane built from a frame window holding a vertical scrollbar, a horizontal
 * scrollbar and a content window. getXWindowRef and getXWindowPeerRef expose the content window
 * rather than the frame. Native scrollbar moves arrive at v/hAdjustmentValueChanged and are posted
 * as AdjustorEvents. Each AdjustorEvent sets the ScrollPane's Adjustable on the event queue with
 * ignore raised. childResized copies the Adjustables' increments and ranges to the native
 * scrollbars. resized then lays out the bars and the content window by the display policy.
 * Listeners are created, added, removed and deleted in that order.
 */
package valnotia.awt.peer;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.ScrollPane;

import valnotia.awt.vcl.TKTDeviceInfo;
import valnotia.awt.vcl.TKTWindowDescriptor;
import valnotia.awt.vcl.TKTXDevice;
import valnotia.awt.vcl.TKTXInterface;
import valnotia.awt.vcl.TKTXScrollBar;
import valnotia.awt.vcl.TKTXWindow;
import valnotia.awt.vcl.TKTXWindowPeer;

class ScrollPanePeer extends ContainerPeer implements java.awt.peer.ScrollPanePeer{
    
    private static final boolean DEBUG = false;
  /**
   * outer and peer receive the same instance in both shown constructions; the source is the
   * Adjustable.
   */
  static class AdjustorEvent extends AWTEvent implements java.awt.ActiveEvent{

    AdjustorEvent( ScrollPanePeer outerPeer, Adjustable ad, int value, ScrollPanePeer sppeer) {
      super(ad, 0);
        outer = outerPeer;
        adj = ad;
        this.value = value;
        peer = sppeer;
    }

    public void dispatch() {
      if (DEBUG) {
        System.err.println("#### ScrollPanePeer::AdjustorEvent.dispatch");
      }

      // ignore is held true only while the Adjustable is set, so setValue on this peer skips
      // repositioning during that call.
      peer.ignore = true;
      adj.setValue(value);
      peer.ignore = false;
    }

    private ScrollPanePeer outer;
    int value;
    Adjustable adj;
    ScrollPanePeer peer;
  }


  public ScrollPanePeer(Component  child, Toolkit toolkit) {
    super( toolkit);

    // Device info is read once here, and its insets are reused by every later layout in resized.
    TKTWindowDescriptor d = createWindowDescriptor(child, 2, "Window");
    d.windowAttributes |= 0x10;

    int hwindow = toolkit.createWindow(d);
    int xdevice = TKTXDevice.getInterface(hwindow);

    deviceInfo = TKTXDevice.getInfo(xdevice);
    TKTXDevice.free(xdevice);

    // After each createWindow, the needed interfaces are taken and the raw handle is freed.
    // framewindow alone stays held until init has used it.
    int framewindow = TKTXWindowPeer.getInterface(hwindow);

    containerXWindowRef = TKTXWindow.getInterface(hwindow);
    TKTXInterface.free(hwindow);

    // The two scrollbars differ only in the attribute bit ORed in; the ref fields record which is
    // vertical.
    TKTWindowDescriptor vscrollbarDescriptor = new TKTWindowDescriptor(framewindow, 3, "scrollbar");
    vscrollbarDescriptor.windowAttributes |= 0x200;

    hwindow = toolkit.createWindow( vscrollbarDescriptor );
    vXScrollbarRef = TKTXScrollBar.getInterface(hwindow);
    vXWindowRef = TKTXWindow.getInterface(hwindow);
    TKTXInterface.free(hwindow);

    TKTWindowDescriptor hscrollbarDescriptor = new TKTWindowDescriptor(framewindow, 3, "scrollbar");
    hscrollbarDescriptor.windowAttributes |= 0x100;

    hwindow = toolkit.createWindow( hscrollbarDescriptor );
    hXScrollbarRef = TKTXScrollBar.getInterface(hwindow);
    hXWindowRef = TKTXWindow.getInterface(hwindow);
    TKTXInterface.free(hwindow);

    hwindow = toolkit.createWindow( new TKTWindowDescriptor( framewindow, 3, "window" ) );
    componentXWindowRef = TKTXWindow.getInterface(hwindow);
    componentXWindowPeerRef = TKTXWindowPeer.getInterface( hwindow );
    TKTXInterface.free(hwindow);
    
    init(framewindow, child);
    TKTXInterface.free(framewindow);
  }

  /**
   * Each reference is freed once and zeroed, so a repeated call does nothing.
   */
  public synchronized void freeInterface() {
    if (containerXWindowRef != 0) {
      TKTXInterface.free(containerXWindowRef);
      containerXWindowRef = 0;
    }

    if(vXScrollbarRef != 0){
      TKTXInterface.free(vXScrollbarRef);
      vXScrollbarRef = 0;
    }

    if(hXScrollbarRef != 0) {
      TKTXInterface.free(hXScrollbarRef);
      hXScrollbarRef = 0;
    }

    if(vXWindowRef != 0){
      TKTXInterface.free(vXWindowRef);
      vXWindowRef = 0;
    }

    if(hXWindowRef != 0) {
      TKTXInterface.free(hXWindowRef);
      hXWindowRef = 0;
    }

    if(componentXWindowRef != 0) {
      TKTXInterface.free(componentXWindowRef);
      componentXWindowRef = 0;
    }

    if(componentXWindowPeerRef != 0) {
      TKTXInterface.free(componentXWindowPeerRef);
      componentXWindowPeerRef = 0;
    }
  }

  public Insets getInsets(){
    // Insets are top 1, left 1, bottom 15, right 15, reserving room for the scrollbars.
    return new Insets(1,1,SCROLLBAR_WIDTH, SCROLLBAR_WIDTH );
  }

  protected void setProperties() {
    super.setProperties();
    // The XOR clears the alpha byte: lightGray 0xFFC0C0C0 becomes 0x00C0C0C0.
    TKTXWindowPeer.setBackground(componentXWindowPeerRef, Color.lightGray.getRGB() ^ 0xff000000 );
  }

  protected void createListener() {
    super.createListener();
    if(target != null) {
      // Each listener gets this peer and the name of one of the two callbacks below.
      vAdjustmentListener = new AdjustmentListener(this, "vAdjustmentValueChanged");
      hAdjustmentListener = new AdjustmentListener(this, "hAdjustmentValueChanged");
    }
  }

  protected void addListener() {
    super.addListener();
    if(target != null) {
      TKTXScrollBar.addAdjustmentListener(vXScrollbarRef, vAdjustmentListener.getRef());
      TKTXScrollBar.addAdjustmentListener(hXScrollbarRef, hAdjustmentListener.getRef());
    }
  }

  protected void removeListener() {
    if(target != null) {
      // Unregisters from the native scrollbars before the superclass, the reverse of addListener.
      TKTXScrollBar.removeAdjustmentListener(vXScrollbarRef, vAdjustmentListener.getRef());
      TKTXScrollBar.removeAdjustmentListener(hXScrollbarRef, hAdjustmentListener.getRef());
    }
    super.removeListener();
  }

  protected void deleteListener() {
    vAdjustmentListener.dispose();
    hAdjustmentListener.dispose();

    vAdjustmentListener = null;
    hAdjustmentListener = null;
    super.deleteListener();
  }

  /**
   * Adjustable changes go through the event queue rather than happening in the callback; a null
   * Adjustable is skipped.
   */
  public void hAdjustmentValueChanged(int value) {
    System.err.println("#### ScrollPanePeer.hAdjustmentValueChanged:"+value);
    Adjustable hadjust = ((ScrollPane)target).getHAdjustable();
    if(hadjust != null) {
      postEvent(new AdjustorEvent(this, hadjust, value, this));
    }
  }

  public void vAdjustmentValueChanged(int value) {
    System.err.println("#### ScrollPanePeer.vAdjustmentValueChanged:"+value);
    Adjustable vadjust = ((ScrollPane)target).getVAdjustable();
    if(vadjust != null) {
      postEvent(new AdjustorEvent(this, vadjust, value, this));
    }
  }

  public int getXWindowRef(){ return componentXWindowRef; }
  public int getXWindowPeerRef(){ return componentXWindowPeerRef; }

  /**
   * Example for SCROLLBARS_AS_NEEDED with a 200x100 pane and a 190x150 child. The first pass gives
   * vSize 15 and hSize 0. The second pass keeps vSize 15, then 200-15=185<190 gives hSize 15. Both
   * bars appear because the vertical bar eats width.
   */
  void resized() {
    int mode = ((ScrollPane) target).getScrollbarDisplayPolicy();
    Dimension size = getScrollChild().getPreferredSize();
    Dimension container = target.getSize();

    int hSize = 0;
    int vSize = 0;

    switch(mode) {
      case ScrollPane.SCROLLBARS_AS_NEEDED:
        vSize = container.height < size.height ? SCROLLBAR_WIDTH : 0;
        hSize = container.width < size.width ?  SCROLLBAR_WIDTH: 0;
        vSize = container.height - hSize < size.height ? SCROLLBAR_WIDTH : 0;
        hSize = container.width - vSize < size.width ? SCROLLBAR_WIDTH : 0;
        break;
      case ScrollPane.SCROLLBARS_ALWAYS:
        hSize = vSize = SCROLLBAR_WIDTH;
        break;
      case ScrollPane.SCROLLBARS_NEVER:
         hSize = vSize = 0;
        break;
    }

    // The horizontal bar sits at the bottom and the vertical bar at the right, each shortened by
    // the other bar and by the device insets. A bar with size 0 is hidden below.
    TKTXWindow.setPosSize(hXWindowRef, 0, container.height - hSize - deviceInfo.BottomInset - deviceInfo.TopInset,
        container.width - vSize - deviceInfo.LeftInset - deviceInfo.RightInset, hSize , (short)-1);
    TKTXWindow.setPosSize(vXWindowRef, container.width - vSize - deviceInfo.RightInset - deviceInfo.LeftInset, 0,
        vSize, container.height - hSize  - deviceInfo.TopInset - deviceInfo.BottomInset, (short)-1 );
    TKTXWindow.setPosSize(componentXWindowRef, deviceInfo.LeftInset, deviceInfo.TopInset,
        container.width - vSize -  deviceInfo.RightInset, container.height - hSize - deviceInfo.BottomInset, (short)-1);

    boolean hVisible = hSize != 0;
    boolean vVisible = vSize != 0;

    TKTXWindow.setVisible(hXWindowRef, hVisible);
    TKTXWindow.setVisible(vXWindowRef, vVisible);
    TKTXWindow.setVisible(componentXWindowRef, true);

    TKTXWindow.setVisible(containerXWindowRef, true);
  }

  public void childResized(int width, int height) {
    ScrollPane pane = (ScrollPane) target;
    Dimension viewportSize = pane.getViewportSize();
    Dimension size = calculateChildSize();
    Adjustable vadjust = pane.getVAdjustable();
    Adjustable hadjust = pane.getHAdjustable();

  //make sure the width would be at least 1,
    int wv = Math.max( Math.min(viewportSize.width, size.width), 1);
    TKTXScrollBar.setLineIncrement(hXScrollbarRef, hadjust.getUnitIncrement());
    TKTXScrollBar.setPageIncrement(hXScrollbarRef, hadjust.getBlockIncrement());
    TKTXScrollBar.setValues(hXScrollbarRef, hadjust.getValue(), wv, 0,  size.width );

  //make sure the heigth would be at least 1,
    int hv = Math.max( Math.min(viewportSize.height, size.height), 1) ;
    TKTXScrollBar.setLineIncrement(vXScrollbarRef, vadjust.getUnitIncrement());
    TKTXScrollBar.setPageIncrement(vXScrollbarRef, vadjust.getBlockIncrement());
    TKTXScrollBar.setValues(vXScrollbarRef, vadjust.getValue(), hv, 0,  size.height );

    // Scrollbar values are set first, so the layout that follows uses the updated ranges.
    resized();
  }

  /**
   * With getInsets, left+right and top+bottom are both 16, at least 15, so no bar width is
   * subtracted again. Example: a 200x100 pane with a 100x50 child gives cw 184 and ch 84. The
   * child becomes 199x99.
   */
  Dimension calculateChildSize() {
    Dimension size = getScrollChild().getPreferredSize();
    Dimension container = target.getSize();

    int vscrollbarWidth = getVScrollbarWidth();
    int hscrollbarHeight = getHScrollbarHeight();

    Insets insets = getInsets();
    boolean vbarSpace = insets.left + insets.right >= vscrollbarWidth;
    boolean hbarSpace = insets.top + insets.bottom >= hscrollbarHeight;

    int cw = container.width - (insets.left + insets.right) - (vbarSpace ? 0 : vscrollbarWidth);
    int ch = container.height - (insets.top + insets.bottom) - (hbarSpace ? 0 : hscrollbarHeight);

    boolean vpanelHSpace = size.width > cw;
    boolean vpanelVSpace = size.height > ch;

    if(size.width < cw) size.width = cw + (vpanelVSpace ? 0 : vscrollbarWidth);
    if(size.height < ch) size.height = ch + (vpanelHSpace ? 0 : hscrollbarHeight);
    return size;
  }

  public int getHScrollbarHeight() {
    return SCROLLBAR_WIDTH;
  }

  public int getVScrollbarWidth() {
    return SCROLLBAR_WIDTH;
  }

  public void setScrollPosition(int x, int y) {
    Component scrolledComponent = getScrollChild();
    Dimension d = scrolledComponent.getSize();
    // The child moves to (-x, -y) and keeps its size.
    scrolledComponent.setBounds(-x, -y, d.width, d.height);
  }

  public void setUnitIncrement(Adjustable adj, int u) {
    TKTXScrollBar.setLineIncrement(adj.getOrientation() == Adjustable.HORIZONTAL ? hXScrollbarRef : vXScrollbarRef, u);
  }
  
  /**
   * Only the first component is scrolled; an empty pane throws NullPointerException in every
   * caller.
   */
  private Component getScrollChild()
  {
    ScrollPane scrollPane = (ScrollPane) target;
    if(scrollPane.getComponentCount() > 0)
      return scrollPane.getComponent(0);
    else throw new NullPointerException ("child is null");
  }

  /**
   * The other axis keeps its offset: a child at (0,-40) given horizontal value 25 calls
   * setScrollPosition(25,40) and ends at (-25,-40).
   */
  public void setValue(Adjustable adj, int v) {
    if(!ignore){
      Component child = getScrollChild();
      Point location = child.getLocation();
      switch(adj.getOrientation()) {
        case Adjustable.HORIZONTAL:
          setScrollPosition(v, -location.y);
          break;
        case Adjustable.VERTICAL:
          setScrollPosition(-location.x, v);
         break;
      }
    }
  }

  /**
   * Minimum and preferred size both equal the pane's current size.
   */
  public Dimension getMinimumSize() {
    return  target.getSize();
  }

  public Dimension getPreferredSize() {
    return  getMinimumSize();
  }

  /**
   * Used both as the vertical bar width and as the horizontal bar height.
   */
  final int SCROLLBAR_WIDTH = 15;
  private int containerXWindowRef;
  private int vXScrollbarRef;
  private int vXWindowRef; /*window of vScrollbar*/
  private int hXScrollbarRef;
  private int hXWindowRef; /*window of hScrollbar*/
  private int componentXWindowRef;
  private int componentXWindowPeerRef;
  boolean ignore;

  TKTDeviceInfo deviceInfo;
  AdjustmentListener vAdjustmentListener;
  AdjustmentListener hAdjustmentListener;
}

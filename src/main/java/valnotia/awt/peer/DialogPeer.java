/*
 * Connects an AWT Dialog to a native dialog handle taken from the peer's window interface.
 * createInterface obtains that handle after the superclass interface exists, and freeInterface
 * releases it. setVisible keeps the parent visible while the dialog is shown and restores it when
 * the dialog is hidden. Modal dialogs and FileDialogs run the native dialog on a worker thread.
 * Other dialogs are shown and hidden through WindowPeer. setProperties pushes the title,
 * resizability and default colours before the superclass applies the rest.
 */
package valnotia.awt.peer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.InvocationEvent;

import valnotia.awt.vcl.TKTWindowDescriptor;
import valnotia.awt.vcl.TKTXDialog;
import valnotia.awt.vcl.TKTXInterface;

public class  DialogPeer extends WindowPeer implements java.awt.peer.DialogPeer{
  public static final short RET_CANCEL = 0;
  public static final short RET_OK = 1;
  public static final short RET_YES = 2;
  public static final short RET_NO  = 3;
  public static final short RET_RETRY  = 4;

  /**
   * Runs after the superclass so getXInterfaceRef is already valid; a zero dialog handle is raised
   * as NullPointerException instead of being stored.
   */
  protected void createInterface(){
    super.createInterface();
    xDialogRef = TKTXDialog.getInterface(getXInterfaceRef());
    if(xDialogRef == 0)
      throw new NullPointerException("DialogPeer.createInterface()");
  }

  /**
   * Releases only the dialog handle and zeroes it, so a repeated call does nothing.
   */
  protected void freeInterface() {
    if(xDialogRef != 0){
      TKTXInterface.free(xDialogRef);
      xDialogRef = 0;
    }
  }

  protected DialogPeer(Toolkit toolkit) {
    super(toolkit);
  }

  DialogPeer(Dialog target, Toolkit toolkit) {
    super(toolkit);
    // Attribute bits must go on the descriptor before createWindow, because init only receives the
    // finished native window.
    TKTWindowDescriptor d = createWindowDescriptor(target, 0, "modaldialog");
    d.windowAttributes |= 0xf0;
    init(toolkit.createWindow(d), target);
  }

  /**
   * Example: with a hidden parent, showing sets parentWasVisible false, shows the parent and sets
   * parentStateChanged; hiding then sets the parent back to hidden and clears the flag. A parent
   * that was already visible is left alone. A null parent throws before any native call.
   */
  public synchronized void setVisible(boolean b) {
    Dialog target = (Dialog) this.target;
    Component parent = target.getParent();
    if(parent != null ){
      if (b)
      {
          parentWasVisible = parent.isVisible();
          if(!parentWasVisible)
          {
            parent.setVisible(true);
            parentStateChanged = true;
          }
      } else {
        if(parentStateChanged)
          parent.setVisible(parentWasVisible);
        parentStateChanged = false;
      }
    }else throw new NullPointerException("no dialog parent specified");
    if(target.isModal() || target instanceof FileDialog) {
      if(b){
        // The hook runs on the caller's thread before the worker starts, so it always precedes
        // modalDialogStopped.
        modalDialogStarted();
        // The native dialog runs on its own thread, as JDK 17's Dialog.show does the waiting. When
        // it closes, its result code goes to modalDialogStopped and the AWT dialog is hidden.
        new Thread(() -> {
          modalDialogStopped(TKTXDialog.execute(xDialogRef));
          // The hide is posted as an InvocationEvent so the Dialog is hidden on the event queue,
          // not on the worker thread.
          postEvent(new InvocationEvent(target, () -> target.setVisible(false)));
        }).start();
      } else {
        TKTXDialog.endExecute(xDialogRef);
      }
    } else super.setVisible(b);
  }

  /**
   * Empty hooks for subclasses; modalDialogStopped runs on the worker thread and receives the
   * value execute returned.
   */
  protected void modalDialogStarted(){}
  protected void modalDialogStopped(int ret){}

  public void setResizable(boolean resizable){
    TKTXDialog.setResizable(xDialogRef, resizable);
  }

  //workaround for  vcl, minsize for dialog
  public void setBounds(int x, int y, int width, int height) {
    // Example: 50x10 becomes 70x20; a width of exactly 70 is kept.
    if (width <=   70)  width =   70;
      if (height <=   20)  height =   20;
      super.setBounds(x,y,width,height);
    }

    public void setTitle(String title){
      TKTXDialog.setTitle(xDialogRef, title);
    }

    /**
     * Default colours go to both the Dialog and this peer so the Dialog's getters match the native
     * window.
     */
    protected void setProperties(){
      Dialog target = (Dialog) this.target;
      setTitle(target.getTitle());
      setResizable(target.isResizable());
      //default colors when the dialog has none
      if (this.target.getBackground() == null) {
        this.target.setBackground(Color.lightGray);
        this.setBackground(Color.lightGray);
      }

      if (this.target.getForeground() == null) {
        this.target.setForeground(Color.black);
        this.setForeground(Color.black);
      }

      super.setProperties();
    }

    /**
     * Zero means no native dialog handle is held.
     */
    private int xDialogRef;
    private boolean parentWasVisible;
    /**
     * Set only when setVisible(true) had to show the parent; it decides whether hiding restores
     * parentWasVisible.
     */
    private boolean parentStateChanged = false;

    // The member that JDK 17's DialogPeer adds.
    public void blockWindows(java.util.List<Window> windows) {
    }
  }

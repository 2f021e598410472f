/*
 * Translates native key input into KeyEvent terms: modifier bits by a fixed bit-for-bit mapping,
 * and key codes by splitting them into a group in the high bits and an index in the low byte, then
 * finding the index in that group's consecutive run or table.
 */
package valnotia.awt.peer;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * Turns native key modifiers and key codes into those of KeyEvent.
 */
class KeyConvert {

    /**
     * Native key groups: each starts at its base code and runs in the order of its table.
     */
    private static final int KEYGROUP_NUM = 256;
    private static final int KEYGROUP_ALPHA = 512;
    private static final int KEYGROUP_FKEYS = 768;
    private static final int KEYGROUP_CURSOR = 1024;
    private static final int KEYGROUP_MISC = 1280;

    private static final int[] cursorKeys = {
        KeyEvent.VK_DOWN, KeyEvent.VK_UP, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT,
        KeyEvent.VK_HOME, KeyEvent.VK_END, KeyEvent.VK_PAGE_UP, KeyEvent.VK_PAGE_DOWN };

    private static final int[] miscKeys = {
        KeyEvent.VK_ENTER, KeyEvent.VK_ESCAPE, KeyEvent.VK_TAB, KeyEvent.VK_BACK_SPACE,
        KeyEvent.VK_SPACE, KeyEvent.VK_INSERT, KeyEvent.VK_DELETE };

    /**
     * Same bits as ComponentPeer.mapModifiers' keyState: 1 shift, 2 control, 4 alt.
     */
    static int svToJavaModifiers(int modifiers) {
        // Each bit is tested on its own, so combinations carry over and any other native bits are
        // dropped.
        return ((modifiers & ComponentPeer.VCL_SHIFT_MASK) != 0 ? InputEvent.SHIFT_MASK : 0) |
            ((modifiers & ComponentPeer.VCL_MOD1_MASK) != 0 ? InputEvent.CTRL_MASK : 0) |
            ((modifiers & ComponentPeer.VCL_MOD2_MASK) != 0 ? InputEvent.ALT_MASK : 0);
    }

    /**
     * An unknown native code gives VK_UNDEFINED.
     */
    static int svToJavaKeyCode(short keyCode) {
        // The short is sign-extended, so a negative code keeps high bits and falls to the default
        // case.
        int group = keyCode & ~0xFF;
        int index = keyCode & 0xFF;

        switch (group) {
            case KEYGROUP_NUM:
                return index < 10 ? KeyEvent.VK_0 + index : KeyEvent.VK_UNDEFINED;
            case KEYGROUP_ALPHA:
                // VK_A to VK_Z are consecutive, so index 5 in the alpha group gives VK_F.
                return index < 26 ? KeyEvent.VK_A + index : KeyEvent.VK_UNDEFINED;
            case KEYGROUP_FKEYS:
                if (index < 12)
                    return KeyEvent.VK_F1 + index;
                // F13 to F24 form a run apart from F1 to F12, so the second dozen restarts at
                // VK_F13: index 13 gives VK_F14.
                return index < 24 ? KeyEvent.VK_F13 + index - 12 : KeyEvent.VK_UNDEFINED;
            case KEYGROUP_CURSOR:
                return index < cursorKeys.length ? cursorKeys[index] : KeyEvent.VK_UNDEFINED;
            case KEYGROUP_MISC:
                return index < miscKeys.length ? miscKeys[index] : KeyEvent.VK_UNDEFINED;
            default:
                return KeyEvent.VK_UNDEFINED;
        }
    }
}

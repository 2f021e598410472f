package valnotia.awt.peer;

/**
 * Maps AWT cursor types to native pointer styles.
 */
class Cursor {

    /**
     * Native pointer styles.
     */
    static final int POINTER_ARROW = 0;
    static final int POINTER_WAIT = 1;
    static final int POINTER_TEXT = 2;
    static final int POINTER_CROSS = 3;
    static final int POINTER_HAND = 4;
    static final int POINTER_MOVE = 5;
    static final int POINTER_NSIZE = 6;
    static final int POINTER_SSIZE = 7;
    static final int POINTER_WSIZE = 8;
    static final int POINTER_ESIZE = 9;
    static final int POINTER_NWSIZE = 10;
    static final int POINTER_NESIZE = 11;
    static final int POINTER_SWSIZE = 12;
    static final int POINTER_SESIZE = 13;

    /**
     * Indexed by the AWT cursor type, from DEFAULT_CURSOR (0) to MOVE_CURSOR (13).
     */
    private static final int[] svTypes = {
        POINTER_ARROW, POINTER_CROSS, POINTER_TEXT, POINTER_WAIT,
        POINTER_SWSIZE, POINTER_SESIZE, POINTER_NWSIZE, POINTER_NESIZE,
        POINTER_NSIZE, POINTER_SSIZE, POINTER_WSIZE, POINTER_ESIZE,
        POINTER_HAND, POINTER_MOVE };

    /**
     * A custom or unknown cursor gets the arrow.
     */
    static int getSVType(int awtCursorType) {
        if (awtCursorType < 0 || awtCursorType >= svTypes.length)
            return POINTER_ARROW;
        return svTypes[awtCursorType];
    }
}

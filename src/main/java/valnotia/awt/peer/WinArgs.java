package valnotia.awt.peer;

/**
 * Marks the peers that stand for a native window. It has no members.
 */
interface WinArgs {
}

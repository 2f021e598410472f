package compat.sun.awt;

/**
 * Replacement for the JDK's sun.awt.UpdateClient, which JDK 17 no longer has (see README).
 * A client of the ScreenUpdater.
 */
public interface UpdateClient
{
    void updateClient(Object arg);
}

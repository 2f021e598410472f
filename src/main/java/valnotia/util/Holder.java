package valnotia.util;

/**
 * interface used when caching Images or Audioclips.
 * Objects such as ImageObservers can be added as cargo,
 * to store them and to allow removing them again.
 */
public
interface Holder
{
    /**
     * Cargo stays referenced by the holder until it is removed again.
     */
    void addCargo( Object cargo );
    void removeCargo( Object cargo );
}

package valnotia.io;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * A DataOutput that collects what is written in memory. reset() empties it for reuse.
 */
public class MemoryOutputStream extends DataOutputStream
{
    public MemoryOutputStream()
    {
        super(new ByteArrayOutputStream());
    }

    public byte[] getBytes()
    {
        return ((ByteArrayOutputStream)out).toByteArray();
    }

    public void reset()
    {
        ((ByteArrayOutputStream)out).reset();
        written = 0;
    }
}

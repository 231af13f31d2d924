/*
 * Raw List base whose final size() delegates to count() and whose final remove(int) returns
 * elementAt(index); subclasses supply count, elementAt and AbstractList's get.
 */
package app.util;

import java.util.AbstractList;
import java.util.List;

public abstract class AbstractIndexedList extends AbstractList implements List
{
    protected AbstractIndexedList()
    {
        super();
    }

    public abstract int count();

    public final int size()
    {
        return this.count();
    }

    public abstract Object elementAt(int index);

    public final Object remove(int index)
    {
        return this.elementAt(index);
    }
}

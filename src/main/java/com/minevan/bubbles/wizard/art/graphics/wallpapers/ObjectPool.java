package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import java.util.Arrays;

/**
 * Lazily created elements looked up by index. Once size exceeds the array, slots are shared by
 * index modulo length, and positions records which index holds each slot (-1 for empty).
 */
public abstract class ObjectPool<E>
{
    protected ObjectPool(int initialSize, int chunkSize)
    {
        this.initialSize = initialSize;
        this.chunkSize = chunkSize;
    }

    protected abstract E createElement();

    /**
     * i is the wanted capacity and j the logical size. Growth rounds up past i to a chunk
     * multiple: chunkSize 10 and i 25 give 30, i 30 gives 40.
     */
    public final void ensureCapacity(int i, int j)
    {
        if (elements != null && i > elements.length)
        {
            i = chunkSize * (1 + i / chunkSize);
            if (positions != null)
            {
                if (elements == null || elements.length < positions.length)
                {
                    throw new IllegalStateException("positions.length > elements.length");
                }
                E[] obj = newArray(i);
                int ai[] = new int[i];
                Arrays.fill(ai, -1);
                // Rehoming moves each held element to its index modulo the new length; slots owned
                // by no index, and elements that a later held index displaces, are recycled.
                for (int k = 0; k < positions.length; k++)
                {
                    int l = positions[k];
                    if (l != -1)
                    {
                        int i1 = l % i;
                        if (obj[i1] != null)
                        {
                            recycleElement(obj[i1]);
                        }
                        obj[i1] = elements[k];
                        ai[i1] = l;
                    } else if (elements[k] != null)
                    {
                        recycleElement(elements[k]);
                    }
                }

                elements = obj;
                positions = ai;
            } else if (elements != null)
            {
                E[] obj1 = newArray(i);
                System.arraycopy(elements, 0, obj1, 0, elements.length);
                elements = obj1;
            }
        }
        if (elements == null)
        {
            // When j fits, a plain array indexed directly is used, with no positions. Otherwise a
            // chunked array is used with every position set to -1.
            if (j <= Math.max(i, initialSize))
            {
                elements = newArray(Math.max(j, i));
                positions = null;
            } else
            {
                i = Math.max(i, chunkSize);
                elements = newArray(i);
                positions = new int[i];
                Arrays.fill(positions, -1);
            }
        }
        size = j;
    }

    protected abstract void recycleElement(E e);

    protected abstract E[] newArray(int i);

    public final E getElement(int i)
    {
        int j;
        if (elements != null)
        {
            j = elements.length;
        } else
        {
            j = chunkSize;
        }
        ensureCapacity(j, size);
        if (elements != null)
        {
            if (elements.length >= size)
            {
                if (elements[i] == null)
                {
                    elements[i] = createElement();
                }
                return elements[i];
            } else
            {
                // Wrapped lookup: length 10 and index 23 use slot 3, and positions[3] becomes 23.
                int k = i % elements.length;
                if (elements[k] != null)
                {
                    if (positions == null || positions[k] != i)
                    {
                        recycleElement(elements[k]);
                    }
                } else
                {
                    elements[k] = createElement();
                }
                if (positions != null)
                {
                    positions[k] = i;
                }
                return elements[k];
            }
        }
        return null;
    }

    private E elements[];
    private int positions[];
    private int chunkSize;
    private int initialSize;
    private int size;
}

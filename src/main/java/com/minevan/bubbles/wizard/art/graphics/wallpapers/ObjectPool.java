/*
 * Keeps reusable elements addressed by a logical index; subclasses supply creation, recycling and
 * typed arrays. ensureCapacity records the logical size and, on first use, picks one of two
 * layouts: a plain array indexed directly, or a chunked array where an index lives at index modulo
 * length and positions records which index owns each slot. getElement returns the element for an
 * index. It creates one when the slot is empty and recycles, then reuses, an occupant that belongs
 * to another index. The size field, shared by both methods, decides which addressing getElement
 * uses.
 */
package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import java.util.Arrays;

public abstract class ObjectPool<E>
{
    protected ObjectPool(int initialSize, int chunkSize)
    {
        this.initialSize = initialSize;
        this.chunkSize = chunkSize;
    }

    /**
     * Called by getElement only when the chosen slot is empty.
     */
    protected abstract E createElement();

    /**
     * capacity is the wanted capacity and newSize the logical size. Growth rounds up past capacity
     * to a chunk multiple: chunkSize 10 and capacity 25 give 30, capacity 30 gives 40.
     */
    public final void ensureCapacity(int capacity, int newSize)
    {
        if (elements != null && capacity > elements.length)
        {
            // The rounded value replaces capacity and becomes the modulus for rehoming below.
            capacity = chunkSize * (1 + capacity / chunkSize);
            if (positions != null)
            {
                // elements and positions are kept the same length; a shorter elements array stops
                // growth with IllegalStateException.
                if (elements == null || elements.length < positions.length)
                {
                    throw new IllegalStateException("positions.length > elements.length");
                }
                E[] newElements = newArray(capacity);
                int newPositions[] = new int[capacity];
                Arrays.fill(newPositions, -1);
                // Rehoming moves each held element to its index modulo the new length; slots owned
                // by no index, and elements that a later held index displaces, are recycled.
                for (int k = 0; k < positions.length; k++)
                {
                    int index = positions[k];
                    if (index != -1)
                    {
                        // Example: growing from 10 to 30 slots, index 23 held in old slot 3 moves
                        // to slot 23; a later held index 53 also maps to 23, so the element for 23
                        // is recycled and replaced.
                        int slot = index % capacity;
                        if (newElements[slot] != null)
                        {
                            recycleElement(newElements[slot]);
                        }
                        newElements[slot] = elements[k];
                        newPositions[slot] = index;
                    } else if (elements[k] != null)
                    {
                        recycleElement(elements[k]);
                    }
                }

                elements = newElements;
                positions = newPositions;
            } else if (elements != null)
            {
                E[] grownElements = newArray(capacity);
                // In the plain layout every element sits at its own index, so copying the old
                // prefix keeps all addresses valid.
                System.arraycopy(elements, 0, grownElements, 0, elements.length);
                elements = grownElements;
            }
        }
        if (elements == null)
        {
            // When newSize fits, a plain array is indexed directly, with no positions. Otherwise a
            // chunked array is used with every position set to -1.
            if (newSize <= Math.max(capacity, initialSize))
            {
                elements = newArray(Math.max(newSize, capacity));
                positions = null;
            } else
            {
                // A chunked array starts with at least chunkSize slots.
                capacity = Math.max(capacity, chunkSize);
                elements = newArray(capacity);
                positions = new int[capacity];
                Arrays.fill(positions, -1);
            }
        }
        // getElement compares this size with the array length to choose direct or modulo
        // addressing.
        size = newSize;
    }

    /**
     * Receives an element that is dropped during growth, or one about to be handed out for a
     * different index.
     */
    protected abstract void recycleElement(E e);

    protected abstract E[] newArray(int length);

    public final E getElement(int index)
    {
        // With existing elements the call below never grows anything; it only builds the arrays on
        // first use, starting from chunkSize.
        int capacity;
        if (elements != null)
        {
            capacity = elements.length;
        } else
        {
            capacity = chunkSize;
        }
        ensureCapacity(capacity, size);
        if (elements != null)
        {
            // Direct addressing: index must be from 0 to length minus 1, or the array access
            // throws.
            if (elements.length >= size)
            {
                if (elements[index] == null)
                {
                    elements[index] = createElement();
                }
                return elements[index];
            } else
            {
                // Modulo addressing: with length 10 and size 25, index 23 uses slot 3; if slot 3
                // held index 13, that element is recycled and returned for 23. In the plain
                // layout, with no positions, any occupant is recycled. A negative index gives a
                // negative slot and throws.
                int slot = index % elements.length;
                if (elements[slot] != null)
                {
                    if (positions == null || positions[slot] != index)
                    {
                        recycleElement(elements[slot]);
                    }
                } else
                {
                    elements[slot] = createElement();
                }
                if (positions != null)
                {
                    positions[slot] = index;
                }
                return elements[slot];
            }
        }
        return null;
    }

    /**
     * Pooled elements; null slots are filled lazily by createElement.
     */
    private E elements[];
    /**
     * Owning index per slot, -1 for none; null in the plain layout.
     */
    private int positions[];
    private int chunkSize;
    private int initialSize;
    private int size;
}

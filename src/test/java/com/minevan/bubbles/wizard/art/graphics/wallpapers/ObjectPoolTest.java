/*
 * Tests ObjectPool through a subclass that builds StringBuilders and logs every element passed to
 * recycleElement. The log shows whether an element was handed back when two indexes met in one
 * slot. Once the pool has 10 slots after ensureCapacity(10, 100), indexes are reduced modulo the
 * length, so 23 and 13 both land in slot 3. Growing the pool rounds the wanted size up to the next
 * chunk multiple above it. Each element then moves to its index modulo the new length.
 */
package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ObjectPoolTest {

    /**
     * The recycled list keeps order, so a test can check both which element was recycled and how
     * many times.
     */
    private static final class Pool extends ObjectPool<StringBuilder> {
        final List<StringBuilder> recycled = new ArrayList<>();

        Pool(int initialSize, int chunkSize) {
            super(initialSize, chunkSize);
        }

        @Override
        protected StringBuilder createElement() {
            return new StringBuilder();
        }

        @Override
        protected void recycleElement(StringBuilder element) {
            recycled.add(element);
        }

        @Override
        protected StringBuilder[] newArray(int length) {
            return new StringBuilder[length];
        }
    }

    @Test
    public void aPlainPoolGivesEachIndexItsOwnElement() {
        Pool pool = new Pool(20, 10);
        pool.ensureCapacity(5, 5);
        StringBuilder third = pool.getElement(3);
        assertNotNull(third);
        assertSame(third, pool.getElement(3));
        assertNotSame(third, pool.getElement(4));
        // Each index got its own slot, so no element was displaced and none recycled.
        assertTrue(pool.recycled.isEmpty());
        // A pool that nothing sized yet starts with one chunk.
        assertNotNull(new Pool(0, 10).getElement(3));
    }

    @Test
    public void aWrappedPoolSharesSlotsByIndexModuloLength() {
        Pool pool = new Pool(0, 10);
        // 10 slots from here on: 23 % 10 = 3, so index 23 takes slot 3.
        pool.ensureCapacity(10, 100);
        StringBuilder element = pool.getElement(23);
        assertSame(element, pool.getElement(23));
        assertTrue(pool.recycled.isEmpty());
        // 13 takes slot 3 from 23: its element is recycled and handed on.
        assertSame(element, pool.getElement(13));
        // Exactly one recycle, of the same element that 13 now gets back.
        assertEquals(List.of(element), pool.recycled);
        // 14 % 10 = 4 is an untouched slot, so a new element is created there.
        assertNotSame(element, pool.getElement(14));
    }

    @Test
    public void growthRoundsUpPastTheWantedCapacityToAChunkMultiple() {
        Pool pool = new Pool(0, 10);
        pool.ensureCapacity(10, 100);
        StringBuilder element = pool.getElement(13);
        // 25 is rounded up to 30, the next multiple of the chunk size 10.
        pool.ensureCapacity(25, 100);
        // 30 slots: the element moved to slot 13, which 43 shares and 23 does not.
        assertSame(element, pool.getElement(13));
        assertNotSame(element, pool.getElement(23));
        // 23 % 30 = 23 was empty, so the fresh element there displaced nothing.
        assertTrue(pool.recycled.isEmpty());
        // 43 % 30 = 13 is the slot the moved element holds, so asking for 43 recycles the element
        // and returns it.
        assertSame(element, pool.getElement(43));
        assertEquals(List.of(element), pool.recycled);

        Pool wider = new Pool(0, 10);
        wider.ensureCapacity(10, 100);
        element = wider.getElement(13);
        // A wanted size of exactly 30 still grows to 40, so the result goes past a size that is
        // already a chunk multiple.
        wider.ensureCapacity(30, 100);
        // 40 slots: 53 shares slot 13 and 43 does not.
        assertNotSame(element, wider.getElement(43));
        assertSame(element, wider.getElement(53));
    }
}

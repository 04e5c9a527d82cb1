package com.mivorio.dev232445.app329753;

import java.util.NoSuchElementException;

/**
 * A ring buffer for characters with a power-of-two capacity.
 */
public final class CharRingBuffer {

    // Members

    /**
     * The data buffer. Its length is at least 4.
     */
    final char[] buffer;

    /**
     * The number of characters that are waiting in the buffer.
     */
    int size;

    /**
     * Index of the first character.
     */
    int head;

    /**
     * A mask that allows fast inexpensive ANDing instead of
     * a really slow modulo operation.
     */
    int mask;

    /**
     * Constructor of a ring buffer.
     * @param size the requested capacity, rounded up to a power of two.
     */
    public CharRingBuffer(final int size) {
        // Requests below 4 get exactly 4 slots.
        int minSize = 4;
        if (size >= minSize) {

            // Round up to the next power of two.
            int n = size - 1;
            // Smears the highest set bit into all lower bits; e.g. 10 gives n = 9 = 0b1001, then
            // 0b1111 = 15, so minSize = 16.
            n |= n >>> 1;
            n |= n >>> 2;
            n |= n >>> 4;
            n |= n >>> 8;
            n |= n >>> 16;
            // Requests above 2^30 overflow to a negative size and the allocation fails.
            minSize = n + 1;
            
        }
        
        buffer = new char[minSize];
        // Valid only because the length is a power of two; e.g. length 8 gives mask 7, so index -1
        // & 7 is 7.
        mask = buffer.length - 1;
    }

    /**
     * Returns the free space that is still there in the
     * ring buffer.
     * @return the number of free slots, zero when full.
     */
    public final int freeSpace() {
        return buffer.length - size;
    }

    /**
     * Inserts the specified character at the front of this ring buffer.
     * When the buffer is full, the last character is overwritten.
     *
     * @param c The character to add.
     */
    public final void addFirst(final char c) {
        // Moving back from 0 wraps to the last slot, e.g. (0 - 1) & 7 is 7.
        head = (head - 1) & mask;
        buffer[head] = c;
        // When full, the new first character overwrites the old last one and size stays at
        // capacity.
        if (size != buffer.length) {
            ++size;
        }
    }

    /**
     * Returns true if this ring buffer ends with the specified suffix
     * or if the specified suffix is the empty string.
     *
     * @param sequence The suffix.
     *
     * @return True if the specified string is a suffix of this deque or if
     * the specified suffix is the empty string, false otherwise.
     */
    public final boolean endsWith(final CharSequence sequence) {
        // A null sequence throws NullPointerException here.
        if (size < sequence.length()) {
            return false;
        } else {
            final int l = sequence.length();
            // May exceed the buffer length; the mask below wraps each index into range.
            int startIx = head + size - sequence.length();
            for (int i = 0; i < l; ++i) {
                if (buffer[(startIx + i) & mask] !=
                        (sequence.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Returns true if this ring buffer ends with the specified suffix
     * or if the specified suffix is the empty string.
     *
     * @param suffix The suffix.
     *
     * @return True if the specified string is a suffix of this deque or if
     * the specified suffix is the empty string, false otherwise.
     */
    public final boolean endsWith(final char[] suffix) {
        if (size < suffix.length) {
            return false;
        } else {
            final int l = suffix.length;

            int startIx = head + size - suffix.length;
            for (int i = 0; i < l; ++i) {
                if (buffer[(startIx + i) & mask] != suffix[i]) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Retrieves and removes the first element of this ring buffer.
     * This method throws an exception if this ring buffer is empty.
     *
     * @return The first element of this ring buffer.
     */
    public final char removeFirst() {
        if (size == 0) {
            throw new NoSuchElementException();
        } else {
            char result = buffer[head];
            head = (head + 1) & mask;
            --size;
            return result;
        }
    }

    /**
     * Inserts the specified character at the end of this ring
     * buffer. When the buffer is full, the first character is dropped.
     *
     * @param c The character to add.
     *
     * @return Always true.
     *
     * @see java.util.Queue#offer(java.lang.Object)
     */
    public final boolean addLast(final char c) {
        // Index one past the last character; when full this is the head slot, so the oldest
        // character is overwritten.
        final int i = (head + size) & mask;
        buffer[i] = c;
        if (size == buffer.length) {
            // Head moves on so that the overwritten oldest character is dropped.
            head = (head + 1) & mask;
        } else {
            ++size;
        }
        return true;
    }

    /**
     * Retrieves, but does not remove, the first element of this
     * ring buffer, or returns 0 if this buffer is empty.
     *
     * @return The first element of this ring buffer, or 0 if this ring
     * buffer is empty.
     * @see java.util.Deque#peekFirst()
     */
    public final char peekFirst() {
        if (size == 0) {
            // An empty buffer and a stored '\0' both return 0.
            return (char) 0;
        } else {
            return buffer[head];
        }
    }

    /**
     * Retrieves, but does not remove, the last element of this
     * ring buffer, or returns 0 if this buffer is empty.
     *
     * @return The last element of this ring buffer, or 0 if this ring
     * buffer is empty.
     * @see java.util.Deque#peekLast()
     */
    public final char peekLast() {
        if (size == 0) {
            return (char) 0;
        } else {
            return buffer[(head + size - 1) & mask];
        }
    }

    /**
     * Returns the buffered characters, from first to last.
     *
     * @return The buffer's content as a string.
     */
    @Override
    public final String toString() {
        char[] chars = new char[size];
        if (size > 0) {
            // Index one past the last character; when the buffer is full it equals head.
            final int ixp = (head + size) & mask;
            if (head < ixp) {
                // Content is contiguous from head, no wrap.
                System.arraycopy(buffer, head, chars, 0, size);
            } else if (head == 0) {
                System.arraycopy(buffer, 0, chars, 0, size);
            } else if (head >= ixp) {
                // Wrapped content: copy from head to the array end, then the ixp characters at the
                // start. With length 8, head 6 and size 4, len1 is 2 and ixp is 2.
                final int len1 = buffer.length - head;
                System.arraycopy(buffer, head, chars, 0, len1);
                System.arraycopy(buffer, 0, chars, len1, ixp);
            }
        }
        return new String(chars);
    }

}

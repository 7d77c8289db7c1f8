/*
 * Keeps a stack of 32 preallocated 128-int arrays; acquire pops one, or allocates a fresh array
 * once the stack is empty.
 */
package com.garrino.chess.search;

final class IntArrayPool {

    private int capacity;
    private int[][] pool;
    private int top;
    final ChessSearch owner;

    public IntArrayPool(ChessSearch owner) {
        this.owner = owner;
        this.capacity = 32;
        pool = new int[this.capacity][];
        top = this.capacity - 1;
        for (int i = 0; i < this.capacity; i++)
            pool[i] = new int[128];
    }

    public final void release(int[] array) {
        // Arrays returned while the stack is full are dropped, so the pool never grows past 32.
        if (top < this.capacity - 1) {
            pool[++top] = array;
        }
    }

    public final int[] acquire() {
        if (top < 0)
            return new int[128];
        else {
            int[] array = pool[top];
            pool[top--] = null;
            return array;
        }
    }
}

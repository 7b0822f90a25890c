/*
 * Holds two values of any types in public, mutable fields that are set at construction.
 */
package com.bea.netuix.util;

/**
 * Two values carried together.
 */
public class Pair<A, B> {
    public A first;
    public B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}

/*
 * Holds a bit set in a long. add ORs bits in and returns this. has needs every bit of its
 * argument: with flags 0b101, has(0b100) is true and has(0b110) false.
 */
package org.quaroro;

public class Flags {

    private long flags;
    public static final Flags EMPTY = Flags.defaults();

    private Flags(long flags) {
        this.flags = flags;
    }

    public static Flags empty() {
        return new Flags(0);
    }

    public static Flags defaults() {
        return empty();
    }

    public Flags add(int flag) {
        flags |= flag;
        return this;
    }

    public boolean has(int flag) {
        return (flags & flag) == flag;
    }
}

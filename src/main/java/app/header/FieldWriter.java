package app.header;

import c.ds.a_2;
import c.ds.b_2;

public final class FieldWriter extends b_2 {
    public static int getSize(a_2 builder) {
        return builder.e();
    }

    /**
     * Writes the four values from slot 3 down to slot 0, so i4 goes in first and i last, then
     * returns getSize.
     */
    public static int writeAll(a_2 builder, int i, int i2, int i3, int i4) {
        builder.f(4);
        writeSlot3(builder, i4);
        writeSlot2(builder, i3);
        writeSlot1(builder, i2);
        writeSlot0(builder, i);
        return getSize(builder);
    }

    public static void writeSlot0(a_2 builder, int i) {
        builder.c(0, i, 0);
    }

    public static void writeSlot1(a_2 builder, int i) {
        builder.c(1, i, 0);
    }

    public static void writeSlot2(a_2 builder, int i) {
        builder.c(2, i, 0);
    }

    public static void writeSlot3(a_2 builder, int i) {
        builder.c(3, i, 0);
    }
}

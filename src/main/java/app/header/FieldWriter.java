package app.header;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class FieldWriter extends Table {
    public static int getSize(FlatBufferBuilder builder) {
        return builder.endTable();
    }

    /**
     * Writes the four values from slot 3 down to slot 0, so i4 goes in first and i last, then
     * returns getSize.
     */
    public static int writeAll(FlatBufferBuilder builder, int i, int i2, int i3, int i4) {
        builder.startTable(4);
        writeSlot3(builder, i4);
        writeSlot2(builder, i3);
        writeSlot1(builder, i2);
        writeSlot0(builder, i);
        return getSize(builder);
    }

    public static void writeSlot0(FlatBufferBuilder builder, int i) {
        builder.addInt(0, i, 0);
    }

    public static void writeSlot1(FlatBufferBuilder builder, int i) {
        builder.addInt(1, i, 0);
    }

    public static void writeSlot2(FlatBufferBuilder builder, int i) {
        builder.addInt(2, i, 0);
    }

    public static void writeSlot3(FlatBufferBuilder builder, int i) {
        builder.addInt(3, i, 0);
    }
}

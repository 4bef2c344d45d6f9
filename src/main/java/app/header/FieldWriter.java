package app.header;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class FieldWriter extends Table {
    public static int endFieldWriter(FlatBufferBuilder builder) {
        return builder.endTable();
    }

    /**
     * Writes the four values from slot 3 down to slot 0, so slot3 goes in first and slot0 last,
     * then returns the table's offset from endFieldWriter.
     */
    public static int writeAll(FlatBufferBuilder builder, int slot0, int slot1, int slot2, int slot3) {
        builder.startTable(4);
        writeSlot3(builder, slot3);
        writeSlot2(builder, slot2);
        writeSlot1(builder, slot1);
        writeSlot0(builder, slot0);
        return endFieldWriter(builder);
    }

    public static void writeSlot0(FlatBufferBuilder builder, int value) {
        builder.addInt(0, value, 0);
    }

    public static void writeSlot1(FlatBufferBuilder builder, int value) {
        builder.addInt(1, value, 0);
    }

    public static void writeSlot2(FlatBufferBuilder builder, int value) {
        builder.addInt(2, value, 0);
    }

    public static void writeSlot3(FlatBufferBuilder builder, int value) {
        builder.addInt(3, value, 0);
    }
}

// Facade over com.google.flatbuffers.FlatBufferBuilder.
package c.ds;

import com.google.flatbuffers.FlatBufferBuilder;

public class a_2 extends FlatBufferBuilder {
    public void f(int fields) {
        startTable(fields);
    }

    public void c(int slot, int value, int defaultValue) {
        addInt(slot, value, defaultValue);
    }

    public int e() {
        return endTable();
    }
}

/*
 * Pairs a type byte with a payload array, stored as passed without copying.
 */
package app.request;

public class Packet {
    public final byte type;
    public final byte[] payload;

    public  Packet(byte type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public String toString() {
    return "";
    }
}

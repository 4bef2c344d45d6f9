// Facade over com.google.flatbuffers.Table.
package c.ds;

import com.google.flatbuffers.Table;

public class b_2 extends Table {
}

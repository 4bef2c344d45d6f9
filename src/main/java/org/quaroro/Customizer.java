package org.quaroro;

import d.x;

public interface Customizer {

    void customize(x.a_2 builder);
}

// Stand-in for the login SDK's request info, built from an initial size.
package com.cmic.gen.sdk;

public class a_2 {
    private final int size;

    public a_2(int size) {
        this.size = size;
    }
}

/*
 * Checked exception with an optional detail message and no other state.
 */
package com.unity3d.player.b;

public final class b_2 extends Exception {
    public b_2() {
    }

    public b_2(String str) {
        super(str);
    }
}

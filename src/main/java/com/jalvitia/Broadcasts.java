/*
 * Holds a broadcast action string; the class itself cannot be instantiated.
 */
package com.jalvitia;

public final class Broadcasts {

    private Broadcasts() {
        throw new IllegalStateException();
    }

    public final static String UNAUTHORIZATION_ACCESS = "com.JalviTia.unauthorization_access";
}

/*
 * Checks that on the running Java, which must be 9 or later for the first assertion to hold, the
 * shared accessor is the Unsafe-based one and lets a private field be read.
 */
package com.google.gson.internal.reflect;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class ReflectionAccessorTest {
    @Test
    public void makesAPrivateFieldAccessibleOnThisJava() throws Exception {
        assertTrue(ReflectionAccessor.getInstance() instanceof UnsafeReflectionAccessor);
        Field field = Holder.class.getDeclaredField("secret");
        ReflectionAccessor.getInstance().makeAccessible(field);
        assertEquals("s", field.get(new Holder()));
    }
}

class Holder {
    private String secret = "s";
}

package com.google.c.b.b;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class ReflectionAccessorTest {
    @Test
    public void makesAPrivateFieldAccessibleOnThisJava() throws Exception {
        assertTrue(b.a() instanceof c);
        Field field = Holder.class.getDeclaredField("secret");
        b.a().a(field);
        assertEquals("s", field.get(new Holder()));
    }
}

class Holder {
    private String secret = "s";
}

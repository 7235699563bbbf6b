package com.google.c.b.b;

import java.lang.reflect.AccessibleObject;

/** Usado quando e.a() < 9: chama setAccessible(true) diretamente. */
final class a_2 extends b {
  @Override public void a(AccessibleObject object) {
    object.setAccessible( true );
  }
}

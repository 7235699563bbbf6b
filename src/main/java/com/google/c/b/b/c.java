package com.google.c.b.b;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

/** Usado quando e.a() >= 9: liga o campo "override" via sun.misc.Unsafe; se nao der, chama setAccessible(true). */
final class c extends b {
  @Override public void a(AccessibleObject object) {
    try {
      Class<?> unsafeClass = Class.forName( "sun.misc.Unsafe" );
      Field unsafeField = unsafeClass.getDeclaredField( "theUnsafe" );
      unsafeField.setAccessible( true );
      Object unsafe = unsafeField.get( null );
      Field override = AccessibleObject.class.getDeclaredField( "override" );
      long offset = (Long) unsafeClass.getMethod( "objectFieldOffset", Field.class ).invoke( unsafe, override );
      unsafeClass.getMethod( "putBoolean", Object.class, long.class, boolean.class ).invoke( unsafe, object, offset, true );
    } catch (Exception e) {
      object.setAccessible( true );
    }
  }
}

/*
 * Opens reflective access on Java below 9 by calling setAccessible(true) directly on the given
 * member.
 */
package com.google.gson.internal.reflect;

import java.lang.reflect.AccessibleObject;

/** Usado quando JavaVersion.getMajorJavaVersion() < 9: chama setAccessible(true) diretamente. */
final class PreJava9ReflectionAccessor extends ReflectionAccessor {
  @Override public void makeAccessible(AccessibleObject object) {
    object.setAccessible( true );
  }
}

/*
 * Chooses one shared accessor when the class loads: the direct setAccessible one for Java below 9,
 * otherwise UnsafeReflectionAccessor. getInstance always returns that same object.
 */
package com.google.gson.internal.reflect;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionAccessor {
  public static ReflectionAccessor getInstance() {
    return instance;
  }
  
  private static final ReflectionAccessor instance = (JavaVersion.getMajorJavaVersion() < 9) ? new PreJava9ReflectionAccessor() : new UnsafeReflectionAccessor();
  public abstract void makeAccessible( AccessibleObject obj );
}

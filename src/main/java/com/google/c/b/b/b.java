package com.google.c.b.b;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

public abstract class b {
  public static b a() {
    return a;
  }
  
  private static final b a = (JavaVersion.getMajorJavaVersion() < 9) ? new a_2() : new c();
  public abstract void a( AccessibleObject obj );
}

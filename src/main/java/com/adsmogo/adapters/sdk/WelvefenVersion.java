/*
 * Holds the adapter's version number, the same 104 that WelvefenAdapter declares and logs.
 */
package com.adsmogo.adapters.sdk;

public class WelvefenVersion
{
  public static final int versionCode = 104;
}

/*
 * Null-or-empty test; a string of spaces counts as not empty.
 */
package com.common.lang.text;

public final class StringUtils {
	  public static boolean isEmpty(String s){
		  return s == null || s.length() == 0;
	  }
}

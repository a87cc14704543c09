/*
 * Two public static fields, null until some code assigns them.
 */
package com.example.adtsample;

public class Constant {

	public static Class<?> nextClass;
	public static String mi_id;
}

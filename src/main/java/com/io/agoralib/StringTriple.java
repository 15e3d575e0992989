/*
 * Mutable holder of three public strings with no behaviour.
 */
package com.io.agoralib;

public class StringTriple {
	public String first;
	public String second;
	public String third;
}

/*
 * Declares an empty public class with no fields or methods.
 */
package com.talvovan.voice.fragment;

public class FragmentStub {
}

/*
 * Declares an empty public class with no fields or methods.
 */
package com.telrano.touch.constant;

public class IntentCode {
}

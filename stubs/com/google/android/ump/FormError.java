/*
 * Stand-in for UMP's form error (UMP is not served): the app only passes it on unread.
 */
package com.google.android.ump;

public final class FormError {
  private FormError() {}
}

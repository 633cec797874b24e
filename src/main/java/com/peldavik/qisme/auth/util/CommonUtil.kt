/*
 * Helpers for showing toasts, checking email syntax against Android's address pattern and testing
 * a number's leading digits.
 */
package com.peldavik.qisme.auth.util

import android.content.Context
import android.util.Patterns
import android.widget.Toast

internal fun Context.toast(message: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
  Toast.makeText(this, message, duration).show()
}

internal fun isValidEmail(email: String): Boolean {
  return Patterns.EMAIL_ADDRESS.matcher(email).matches()
}

internal fun isNumberWithZeroFirst(number: String) : Boolean {
  // True when the first character is 0 and the second is not, so 0812 passes and 0012 fails. Input
  // shorter than two characters throws.
  return number.substring(0,1).compareTo("0") == 0 && number.substring(1,2).compareTo("0") != 0
}

/*
 * Validates form input and shows the result on a TextInputLayout. The predicates return a Boolean,
 * and verify and check show an error when the predicate fails and clear it when it passes. A
 * single predicate therefore both gates submission and drives the field's error state.
 */
package fr.torrolix.catp.utils

import android.support.annotation.StringRes
import android.support.design.widget.TextInputLayout

import fr.torrolix.catp.ScoopApplication

fun checkEmail(email: String): Boolean {
    val checkEmail = Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}")
    return checkEmail.matchEntire(email)?.groups?.isNotEmpty() ?: false
}

/**
 * Greater than 5 means at least six characters.
 */
fun checkPassword(password: String): Boolean = password.length > 5

fun checkNumber(number: String): Boolean {
    val checkNumber = Regex("^[0-9]*$")
    // The regex also accepts an empty string, so the length test sets the real limit: "0123456789"
    // passes, while nine digits fail.
    return checkNumber.matchEntire(number)?.groups?.isNotEmpty()?.let {
        it && number.length == 10
    } ?: false
}

fun verify(
        textInput: TextInputLayout,
        string: String,
        verifier: (String) -> Boolean,
        message: String
) = if (verifier.invoke(string)) {
    textInput.apply {
        error = null
        isErrorEnabled = false
    }
    true
} else {
    textInput.apply {
        error = message
        isErrorEnabled = true
    }
    false
}

fun TextInputLayout.check(
        string: String,
        @StringRes messageId: Int,
        verifier: (String) -> Boolean
) = if (verifier.invoke(string)) {
    error = null
    isErrorEnabled = false
    true
} else {
    // A zero resource id leaves the previous error text in place but still turns the error state
    // on.
    if (messageId != 0) {
        error = ScoopApplication.context.getString(messageId)
    }
    isErrorEnabled = true
    false
}

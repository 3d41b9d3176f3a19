package com.brirotra.icai.gurgaon.util

import android.util.Patterns

/**
 * Input format checks. The rules are kept simple; the server remains the final judge.
 */
class Valid {

    companion object {

        /**
         * Letters, spaces and dots, starting with a letter.
         */
        fun isPersonName(name: String): Boolean {
            // Trimmed first, so surrounding spaces pass. "J. Smith" is accepted; ".J" and "John2"
            // are not.
            return name.trim().matches(Regex("[A-Za-z][A-Za-z. ]*"))
        }

        fun isEmail(email: String): Boolean {
            // No trim here, so a trailing space makes the address invalid.
            return Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }

        /**
         * At least 6 characters and no spaces; no character-class rules.
         */
        fun isPassword(password: String): Boolean {
            // "abc 123" is rejected for its space; "abcdef" passes.
            return password.length >= 6 && password.none { it.isWhitespace() }
        }

        /**
         * Exactly 10 digits, without country code.
         */
        fun isMobile(mobile: String): Boolean {
            // No trim or prefix: "+919876543210" and "98765 43210" both fail.
            return mobile.matches(Regex("\\d{10}"))
        }

        fun isAddress(address: String): Boolean {
            return address.trim().length >= 3
        }

        /**
         * Membership number: 6 digits.
         */
        fun isMemberShipID(id: CharSequence): Boolean {
            // Untrimmed: "12345 " fails.
            return id.toString().matches(Regex("\\d{6}"))
        }

        /**
         * Student registration number: 3 letters then 7 digits, e.g. NRO0123456.
         */
        fun isRegistrationID(id: CharSequence): Boolean {
            // The letters may be either case, so "nro0123456" also passes.
            return id.toString().matches(Regex("[A-Za-z]{3}\\d{7}"))
        }
    }
}

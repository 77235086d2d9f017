/*
 * Stand-in for the Google Play in-app billing helper's purchase (a billing service, not rebuilt here).
 * The stand-in answers every purchase unpaid, so no purchase is ever made.
 */
package com.android.vending.util;

/**
 * No fields or getters here, unlike the real class.
 */
public class Purchase {
}

/*
 * Declares no fields or methods, so it holds nothing.
 */
package com.Sydelin.TorvetorGo.utils;

public class PrefKeys {
}

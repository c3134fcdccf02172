/*
 * An empty class with no fields or methods.
 */
package com.Sydelin.TorvetorGo.objects;

public class XBall {}

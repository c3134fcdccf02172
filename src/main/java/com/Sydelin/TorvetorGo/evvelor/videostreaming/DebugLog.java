/*
 * An empty class with no fields or methods; it holds no state.
 */
package com.Sydelin.TorvetorGo.evvelor.videostreaming;

public class DebugLog {}

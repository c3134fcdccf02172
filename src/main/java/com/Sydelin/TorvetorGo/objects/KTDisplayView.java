/*
 * An empty class with no fields, constructors or methods beyond the default.
 */
package com.Sydelin.TorvetorGo.objects;

public class KTDisplayView {
}

/*
 * A name and description pair, both starting as empty strings.
 */
package com.Sydelin.TorvetorGo.objects;

public class KTObjectDescription {
    public String name = "";
    public String description = "";
}

/*
 * Pairs a recorder with one camera of type T, along with their names.
 */
package com.Sydelin.TorvetorGo.objects;

public interface DVRCamera<T> {

    KTDVR getDvr();
    T getCamera();

    String getDvrName();
    String getName();
}

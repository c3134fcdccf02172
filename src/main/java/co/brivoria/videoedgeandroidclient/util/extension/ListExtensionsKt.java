/*
 * Declares no members; the class is final and empty.
 */
package co.brivoria.videoedgeandroidclient.util.extension;

public final class ListExtensionsKt {
}

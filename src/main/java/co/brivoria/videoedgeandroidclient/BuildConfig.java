package co.brivoria.videoedgeandroidclient;

public final class BuildConfig {
}

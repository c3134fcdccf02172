package com.Sydelin.TorvetorGo;

public final class BuildConfig {
}

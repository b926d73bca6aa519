package com.zalnonor.wasabi;

public final class R {}

package com.zalnonor.wasabi;

/**
 * Empty holder for attribute ids; no attributes are defined here.
 */
public final class R$attr {}

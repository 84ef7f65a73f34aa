package com.google.ads;

/** Stand-in for the ads SDK's request: the stand-in ad needs no targeting. */
public class AdRequest {
}

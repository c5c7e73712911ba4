package com.minevex.libads;

/** InterstitialAdSlot keeps a field of this type; nothing is called on it. */
public class NexageInterstitialAd {
}

package com.valsafen.android.api.latency;

/** The latency settings the latency manager works with. */
public class LatencyConfiguration {}

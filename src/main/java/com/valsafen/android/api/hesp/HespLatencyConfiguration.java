package com.valsafen.android.api.hesp;

/** The latency settings of a HESP stream. */
public class HespLatencyConfiguration {}

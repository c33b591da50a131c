package com.valsafen.android.api.pip;

/** Given in a ValsaFenConfig, it turns picture-in-picture support on for the view. */
public class PiPConfiguration {
}

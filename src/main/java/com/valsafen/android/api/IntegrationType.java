/*
 * Kinds an Integration reports through getType; only CAST exists.
 */
package com.valsafen.android.api;

public enum IntegrationType {
  CAST
}

// Stands in for the NativeScript runtime's NativeScriptHashCodeProvider (the JS runtime's Android side).
package com.tns;

/** Lets the JS side reach Object's own equals and hashCode of a bridge object. */
public interface NativeScriptHashCodeProvider {
  boolean equals__super(Object other);

  int hashCode__super();
}

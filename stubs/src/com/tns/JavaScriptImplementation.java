// Stands in for the NativeScript runtime's JavaScriptImplementation annotation (the JS runtime's Android side).
package com.tns;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Names the JS file that implements the annotated bridge class. */
@Target(ElementType.TYPE)
public @interface JavaScriptImplementation {
  String javaScriptFile();
}

package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for GrowingIO's marker annotation (vds-android-agent, not served). */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface Instrumented {
}

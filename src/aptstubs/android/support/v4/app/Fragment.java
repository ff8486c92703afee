package android.support.v4.app;

/**
 * Stand-in for the old support Fragment, on javac's source path only (never compiled to a class):
 * arouter-compiler 1.5.2 looks this type up by name, which Jetifier rewrites under Gradle.
 */
public class Fragment {
}

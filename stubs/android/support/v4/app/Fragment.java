package android.support.v4.app;

/**
 * Build stand-in: ARouter's annotation processor (arouter-compiler 1.5.2, written before AndroidX)
 * looks this support-library type up by name and fails without it; a Gradle build's Jetifier would
 * rewrite the name to androidx. Nothing in the app uses it.
 */
public class Fragment {
}

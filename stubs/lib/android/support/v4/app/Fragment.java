/*
 * Compile-only placeholder for the support library's Fragment: AndPermission 2.0.0-rc4 has overloads
 * that take it, and javac must be able to see the type. The app never uses it.
 */
package android.support.v4.app;

public class Fragment {
}

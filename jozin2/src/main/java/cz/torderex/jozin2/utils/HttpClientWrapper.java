/*
 * Declares a public class with no fields, constructors or methods.
 */
package cz.torderex.jozin2.utils;

public class HttpClientWrapper {
}

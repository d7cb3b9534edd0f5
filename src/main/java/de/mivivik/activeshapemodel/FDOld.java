/*
 * Declares an empty public class with no fields or methods of its own.
 */
package de.mivivik.activeshapemodel;

public class FDOld {
}

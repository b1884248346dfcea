// Stand-in for the xuiviewsutils library module: libs only holds a field of this type.
package com.brasaza.ristoterm;

/**
 * Declares nothing, whereas the B4A XUI Views utilities module offers view helper methods.
 */
public class xuiviewsutils {
}

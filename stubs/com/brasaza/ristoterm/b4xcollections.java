// Stand-in for the b4xcollections library module: libs only holds a field of this type.
package com.brasaza.ristoterm;

public class b4xcollections {
}

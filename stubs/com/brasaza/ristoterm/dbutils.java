// Stand-in for the dbutils library module: libs only holds a field of this type.
package com.brasaza.ristoterm;

/**
 * Declares no members, unlike the B4A DBUtils module, which provides SQL helper subs.
 */
public class dbutils {
}

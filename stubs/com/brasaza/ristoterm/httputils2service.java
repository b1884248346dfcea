// Stand-in for the httputils2service library module: libs only holds a field of this type.
package com.brasaza.ristoterm;

/**
 * Has no members, unlike the B4A HttpUtils2 service, which runs HTTP jobs.
 */
public class httputils2service {
}

package com.brasaza.ristoterm;

// The starter service module: libs only holds a field of this type.
public class starter {
}

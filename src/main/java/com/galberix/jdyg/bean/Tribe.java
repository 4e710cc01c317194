/*
 * Declares an empty class with no fields or methods.
 */
package com.galberix.jdyg.bean;

public class Tribe {
}

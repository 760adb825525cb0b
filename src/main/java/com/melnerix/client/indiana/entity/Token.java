/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.melnerix.client.indiana.entity;

public class Token {
}

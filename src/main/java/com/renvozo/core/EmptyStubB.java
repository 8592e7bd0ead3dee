/*
 * Declares a second empty package-private class, likewise with no members.
 */
package com.renvozo.core;

class EmptyStubB {}

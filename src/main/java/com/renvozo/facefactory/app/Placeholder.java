/*
 * Empty package-private class with no members or behavior.
 */
package com.renvozo.facefactory.app;

class Placeholder {
}

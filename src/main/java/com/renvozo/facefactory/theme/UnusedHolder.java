package com.renvozo.facefactory.theme;

/**
 * Declares an empty package-private class with no fields or methods.
 */
class UnusedHolder
{
}

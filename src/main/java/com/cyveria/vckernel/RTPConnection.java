/*
 * A package-private class with no fields or methods.
 */
package com.cyveria.vckernel;

class RTPConnection {
}

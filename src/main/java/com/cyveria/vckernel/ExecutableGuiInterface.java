/*
 * Extends GuiInterface and declares no members of its own.
 */
package com.cyveria.vckernel;

public abstract interface ExecutableGuiInterface extends GuiInterface {
}

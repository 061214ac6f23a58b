/*
 * Hands out a Resolver, so callers obtain one without constructing it.
 */
package com.app.core.ui.data.tree.resolve;

public interface ResolverProvider {

	Resolver resolver();
}

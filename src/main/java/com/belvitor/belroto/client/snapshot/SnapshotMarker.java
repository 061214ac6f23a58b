package com.belvitor.belroto.client.snapshot;

/**
 * Stateless class; an instance is created once by {@link SnapshotFrame}.
 */
public final class SnapshotMarker { }

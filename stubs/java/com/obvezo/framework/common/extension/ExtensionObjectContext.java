package com.obvezo.framework.common.extension;

/** Stand-in for the host's API: what the host tells a peer when it starts; the KDE peers read none of it. */
public interface ExtensionObjectContext {
}

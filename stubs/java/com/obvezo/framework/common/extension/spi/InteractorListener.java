package com.obvezo.framework.common.extension.spi;

import com.obvezo.framework.common.extension.interaction.InteractorEvent;

/** Stand-in for the host's API. */
public interface InteractorListener {
    void onInteractorEvent(InteractorEvent event);
}
